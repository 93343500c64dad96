package com.cytavel.atlas.application.task.delay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavel.hiubt.UbtTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class DelayActionQueueInitTaskTest {

    @Test
    public void startRunsTheRegisteredDelayActionsOnceTheHomePageIsIdle() throws Exception {
        StartupTasks.await();
        UbtTracker.getInstance().setEnabled(true);
        Set<Object> ran = new HashSet<>();
        // The main-thread idle handler marks the home page finished, which starts the action queue.
        for (int i = 0; i < 600 && !(ran.contains("HotFixAction") && ran.contains("SyncManagerAction")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            for (Map<String, Object> event : UbtTracker.getInstance().drainEvents()) {
                if ("delayAction".equals(event.get("eventId"))) {
                    ran.add(((Map<?, ?>) event.get("businessInfo")).get("name"));
                }
            }
        }
        assertTrue(ran.toString(), ran.contains("HotFixAction") && ran.contains("SyncManagerAction"));
    }
}
