package com.cytavel.atlas.application.task.delay;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavel.actionqueue.ActionQueue;
import com.cytavel.hiubt.UbtTracker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class DelayActionQueueInitTaskTest {

    /**
     * The action queue is process-wide: an earlier test's app may have started it (its actions then ran at this app's
     * start, before the test looks), left actions in it, or left threads stuck in actions holding its slots. Before
     * this test's app starts, the queue is set back to what a first start finds: not started, empty, none running.
     */
    @BeforeClass
    public static void freshActionQueue() {
        ActionQueue queue = ActionQueue.getInstance();
        synchronized (queue) {
            ReflectionHelpers.setField(queue, "started", false);
            ReflectionHelpers.setField(queue, "running", 0);
            ReflectionHelpers.<PriorityQueue<?>>getField(queue, "pending").clear();
        }
    }

    @Test
    public void startRunsTheRegisteredDelayActionsOnceTheHomePageIsIdle() throws Exception {
        StartupTasks.await();
        UbtTracker.getInstance().setEnabled(true);
        UbtTracker.getInstance().drainEvents(); // only this app's delay actions count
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
