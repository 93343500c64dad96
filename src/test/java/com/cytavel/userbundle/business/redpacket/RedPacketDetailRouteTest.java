package com.cytavel.userbundle.business.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.redpacket.detail.RedPacketDetailActivity;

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
 * /red_packet_detail opens the red packet records from a local gateway: a record per row with its
 * amount and state; a failed one shows why.
 */
@RunWith(RobolectricTestRunner.class)
public class RedPacketDetailRouteTest {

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
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"records\":["
                            + "{\"type\":1,\"awardStatus\":1,\"amount\":\"2.5\",\"desc\":\"骑行红包\",\"time\":1700000000000},"
                            + "{\"type\":1,\"awardStatus\":2,\"amount\":\"1\",\"desc\":\"骑行红包\",\"time\":1690000000000,\"failReason\":\"账户异常\"}]}}");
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
        AccountManager.getInstance().getAccountInfo().setToken("token-r");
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

    @Test
    public void routeShowsTheRecordsAndAFailedOneTellsWhy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openPath(app, "/red_packet_detail");
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RedPacketDetailActivity.class.getName(), intent.getComponent().getClassName());
        RedPacketDetailActivity page = Robolectric.buildActivity(RedPacketDetailActivity.class, intent).setup().get();

        ListView list = page.findViewById(R.id.red_packet_detail_activity_detail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        assertEquals("user.award.record", requests.get(0).getString("action"));
        assertTrue(requests.get(0).getLong("referenceTime") > 0);
        View failed = list.getAdapter().getView(1, null, list);
        assertEquals("+1元", ((TextView) failed.findViewById(R.id.tv_bike_price)).getText().toString());
        assertEquals("提现失败", ((TextView) failed.findViewById(R.id.tv_tag_type)).getText().toString());
        assertEquals(View.VISIBLE, failed.findViewById(R.id.tv_hint_reason).getVisibility());
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.tv_tag_type).getVisibility());

        failed.performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals("账户异常", ((TextView) tip.findViewById(R.id.tv_red_packet_tip_reason)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
    }
}
