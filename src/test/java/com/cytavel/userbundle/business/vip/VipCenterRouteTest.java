package com.cytavel.userbundle.business.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.vip.refactory.rightdetail.RightDetailActivity;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.VipCenterActivity;
import com.cytavel.userbundle.business.vip.refactory.vipcenter.fragment.VipSurpriseTasksFragment;
import com.google.android.material.tabs.TabLayout;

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
 * /member_center opens the member centre, which shows the user, the level card with its rights and
 * the task tabs from a local gateway; a done surprise task's button receives its reward, which is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class VipCenterRouteTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private static String answer(String action) {
        switch (action) {
            case "user.account.basicInfo":
                return "{\"nickName\":\"小明\",\"sex\":1}";
            case "aries.level.getUserLevel":
                return "{\"currentPoint\":320,\"endDate\":0,\"currentLevel\":{\"guid\":\"L2\",\"levelName\":\"黄金会员\",\"growthPoint\":200},"
                        + "\"nextLevel\":{\"guid\":\"L3\",\"levelName\":\"铂金会员\",\"growthPoint\":500}}";
            case "aries.property.getUserProperties":
                return "[{\"propGuid\":\"p1\",\"propName\":\"免费骑行\"},{\"propGuid\":\"p2\",\"propName\":\"专属客服\",\"isLock\":true}]";
            case "aries.task.getGrowTasks":
                return "[{\"taskGuid\":\"d1\",\"taskName\":\"骑行一次\"}]";
            case "aries.task.getSurpriseTasks":
                return "[{\"taskGuid\":\"s1\",\"taskName\":\"连续骑行三天\",\"taskProgress\":2}]";
            case "aries.task.receiveReward":
                return "{\"couponNum\":1,\"prizeList\":[{\"name\":\"满5减1券\"}]}";
            default:
                return "null";
        }
    }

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
                    return new MockResponse().setBody("{\"code\":0,\"data\":" + answer(body.optString("action")) + "}");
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
        AccountManager.getInstance().getAccountInfo().setToken("token-v");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private boolean asked(String action) {
        for (JSONObject body : requests) {
            if (action.equals(body.optString("action"))) {
                return true;
            }
        }
        return false;
    }

    private VipCenterActivity openMemberCentre() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/member_center");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VipCenterActivity.class.getName(), intent.getComponent().getClassName());
        VipCenterActivity page = Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
        TabLayout tabs = page.findViewById(R.id.tabLayout);
        waitFor(() -> tabs.getTabCount() == 2);
        return page;
    }

    @Test
    public void routeOpensTheMemberCentreWithLevelRightsAndTasks() throws Exception {
        VipCenterActivity page = openMemberCentre();
        TextView levelName = page.findViewById(R.id.textview_level_name);
        waitFor(() -> "黄金会员".contentEquals(levelName.getText()));
        assertEquals("黄金会员", levelName.getText().toString());
        assertEquals("320", ((TextView) page.findViewById(R.id.textview_current_progress)).getText().toString());
        assertEquals("升级值500", ((TextView) page.findViewById(R.id.textview_target_growth)).getText().toString());
        TextView name = page.findViewById(R.id.textview_user_name);
        waitFor(() -> "小明".contentEquals(name.getText()));
        assertEquals("小明", name.getText().toString());
        RecyclerView rights = page.findViewById(R.id.recycler_view);
        assertEquals(2, rights.getAdapter().getItemCount());
        // both kinds of task have tasks: two tabs, the surprise tasks chosen
        assertEquals(1, ((ViewPager) page.findViewById(R.id.viewPager)).getCurrentItem());

        // a right opens its detail page with the whole list, at its place
        rights.measure(0, 0);
        rights.layout(0, 0, 1000, 1000);
        rights.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(RightDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("index", -1));
        assertEquals("L2", detail.getStringExtra("levelGuid"));
        assertEquals(2, detail.getParcelableArrayListExtra("list").size());
    }

    @Test
    public void doneSurpriseTaskGivesItsRewardAndShowsIt() throws Exception {
        VipCenterActivity page = openMemberCentre();
        RecyclerView tasks = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VipSurpriseTasksFragment) {
                tasks = fragment.requireView().findViewById(R.id.recyclerview_tasks);
            }
        }
        RecyclerView surprise = tasks;
        waitFor(() -> surprise.getAdapter().getItemCount() == 1);
        surprise.measure(0, 0);
        surprise.layout(0, 0, 1000, 1000);
        surprise.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.actionTv).performClick();
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment") != null);
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("CouponListDialogFragment");
        assertNotNull(dialog);
        assertTrue(asked("aries.task.receiveReward"));
        RecyclerView coupons = dialog.requireView().findViewById(R.id.recyclerview_coupon);
        assertEquals(1, coupons.getAdapter().getItemCount());
    }
}
