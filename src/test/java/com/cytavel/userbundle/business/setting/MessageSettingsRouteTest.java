package com.cytavel.userbundle.business.setting;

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
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingActivityV2;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * /user/message/settings opens the notification settings with the in-app settings from a local
 * gateway; its switch row opens the push settings, whose closed items come back and are reported.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageSettingsRouteTest {

    private static final String GROUP = "{\"groupName\":\"订单消息\",\"groupKey\":\"orderMsgs\",\"capsuleGroup\":["
            + "{\"capsuleKey\":\"ride\",\"capsuleKeyName\":\"行程提醒\",\"capsuleTypeStatus\":\"open\"},"
            + "{\"capsuleKey\":\"pay\",\"capsuleKeyName\":\"支付提醒\",\"capsuleTypeStatus\":\"close\"}]}";

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    JSONObject body = new JSONObject(request.getBody().readUtf8());
                    requests.add(body);
                    if ("user.msg.settinglist".equals(body.optString("action"))) {
                        return new MockResponse().setBody("{\"code\":0,\"data\":[{\"userCapsuleMessageSettings\":[" + GROUP + "]}]}");
                    }
                    return new MockResponse().setBody("{\"code\":0,\"data\":\"ok\"}");
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"userNewId\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private JSONObject request(String action) {
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                return body;
            }
        }
        return null;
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
        JSONObject list = request("user.msg.settinglist");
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
        waitFor(() -> request("user.msg.set.upload") != null);
        JSONObject upload = request("user.msg.set.upload");
        assertEquals("PUSH", upload.getString("messagePushMethod"));
        assertEquals(1, upload.getJSONArray("reportUserCapsuleMessageSettings").length());
        assertEquals("pay", upload.getJSONArray("reportUserCapsuleMessageSettings").getJSONObject(0).getString("capsuleKey"));
    }
}
