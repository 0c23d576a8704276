// Stand-in for the base tax module's OverSeaPayRefundMQMessage: an overseas pay/refund MQ message, filled from JSON.
package kd.taxc.bdtaxr.common.mq.oversea;

import java.util.List;

public class OverSeaPayRefundMQMessage {
    private String topic;
    private List<OverSeaPayRefundMQMessageData> overSeaPayRefundMQMessageData;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<OverSeaPayRefundMQMessageData> getOverSeaPayRefundMQMessageData() {
        return overSeaPayRefundMQMessageData;
    }

    public void setOverSeaPayRefundMQMessageData(List<OverSeaPayRefundMQMessageData> overSeaPayRefundMQMessageData) {
        this.overSeaPayRefundMQMessageData = overSeaPayRefundMQMessageData;
    }
}
