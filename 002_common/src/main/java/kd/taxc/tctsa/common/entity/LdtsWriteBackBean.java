/*
 * Only topic and event are kept; both start null and are filled through the setters.
 */
package kd.taxc.tctsa.common.entity;

/**
 * 留抵退税消息回写bean，由消息体反序列化填充
 */
public class LdtsWriteBackBean {
    //消息主题
    private String topic;
    //消息事件
    private String event;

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
}
