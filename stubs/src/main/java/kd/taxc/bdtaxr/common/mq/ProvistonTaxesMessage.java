// Stand-in for the base tax module's ProvistonTaxesMessage: a tax provision MQ message (topic SJJT), filled from JSON.
package kd.taxc.bdtaxr.common.mq;

import java.util.List;

public class ProvistonTaxesMessage {
    private String topic;
    private List<ProvistonTaxesMessageInfo> messageInfos;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<ProvistonTaxesMessageInfo> getMessageInfos() {
        return messageInfos;
    }

    public void setMessageInfos(List<ProvistonTaxesMessageInfo> messageInfos) {
        this.messageInfos = messageInfos;
    }
}
