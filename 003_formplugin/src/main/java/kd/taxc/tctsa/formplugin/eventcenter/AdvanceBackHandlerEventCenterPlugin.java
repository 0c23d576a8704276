/*
 * Answers each business event by returning that event's id, with no further processing.
 */
package kd.taxc.tctsa.formplugin.eventcenter;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.KDBizEvent;

public class AdvanceBackHandlerEventCenterPlugin implements IEventServicePlugin {

    @Override
    public Object handleEvent(KDBizEvent e) {
        return e.getEventId();
    }
}
