package com.cytavel.startupprotect.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.cytavel.actionqueue.action.DelayAction;
import com.cytavel.publicbundle.utils.JsonUtils2;
import com.cytavel.router.Router;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
public class ProtectionManagerTest {

    private Application app;

    // The start runs ProtectionInitTask in the background (protection still off): wait until its
    // config refresh has written the switches for the next start.
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE);
        for (int i = 0; i < 100 && !sp.contains("KEY_AUTO_PROTECTION_AB"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private SharedPreferences leaveCrashes(int startupCrashes) throws Exception {
        StartupCrashInfo left = new StartupCrashInfo();
        left.setStartupCrashCount(startupCrashes);
        left.setTotalCrashCount(startupCrashes);
        left.setLastCrashTime(System.currentTimeMillis());
        left.setVersionName(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName);
        SharedPreferences sp = app.getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE);
        sp.edit().putBoolean("OPEN_STARTUP_PROTECT", true).putString("KEY_STARTUP_INFO", JsonUtils2.toJson(left)).commit();
        return sp;
    }

    private StartupCrashInfo stored(SharedPreferences sp) {
        return JsonUtils2.fromJson(sp.getString("KEY_STARTUP_INFO", null), StartupCrashInfo.class);
    }

    @Test
    public void theRegisteredInitTaskDegradesAfterThreeCrashingStarts() throws Exception {
        SharedPreferences sp = leaveCrashes(3);
        File cached = new File(app.getCacheDir(), "page.json");
        try (FileWriter w = new FileWriter(cached)) {
            w.write("{}");
        }
        DelayAction task = null;
        for (DelayAction action : Router.getServices(DelayAction.class)) {
            if (action instanceof ProtectionInitTask) task = action;
        }
        assertNotNull(task);

        task.asyncUpdateConfiguration(app);

        StartupCrashInfo info = stored(sp);
        assertEquals(Boolean.TRUE, info.isDegradeMode());
        assertEquals(Integer.valueOf(1), info.getStartupCount());
        assertFalse(cached.exists());
    }

    @Test
    public void aStartupCrashIsCountedButABlackListedOneIsNot() throws Exception {
        SharedPreferences sp = leaveCrashes(0);
        ProtectionManager.init(app);
        ProtectionScope.setScope(GroupEnum.STARTUP, StageEnum.STARTUP);

        ProtectionManager.recordCrash(new IllegalStateException("boom"));
        ProtectionManager.recordCrash(new RuntimeException("dlopen failed: libx.so"));

        StartupCrashInfo info = stored(sp);
        assertEquals(Integer.valueOf(1), info.getStartupCrashCount());
        assertEquals(Integer.valueOf(0), info.getStartupCount());
    }

    @Test
    public void fiveCrashingStartsRunTheFixAndStartCountingAgain() throws Exception {
        SharedPreferences sp = leaveCrashes(5);

        ProtectionManager.init(app);

        StartupCrashInfo info = stored(sp);
        assertTrue(info.isSafeMode());
        assertEquals(Integer.valueOf(0), info.getStartupCrashCount());
    }

    @Test
    public void aFatalExceptionStartsTheCountOfNormalStartsAgain() throws Exception {
        SharedPreferences sp = leaveCrashes(0);
        ProtectionManager.init(app);
        assertEquals(Integer.valueOf(1), stored(sp).getStartupCount());

        ProtectionManager.INSTANCE.handleFatalException();

        StartupCrashInfo info = stored(sp);
        assertEquals(Integer.valueOf(1), info.getStartupCrashCount());
        assertEquals(Integer.valueOf(0), info.getStartupCount());
    }
}
