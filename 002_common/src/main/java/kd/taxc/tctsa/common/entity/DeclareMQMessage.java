/*
 * Topic, event and the data list are filled through the setters after the implicit no-argument
 * constructor; nothing is checked, so data stays null when it is never set.
 */
package kd.taxc.tctsa.common.entity;

import java.util.List;

/**
 * 申报消息，由消息体反序列化填充
 */
public class DeclareMQMessage {
    //消息主题
    private String topic;
    //消息事件
    private String event;
    //消息数据
    private List<DeclareMQMessageData> data;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public List<DeclareMQMessageData> getData() {
        return data;
    }

    public void setData(List<DeclareMQMessageData> data) {
        this.data = data;
    }
}
