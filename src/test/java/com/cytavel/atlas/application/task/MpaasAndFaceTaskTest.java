package com.cytavel.atlas.application.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.atlas.utils.PrivacyChecker;
import com.cytavel.bifrost.BifrostServiceImpl;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.startup.AppContextProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MpaasAndFaceTaskTest {

    @Test
    public void withPrivacyConsentTheStartFindsTheBifrostServiceAndGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyChecker.setAgreed(app);
        // The service is a process-wide singleton: an earlier test may have started its container, which
        // initMPaaS then skips without a callback. Back to a first start's state.
        ReflectionHelpers.setField(BiFrostServiceManager.getBiFrostService(), "hasInit", false);
        AtomicBoolean finished = new AtomicBoolean();
        MpaasAndFaceTask task = new MpaasAndFaceTask().withInitCallback(() -> finished.set(true));
        // The start's own task runner, with the task it depends on, as CytaVelApp queues them.
        Thread start = new Thread(() -> {
            AppContextProvider provider = AppContextProvider.create(app, true)
                    .addTask(new UriRouterTask(true, "pro"))
                    .addTask(task);
            provider.start();
            provider.await();
        });
        start.start();
        start.join(10_000);
        assertFalse("the start still waits for the Bifrost service", start.isAlive());
        assertTrue(BiFrostServiceManager.getBiFrostService() instanceof BifrostServiceImpl);
        assertTrue(finished.get());
        assertFalse(task.getHasUbtBifNull());
    }
}
