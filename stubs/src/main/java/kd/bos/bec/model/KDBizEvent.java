// Stand-in for the host platform's business event: its event id.
package kd.bos.bec.model;

public class KDBizEvent {
    private final Long eventId;

    public KDBizEvent(Long eventId) {
        this.eventId = eventId;
    }

    public Long getEventId() {
        return eventId;
    }
}
