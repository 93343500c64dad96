package com.cytavel.userbundle.business.setting;

import static com.cytavel.networking.LocalGateway.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingActivityV2;


import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * /user/message/settings opens the notification settings with the in-app settings from a local
 * gateway; its switch row opens the push settings, whose closed items come back and are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsRouteTest {

    private static final String GROUP = "{\"groupName\":\"订单消息\",\"groupKey\":\"orderMsgs\",\"capsuleGroup\":["
            + "{\"capsuleKey\":\"ride\",\"capsuleKeyName\":\"行程提醒\",\"capsuleTypeStatus\":\"open\"},"
            + "{\"capsuleKey\":\"pay\",\"capsuleKeyName\":\"支付提醒\",\"capsuleTypeStatus\":\"close\"}]}";

    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":\"ok\"}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("user.msg.settinglist", "{\"code\":0,\"data\":[{\"userCapsuleMessageSettings\":[" + GROUP + "]}]}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        gateway.shutdown();
    }

    @Test
    public void routeOpensTheSettingsAndTheClosedPushItemsAreReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/user/message/settings");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        MessageNotificationSettingActivityV2 page = Robolectric.buildActivity(MessageNotificationSettingActivityV2.class, intent).setup().get();

        LinearLayout rows = page.findViewById(R.id.container_notification_setting);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(2, rows.getChildCount());
        assertEquals("行程提醒", ((TextView) rows.getChildAt(0).findViewById(R.id.messageSettingItemTitleTv)).getText().toString());
        JSONObject list = gateway.received.get("user.msg.settinglist");
        assertEquals(1001, list.getLong("newId"));
        assertEquals("TOAST", list.getString("messagePushMethod"));
        assertEquals("已开启", ((TextView) page.findViewById(R.id.tv_app_switch_status)).getText().toString());

        page.findViewById(R.id.rl_setting_switch).performClick();
        Intent pushIntent = shadowOf(page).getNextStartedActivityForResult().intent;
        MessageSettingActivityV2 push = Robolectric.buildActivity(MessageSettingActivityV2.class, pushIntent).setup().get();
        RecyclerView groups = push.findViewById(R.id.rv_push_setting);
        waitFor(() -> groups.getAdapter().getItemCount() == 2);
        assertEquals(2, groups.getAdapter().getItemCount());

        push.onBackPressed();
        assertTrue(push.isFinishing());
        Intent result = shadowOf(push).getResultIntent();
        shadowOf(page).receiveResult(pushIntent, Activity.RESULT_OK, result);
        waitFor(() -> gateway.received.get("user.msg.set.upload") != null);
        JSONObject upload = gateway.received.get("user.msg.set.upload");
        assertEquals("PUSH", upload.getString("messagePushMethod"));
        assertEquals(1, upload.getJSONArray("reportUserCapsuleMessageSettings").length());
        assertEquals("pay", upload.getJSONArray("reportUserCapsuleMessageSettings").getJSONObject(0).getString("capsuleKey"));
    }
}
