package com.cytavel.unpaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.caltalor.hzk.R;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.unpaid.model.entity.UnPaidInfo;
import com.cytavel.unpaid.repo.UnpaidRepository;
import com.cytavel.unpaid.view.UnpaidOrderDetailView;
import com.cytavel.userbundle.utils.UserUtils;

import java.net.InetAddress;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import com.cytavel.startup.StartupTasks;

/** The unpaid-order pop-up: the check answered by a local MockWebServer, the prompt, the order screen. */
@RunWith(RobolectricTestRunner.class)
public class UnpaidHelperTest {

    private static final String UNPAID = "{\"code\":0,\"data\":{\"totalAmount\":\"12.50\",\"orders\":"
            + "[{\"guid\":\"o1\",\"amount\":\"12.50\",\"businessName\":\"单车\",\"businessType\":\"1\"}],"
            + "\"promptMessage\":{\"title\":\"您有1笔待支付订单\",\"content\":\"请尽快支付\"}}}";

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        StartupTasks.await();
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        UnpaidRepository.INSTANCE.clear();
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(30.27);
        here.setLongitude(120.15);
        LocationManager.getInstance().onLocationChanged(here);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unpaidOrderShowsThePromptWhichOpensTheOrderScreen() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        UnpaidHelper.INSTANCE.showPop(activity, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View root = dialog.getWindow().getDecorView();
        assertNotNull(findText(root, "您有1笔待支付订单"));
        findText(root, activity.getString(R.string.unpaid_continue_payment)).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnpaidOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12.50", ((UnPaidInfo) next.getSerializableExtra("unpaid")).getTotalAmount());
    }

    @Test
    public void promptHeadsWithTheMessageTitleOverItsContent() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        UnpaidHelper.INSTANCE.showPop(activity, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("您有1笔待支付订单", ((TextView) root.findViewWithTag("tag_title_text_view")).getText().toString());
        assertEquals("请尽快支付", ((TextView) root.findViewWithTag("tag_content_text_view")).getText().toString());
    }

    /** The user bundle's way in: without a prompt message the pop-up shows its own title and buttons. */
    @Test
    public void userUtilsPromptShowsItsOwnTitleAndButtons() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID.replaceFirst(",\"promptMessage\".*}}}", "}}")));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);

        UserUtils.showUnpaidPage(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(root, "您有未支付的订单"));
        assertNotNull(findText(root, "取消"));
        findText(root, "去支付").performClick();
        assertEquals(UnpaidOrderActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCheckShowsTheServerMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"msg\":\"系统繁忙\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        UnpaidHelper.INSTANCE.showPop(activity, true);
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertNotNull(findText(ShadowToast.getLatestToast().getView(), "系统繁忙"));
    }

    @Test
    public void orderScreenOpensWithItsLayout() throws Exception {
        server.enqueue(new MockResponse().setBody(UNPAID));
        UnpaidRepository.INSTANCE.fetchUnpaidInfo(RuntimeEnvironment.getApplication(), 0, null, "", null, null);
        waitFor(() -> UnpaidRepository.INSTANCE.peekUnpaidInfo() != null);
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"channelList\":[]}}"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnpaidOrderActivity.class)
                .putExtra("unpaid", UnpaidRepository.INSTANCE.peekUnpaidInfo());
        UnpaidOrderActivity screen = Robolectric.buildActivity(UnpaidOrderActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("12.50", ((TextView) screen.findViewById(R.id.unpaid_amount_text)).getText().toString());
        UnpaidOrderDetailView detail = screen.findViewById(R.id.unpaid_order_detail_view);
        assertEquals(1, detail.getAdapter().getItemCount());
        detail.measure(0, 0);
        detail.layout(0, 0, 1080, 1920);
        // the order's own amount, not a reduction
        assertEquals("¥12.50", ((TextView) detail.getChildAt(0).findViewById(R.id.tv_order_price)).getText().toString());
    }
}
