// Stand-in for the host platform's message queue consumer.
package kd.bos.mq;

public interface MessageConsumer {

    void onMessage(Object body, String messageId, boolean redelivered, MessageAcker acker);

    String getRouteKey();
}
