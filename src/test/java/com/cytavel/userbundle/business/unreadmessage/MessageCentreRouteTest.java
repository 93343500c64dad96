package com.cytavel.userbundle.business.unreadmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import android.content.BroadcastReceiver;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.LocalGateway;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.unreadmessage.adapter.ReadMsgAdapter;
import com.cytavel.userbundle.business.unreadmessage.model.entity.ReadSection;
import com.cytavel.userbundle.receiver.MessageCenterReceiver;
import com.cytavel.userbundle.remote.HomePageRegistrar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.json.JSONArray;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * /user/message opens the message centre: the service notices from the local gateway under a day
 * header, then the activity tab's messages; opening one reports it read.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreRouteTest {

    private final long now = System.currentTimeMillis();
    private final LocalGateway gateway = new LocalGateway("{\"code\":0,\"data\":\"ok\"}");

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        gateway.answers.put("use.msg.tab.getMessageList", "{\"code\":0,\"data\":{\"lastReadTimestamp\":" + (now - 1000)
                + ",\"hasMore\":false,\"msgList\":[{\"msgId\":\"m1\",\"typeName\":\"行程通知\",\"msgTitle\":\"还车成功\","
                + "\"msgContent\":\"本次骑行已结束\",\"createDate\":" + now + "}]}}");
        gateway.answers.put("user.msg.activity.list", "{\"code\":0,\"data\":{\"lastReadTimestamp\":0,\"msg\":["
                + "{\"msgId\":\"a1\",\"title\":\"骑行卡特惠\",\"content\":\"限时五折\",\"timestamp\":" + now + "}]}}");
        gateway.start();
        AccountManager.getInstance().getAccountInfo().setToken("token-m");
        AccountManager.getInstance().getAccountInfo().setUserId("g-5");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-5\",\"userNewId\":\"1005\"}");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        AccountManager.getInstance().getAccountInfo().setUserId(null);
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        gateway.shutdown();
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private MessageIMActivity openCentre() {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/user/message");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(MessageIMActivity.class, intent).setup().get();
    }

    @Test
    public void routeShowsTheNoticesAndOpeningAnActivityMessageReportsItRead() throws Exception {
        MessageIMActivity page = openCentre();
        RecyclerView notices = page.findViewById(R.id.recycler);
        ReadMsgAdapter adapter = (ReadMsgAdapter) notices.getAdapter();
        LocalGateway.waitFor(() -> adapter.getData().size() == 2);
        List<ReadSection> rows = adapter.getData();
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).isHeader);
        assertEquals("今天", rows.get(0).header);
        assertEquals("还车成功", rows.get(1).getMessagesInfo().getMsgTitle());
        assertEquals("g-5", gateway.first("use.msg.tab.getMessageList").getString("userGuid"));

        page.findViewById(R.id.tv_msg_tab_activity).performClick();
        RecyclerView activities = page.findViewById(R.id.rv_active_list);
        LocalGateway.waitFor(() -> activities.getAdapter() != null && ((BaseQuickAdapter<?, ?>) activities.getAdapter()).getData().size() == 1);
        assertEquals(-1, gateway.first("user.msg.activity.list").getInt("direction"));
        layOut(activities);
        activities.getChildAt(0).findViewById(R.id.sl_item_ll).performClick();
        LocalGateway.waitFor(() -> gateway.first("user.msg.activity.uploadClick") != null);
        JSONObject read = gateway.first("user.msg.activity.uploadClick");
        assertEquals("a1", read.getJSONArray("msgList").getJSONObject(0).getString("msgId"));
        assertTrue(read.getJSONArray("msgList").getJSONObject(0).getLong("actionTime") > 0);
    }

    @Test
    public void theFirstDayHeaderShowsTheNotificationPrompt() throws Exception {
        RecyclerView notices = openCentre().findViewById(R.id.recycler);
        ReadMsgAdapter adapter = (ReadMsgAdapter) notices.getAdapter();
        LocalGateway.waitFor(() -> adapter.getData().size() == 2);
        layOut(notices);
        assertEquals(View.VISIBLE, notices.getChildAt(0).findViewById(R.id.group_notify).getVisibility());
    }

    @Test
    public void aFailedDeleteKeepsTheNoticeAndADoneOneLeavesNoEmptyDayHeader() throws Exception {
        gateway.answers.put("msg.inner.del", "{\"code\":1,\"msg\":\"busy\"}");
        MessageIMActivity page = openCentre();
        RecyclerView notices = page.findViewById(R.id.recycler);
        ReadMsgAdapter adapter = (ReadMsgAdapter) notices.getAdapter();
        LocalGateway.waitFor(() -> adapter.getData().size() == 2);
        layOut(notices);
        notices.getChildAt(1).findViewById(R.id.v_message_redirection).performClick();
        LocalGateway.waitFor(() -> "删除失败，请稍后重试".equals(LocalGateway.toastText()));
        assertEquals("删除失败，请稍后重试", LocalGateway.toastText());
        assertEquals(2, adapter.getData().size());

        gateway.answers.remove("msg.inner.del");
        Thread.sleep(600);
        notices.getChildAt(1).findViewById(R.id.v_message_redirection).performClick();
        LocalGateway.waitFor(() -> adapter.getData().isEmpty());
        assertTrue(adapter.getData().isEmpty());
        assertEquals(2, gateway.count("msg.inner.del"));
        assertEquals("m1", gateway.first("msg.inner.del").getString("msgId"));
    }

    @Test
    public void deletingTheOnlyNoticeOfADayDropsThatDaysHeader() throws Exception {
        gateway.answers.put("use.msg.tab.getMessageList", "{\"code\":0,\"data\":{\"lastReadTimestamp\":0,\"hasMore\":false,"
                + "\"msgList\":[{\"msgId\":\"m1\",\"msgTitle\":\"还车成功\",\"createDate\":" + now + "},"
                + "{\"msgId\":\"m2\",\"msgTitle\":\"开锁成功\",\"createDate\":" + (now - 86400000L) + "}]}}");
        RecyclerView notices = openCentre().findViewById(R.id.recycler);
        ReadMsgAdapter adapter = (ReadMsgAdapter) notices.getAdapter();
        LocalGateway.waitFor(() -> adapter.getData().size() == 4);
        layOut(notices);
        notices.getChildAt(1).findViewById(R.id.v_message_redirection).performClick();
        LocalGateway.waitFor(() -> adapter.getData().size() == 2);
        assertEquals(2, adapter.getData().size());
        assertTrue(adapter.getData().get(0).isHeader);
        assertEquals("m2", adapter.getData().get(1).getMessagesInfo().getMsgId());
    }

    @Test
    public void theActivityListKeepsTheUsersNewestTwentyMessages() throws Exception {
        String userId = AccountManager.getInstance().getAccountInfo().getUserId();
        JSONArray cached = new JSONArray();
        for (int i = 0; i < 20; i++) {
            cached.put(new JSONObject().put("msgId", "c" + i).put("title", "旧活动" + i).put("timestamp", 1000 - i));
        }
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sp_push_cache" + userId,
                new JSONObject().put("lastReadTimestamp", 0).put("msg", cached).toString());
        MessageIMActivity page = openCentre();
        page.findViewById(R.id.tv_msg_tab_activity).performClick();
        RecyclerView activities = page.findViewById(R.id.rv_active_list);
        LocalGateway.waitFor(() -> gateway.first("user.msg.activity.list") != null && activities.getAdapter().getItemCount() == 20
                && cache(userId).contains("\"a1\""));
        JSONArray kept = new JSONObject(cache(userId)).getJSONArray("msg");
        assertEquals(20, kept.length());
        assertEquals("a1", kept.getJSONObject(0).getString("msgId"));
        assertEquals("c18", kept.getJSONObject(19).getString("msgId"));
        assertEquals(20, activities.getAdapter().getItemCount());
    }

    @Test
    public void loadingMoreAfterTheMergedFirstPageGoesOnFromItsLastRow() throws Exception {
        String userId = AccountManager.getInstance().getAccountInfo().getUserId();
        JSONArray cached = new JSONArray();
        for (int i = 0; i < 20; i++) {
            cached.put(new JSONObject().put("msgId", "c" + i).put("title", "旧活动" + i).put("timestamp", 1000 - i));
        }
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication()).putString("sp_push_cache" + userId,
                new JSONObject().put("lastReadTimestamp", 0).put("msg", cached).toString());
        MessageIMActivity page = openCentre();
        page.findViewById(R.id.tv_msg_tab_activity).performClick();
        RecyclerView activities = page.findViewById(R.id.rv_active_list);
        LocalGateway.waitFor(() -> activities.getAdapter().getItemCount() == 20 && cache(userId).contains("\"a1\""));
        activities.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        activities.layout(0, 0, 1080, 100000);
        SmartRefreshLayout refresh = page.findViewById(R.id.refresh_layout);
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 540, 500, 0));
        refresh.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 540, 300, 0));
        LocalGateway.waitFor(() -> gateway.received.get("user.msg.activity.list").optInt("direction") == 1);
        assertEquals(1, gateway.received.get("user.msg.activity.list").optInt("direction"));
        assertEquals("c18", gateway.received.get("user.msg.activity.list").getString("msgId"));
    }

    private static String cache(String userId) {
        return SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication()).getString("sp_push_cache" + userId, "{}");
    }

    @Test
    public void aSocketPushNoticeAsksTheOpenActivityListAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new HomePageRegistrar().registerPageTab(app);
        BroadcastReceiver receiver = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof MessageCenterReceiver) {
                receiver = wrapper.broadcastReceiver;
            }
        }
        assertNotNull(receiver);
        MessageIMActivity page = openCentre();
        page.findViewById(R.id.tv_msg_tab_activity).performClick();
        RecyclerView activities = page.findViewById(R.id.rv_active_list);
        LocalGateway.waitFor(() -> ((BaseQuickAdapter<?, ?>) activities.getAdapter()).getData().size() == 1);
        int asked = gateway.count("user.msg.activity.list");

        Intent notice = new Intent("com.talrelia.cksocketkit.socketmanager.action_tcp_notify")
                .putExtra("com.talrelia.cksocketkit.socketmanager.notifyCode", "5003");
        receiver.onReceive(app, notice);
        LocalGateway.waitFor(() -> gateway.count("user.msg.activity.list") > asked);
        assertEquals(asked + 1, gateway.count("user.msg.activity.list"));
    }
}
