package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cytavel.library.lego.support.CrashDegradeGuard;
import com.cytavel.library.lego.support.ModulePerformanceTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LegoCrashDegradeTest {

    @After
    public void restoreEngine() {
        LegoTestEngine.restore();
    }

    @Test
    public void moduleCrashingTwiceInBindIsIgnoredUntilItBindsAgain() {
        LegoTestEngine.install();
        LegoTestEngine.CONFIG.put("Lego_module_continuous_error_limit_android", "2");
        Application app = RuntimeEnvironment.getApplication();
        ModulePerformanceTracker tracker = new ModulePerformanceTracker("coupon", "Coupons", app, "home");

        tracker.onDispatchStart();
        tracker.onViewError(new IllegalStateException("bad"), CrashDegradeGuard.bindStage);
        // a second error of the same data load is not counted again
        tracker.onViewError(new IllegalStateException("bad"), CrashDegradeGuard.bindStage);
        assertTrue(CrashDegradeGuard.DegradeSettings.getAllIgnoreModules(app, "home").isEmpty());
        assertTrue(CrashDegradeGuard.DegradeSettings.getIgnoredModules().contains("coupon"));

        tracker.onDispatchStart();
        tracker.onViewError(new IllegalStateException("bad"), CrashDegradeGuard.bindStage);
        assertEquals(Collections.singleton("coupon"), CrashDegradeGuard.DegradeSettings.getAllIgnoreModules(app, "home"));
        assertTrue(LegoTestEngine.EVENTS.get(1).startsWith("lego_module_continuous_error"));
        assertTrue(LegoTestEngine.EVENTS.get(1).contains("errorCount=2"));

        tracker.onBindViewEnd();
        assertNull(CrashDegradeGuard.DegradeSettings.getAllIgnoreModules(app, "home"));
    }
}
