// Stand-in for the base tax module's MessageSceneType: the topics of overseas MQ messages.
package kd.taxc.bdtaxr.common.mq.oversea;

public enum MessageSceneType {
    OVERSEADRAFT, ACCRUALDRAFT, OVERSEAPAYFUND
}
