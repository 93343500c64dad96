package com.cytavel.userbundle.business.hellobi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.cytavel.userbundle.R;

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
 * The Hello-bi record page as the Hello-bi web page opens it (by class name): balance, expiring
 * points and the records from a local gateway; the rules link drops its red point for good.
 */
@RunWith(RobolectricTestRunner.class)
public class HelloBiRecordActivityTest {

    private MockWebServer server;
    private final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        butterknife.internal.ClickGuard.reset();
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                try {
                    requests.add(new JSONObject(request.getBody().readUtf8()));
                    return new MockResponse().setBody("{\"code\":0,\"data\":{\"totalPoint\":\"128\",\"expirePoint\":\"6\",\"records\":["
                            + "{\"occurDate\":1700000000000,\"recordTypeDesc\":\"骑行奖励\",\"score\":5,\"pointStatus\":\"0\"},"
                            + "{\"occurDate\":1690000000000,\"recordTypeDesc\":\"签到\",\"score\":1,\"pointStatus\":\"2\"}]}}");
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
        AccountManager.getInstance().getAccountInfo().setToken("token-h");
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
    public void pageShowsBalanceExpiringPointsAndRecords() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.cytavel.userbundle.business.hellobi.HelloBiRecordActivity");
        HelloBiRecordActivity page = Robolectric.buildActivity(HelloBiRecordActivity.class, intent).setup().get();

        ListView list = page.findViewById(R.id.detailListView);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("user.point.history", requests.get(0).getString("action"));
        assertEquals("当前哈啰币 128", ((TextView) page.findViewById(R.id.countTxtView)).getText().toString());
        assertEquals("6个哈啰币将于本月底过期", ((TextView) page.findViewById(R.id.tv_overdue_eom)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.tv_empty).getVisibility());
        View expired = list.getAdapter().getView(1, null, list);
        assertEquals("签到", ((TextView) expired.findViewById(R.id.tv_hello_bi_desc)).getText().toString());
        assertEquals("已过期", ((TextView) expired.findViewById(R.id.tv_hello_bi_status)).getText().toString());

        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_red_point).getVisibility());
        page.findViewById(R.id.helloRuleTv).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.iv_red_point).getVisibility());
        HelloBiRecordActivity again = Robolectric.buildActivity(HelloBiRecordActivity.class, intent).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.iv_red_point).getVisibility());
        assertTrue(requests.size() >= 1);
    }
}
