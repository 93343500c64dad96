package com.hello.pet.support.trace;

import static org.junit.Assert.assertEquals;

import com.cytavel.hiubt.UbtTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class TraceManagerTest {

    @Test
    public void pushClickAndPushStateAreTrackedWithTheirFields() throws Exception {
        StartupTasks.await();
        UbtTracker.getInstance().drainEvents();
        TraceManager.Companion.trackPushClick("hellopet://home?source=wechat", "m7");
        TraceManager.Companion.trackAppPushState(false);
        List<Map<String, Object>> events = UbtTracker.getInstance().drainEvents();
        // start-up tasks track on their own threads; keep only this test's events
        events.removeIf(e -> !String.valueOf(e.get("eventId")).matches("triggerExpose_push_click_msg|openResult_app_push_state"));
        assertEquals(2, events.size());
        assertEquals("triggerExpose_push_click_msg", events.get(0).get("eventId"));
        Map<?, ?> click = (Map<?, ?>) events.get(0).get("businessInfo");
        assertEquals("wechat", click.get("message_type"));
        assertEquals("m7", click.get("msg_id"));
        assertEquals("openResult_app_push_state", events.get(1).get("eventId"));
        assertEquals("0", ((Map<?, ?>) events.get(1).get("businessInfo")).get("openStatus"));
    }
}
