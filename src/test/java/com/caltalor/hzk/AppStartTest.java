package com.caltalor.hzk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cytavel.atlas.env.EnvironmentManager;
import com.cytavel.component.hlrouter.extension.HLRouterExtension;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.sankuai.waimai.router.Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void realApplicationRunsTheStartTasks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof RealApplication);
        // Tasks the start waits for: environment (build flavor "pro") and the URI router.
        assertEquals("pro", EnvironmentManager.getInstance().getEnvironment().getEnvironment());
        assertNotNull(Router.getRootHandler());
        assertTrue(ConfigCenterManager.isEnabled());
        // Idle tasks run one each time the main thread goes idle; HLRouterNetTask is the third.
        for (int i = 0; i < 3; i++) {
            new android.os.Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("pro", HLRouterExtension.getInstance().getEnvTag());
    }
}
