package com.cytavel.library.lego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;

import com.cytavel.library.lego.support.CrashDegradeGuard;
import com.cytavel.library.lego.support.ModulePerformanceTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashSet;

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

    @Test
    public void degradeDialogFromNewScreenIsBuiltOnThatScreen() {
        LegoTestEngine.install();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        CrashDegradeGuard.DegradeSettings.degradeIfNeeded(first.get(), new HashSet<>(Collections.singleton("banner")), "dialog");
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        CrashDegradeGuard.DegradeSettings.degradeIfNeeded(second, new HashSet<>(Collections.singleton("feed")), "dialog");
        Dialog shown = ShadowDialog.getLatestDialog();
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
        assertTrue(shown.isShowing());
    }
}
