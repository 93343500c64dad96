package com.cytavel.atlas.business.push.systemnotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.cytavel.startup.StartupTasks;

@RunWith(RobolectricTestRunner.class)
public class SystemNoticeInterceptor2Test {

    private static HomeDialogEntity entity(String type) {
        HomeDialogEntity e = new HomeDialogEntity();
        e.setPopupWindowType(type);
        e.setShowIfExist(true);
        return e;
    }

    @Test
    public void withNotificationsAllowedThePushPromptStepsAsideAndReportsTheState() throws Exception {
        StartupTasks.await();
        List<String> shown = new ArrayList<>();
        ComposeDialogConfig.Companion.registerHandler("msgInform", new SystemNoticeInterceptor2());
        ComposeDialogConfig.Companion.registerHandler("after", (context, data, callback) -> {
            shown.add("after");
            callback.onFinished();
        });
        UbtTracker.getInstance().drainEvents();
        new HomeDialogChainHandler(RuntimeEnvironment.getApplication())
                .start(Arrays.asList(entity("msgInform"), entity("after")));
        assertEquals(Arrays.asList("after"), shown);
        String events = String.valueOf(UbtTracker.getInstance().drainEvents());
        assertTrue(events.contains("openStatus=1"));
        assertTrue(events.contains("status=open"));
        assertTrue(events.contains("popup_abort_reason=已允许"));
    }

    @Test
    public void withNotificationsOffAndNoEarlierPromptTheChainGoesOn() throws Exception {
        StartupTasks.await();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        app.getSharedPreferences("sp_system_notice_switch", Context.MODE_PRIVATE).edit().clear().commit();
        List<String> shown = new ArrayList<>();
        ComposeDialogConfig.Companion.registerHandler("msgInform", new SystemNoticeInterceptor2());
        ComposeDialogConfig.Companion.registerHandler("afterPushOff", (context, data, callback) -> {
            shown.add("afterPushOff");
            callback.onFinished();
        });
        HomeDialogChainHandler chain = new HomeDialogChainHandler(app);
        chain.start(Arrays.asList(entity("msgInform"), entity("afterPushOff")));
        for (int i = 0; i < 50 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        chain.destroy();
        assertEquals(Arrays.asList("afterPushOff"), shown);
    }
}
