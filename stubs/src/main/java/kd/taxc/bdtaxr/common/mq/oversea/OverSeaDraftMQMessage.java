// Stand-in for the base tax module's OverSeaDraftMQMessage: an overseas or accrual draft MQ message, filled from JSON.
package kd.taxc.bdtaxr.common.mq.oversea;

import java.util.List;

public class OverSeaDraftMQMessage {
    private String topic;
    private List<OverSeaDraftMQMessageData> overSeaDraftMQMessageData;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<OverSeaDraftMQMessageData> getOverSeaDraftMQMessageData() {
        return overSeaDraftMQMessageData;
    }

    public void setOverSeaDraftMQMessageData(List<OverSeaDraftMQMessageData> overSeaDraftMQMessageData) {
        this.overSeaDraftMQMessageData = overSeaDraftMQMessageData;
    }
}
