package com.cytavel.userbundle.business.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV2;
import com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivityV3;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem;
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem;
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * /coupon opens the user's coupons: the tabs and each tab's coupons from a local gateway, on the
 * coupon page the experiment picks (the default one unless the new version is assigned).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCouponRouteTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    private static volatile String coupons;

    private static String answer(String action) {
        switch (action) {
            case "user.coupon.tab":
                return "[{\"couponTabName\":\"骑行券\",\"couponTabCode\":1}]";
            case "user.property.coupon.list":
                if (coupons != null) {
                    return coupons;
                }
                return "{\"lastPage\":true,\"coupons\":[{\"guid\":\"c1\",\"name\":\"满5减1骑行券\",\"amount\":1,\"couponThreshold\":5,"
                        + "\"startDate\":\"2020-01-01\",\"endDate\":\"2099-12-31\"}]}";
            case "user.account.exchange":
                return "{\"exchangeResult\":1,\"exchangeResultText\":\"骑行卡7天\"}";
            case "user.my.coupon.list":
                return "{\"lastPage\":true,\"myUserCouponDTOList\":[{\"guid\":\"n1\",\"name\":\"满5减1骑行券\",\"styleUrl\":\"\"}]}";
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
        AccountManager.getInstance().getAccountInfo().setToken("token-c");
    }

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        coupons = null;
        server.shutdown();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private Intent openCoupons() {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/coupon");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyCouponActivity.class.getName(), intent.getComponent().getClassName());
        MyCouponActivity chooser = Robolectric.buildActivity(MyCouponActivity.class, intent).setup().get();
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getNextStartedActivity();
    }

    @Test
    public void routeShowsTheTabsAndTheCouponsOfTheTab() throws Exception {
        Intent next = openCoupons();
        assertEquals(MyCouponActivityV2.class.getName(), next.getComponent().getClassName());
        MyCouponActivityV2 page = Robolectric.buildActivity(MyCouponActivityV2.class, next).setup().get();

        TabLayout tabs = page.findViewById(R.id.tl_coupon);
        waitFor(() -> tabs.getTabCount() == 1);
        assertEquals("骑行券", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.circle_tv_nav)).getText().toString());
        RecyclerView list = page.findViewById(R.id.vRecycleView);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("满5减1骑行券", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) card.findViewById(R.id.tv_coupon_denomination)).getText().toString());
        JSONObject listRequest = null;
        for (JSONObject body : requests) {
            if ("user.property.coupon.list".equals(body.optString("action"))) {
                listRequest = body;
            }
        }
        assertEquals(1, listRequest.getInt("couponTabCode"));
    }

    @Test
    public void couponWithoutDatesIsListed() throws Exception {
        coupons = "{\"lastPage\":true,\"coupons\":[{\"guid\":\"c2\",\"name\":\"无门槛券\",\"amount\":2}]}";
        MyCouponActivityV2 page = Robolectric.buildActivity(MyCouponActivityV2.class, openCoupons()).setup().get();
        RecyclerView list = page.findViewById(R.id.vRecycleView);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View card = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("无门槛券", ((TextView) card.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void tappingTheArrowOpensTheDescription() throws Exception {
        coupons = "{\"lastPage\":true,\"coupons\":[{\"guid\":\"c3\",\"name\":\"满5减1骑行券\",\"amount\":1,"
                + "\"startDate\":\"2020-01-01\",\"endDate\":\"2099-12-31\",\"desc\":\"一\\n二\\n三\\n四\"}]}";
        MyCouponActivityV2 page = Robolectric.buildActivity(MyCouponActivityV2.class, openCoupons()).setup().get();
        RecyclerView list = page.findViewById(R.id.vRecycleView);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flArrow).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        TextView desc = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.expandableText);
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
    }

    @Test
    public void tappingTheArrowOfACardOfTheAllTabOpensItsDescription() {
        CouponItem coupon = new CouponItem();
        coupon.setName("满5减1骑行券");
        coupon.setStartDate("2020-01-01");
        coupon.setEndDate("2099-12-31");
        coupon.setDesc("一\n二\n三\n四");
        CouponAllItemView card = new CouponAllItemView(RuntimeEnvironment.getApplication());
        card.setupData(coupon, new CouponTabItem("全部券", 100, null), 0);
        TextView desc = card.findViewById(R.id.expand_text_view);
        assertEquals(1, desc.getMaxLines());
        card.findViewById(R.id.arrow_layout).performClick();
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());
    }

    @Test
    public void newVersionPageShowsItsTabsAndCoupons() throws Exception {
        Intent next = openCoupons().setClass(RuntimeEnvironment.getApplication(), MyCouponActivityV3.class);
        MyCouponActivityV3 page = Robolectric.buildActivity(MyCouponActivityV3.class, next).setup().get();
        TabLayout tabs = page.findViewById(R.id.hello_new_coupon_tab_layout);
        waitFor(() -> tabs.getTabCount() == 1);
        RecyclerView list = page.findViewById(R.id.rv_sub_coupon_list);
        waitFor(() -> list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertTrue(list.getAdapter().getItemCount() >= 1);
    }

    private static View find(View root, java.util.function.Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    @Test
    public void exchangeCodeIsSentAndItsCardShown() throws Exception {
        MyCouponActivityV2 page = Robolectric.buildActivity(MyCouponActivityV2.class, openCoupons()).setup().get();
        page.findViewById(R.id.tv_exchange_entry).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        View content = input.getWindow().getDecorView();
        ((EditText) find(content, v -> v instanceof EditText)).setText("HELLO2024");
        withText(content, "立即兑换").performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != input);
        JSONObject exchange = null;
        for (JSONObject body : requests) {
            if ("user.account.exchange".equals(body.optString("action"))) {
                exchange = body;
            }
        }
        assertEquals("HELLO2024", exchange.getString("code"));
        assertTrue(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "兑换成功：骑行卡7天") != null);
    }
}
