// Stand-in for the host platform's message acknowledger: the start implements it to print ack/deny/discard.
package kd.bos.mq;

public interface MessageAcker {

    void ack(String messageId);

    void deny(String messageId);

    void discard(String messageId);
}
