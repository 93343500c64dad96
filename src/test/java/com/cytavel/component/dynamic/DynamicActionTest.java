package com.cytavel.component.dynamic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cytavel.actionqueue.ActionQueue;
import com.cytavel.actionqueue.QueueAction;
import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.component.dynamic.action.DynamicAction;
import com.cytavel.component.dynamic.action.DynamicConfig;
import com.cytavel.router.Router;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The dynamic-component action the router registers after the home page: the config center's switch decides. */
@RunWith(RobolectricTestRunner.class)
public class DynamicActionTest {

    @Test
    public void configCenterSwitchIsStoredAndGatesTheInstall() {
        Context app = RuntimeEnvironment.getApplication();
        DelayAction action = null;
        for (DelayAction service : Router.getServices(DelayAction.class)) {
            if (service instanceof DynamicAction) {
                action = service;
            }
        }
        assertNotNull(action);
        awaitQueuedDelayActions();

        app.getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE).edit()
                .putString("component_dynamic_enable", "false").commit();
        action.asyncUpdateConfiguration(app);
        assertFalse(DynamicConfig.isEnabled());

        app.getSharedPreferences("config_center_Platform", Context.MODE_PRIVATE).edit()
                .putString("component_dynamic_enable", "true").commit();
        action.asyncUpdateConfiguration(app);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(DynamicConfig.isEnabled());
    }

    /** The start's own delay actions (this one among them) run on the action queue; let them finish first. */
    private static void awaitQueuedDelayActions() {
        if (!ActionQueue.getInstance().isStarted()) {
            return;
        }
        CountDownLatch last = new CountDownLatch(1);
        ActionQueue.getInstance().add(new QueueAction(last::countDown, Integer.MAX_VALUE));
        try {
            last.await(10, TimeUnit.SECONDS);
            Thread.sleep(300);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
