/*
 * Checks that handleEvent of AdvanceBackHandlerEventCenterPlugin returns the id of the KDBizEvent
 * it is given, here 42.
 */
package kd.taxc.tctsa.formplugin.eventcenter;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kd.bos.bec.model.KDBizEvent;

/**
 * 事件中心处理
 */
public class AdvanceBackHandlerEventCenterPluginTest {

    @Test
    public void handleEventReturnsTheEventId() {
        assertEquals(42L, new AdvanceBackHandlerEventCenterPlugin().handleEvent(new KDBizEvent(42L)));
    }
}
