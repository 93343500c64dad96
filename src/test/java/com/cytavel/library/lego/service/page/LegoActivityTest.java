package com.cytavel.library.lego.service.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.ads.widget.container.HBContainerAdView;
import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** A Lego page opened by its uri asks the platform gateway for its page's modules and shows their cards. */
@RunWith(RobolectricTestRunner.class)
public class LegoActivityTest {

    private MockWebServer server;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // PortalActivity registers the engine at start; a Lego page opens after it.
        LegoEngineBridge.registerEngine();
        // The marketing gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    public static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Runs the main looper until the list shows [expected] texts or 10 s pass. */
    public static List<String> waitForTexts(View list, int expected) throws InterruptedException {
        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            shown.clear();
            texts(list, shown);
            if (shown.size() >= expected) {
                break;
            }
            Thread.sleep(10);
        }
        return shown;
    }

    @Test
    public void pageUriLoadsItsModulesIntoCards() throws Exception {
        String modules = "{\"code\":0,\"data\":[{\"moduleKey\":\"entries\",\"moduleType\":5,"
                + "\"moduleData\":{\"style\":1,\"columnCount\":2,\"items\":[{\"title\":\"Top up\"},{\"title\":\"Records\"}]}},"
                + "{\"moduleKey\":\"banner\",\"moduleType\":4,\"moduleData\":{\"bannerConfig\":{\"bannerID\":\"unit-9\"}}}]}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                paths.add(request.getPath());
                // The ads gateway has no ad for the banner's unit.
                return new MockResponse().setBody("/".equals(request.getPath())
                        ? "{\"code\":0,\"data\":{\"adm\":[]}}" : modules);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegoActivity.class)
                .setData(Uri.parse("hzk://lego/page?pageKey=LEGO_TEST_PAGE&city=021"));

        ActivityController<LegoActivity> controller = Robolectric.buildActivity(LegoActivity.class, intent).setup();
        View list = controller.get().findViewById(R.id.recorder);

        assertEquals("[Top up, Records]", waitForTexts(list, 2).subList(0, 2).toString());
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("LEGO_TEST_PAGE", body.getString("pageKey"));
        assertEquals("021", body.getString("city"));
        assertTrue(list.getParent() instanceof com.scwang.smartrefresh.layout.SmartRefreshLayout);
        // The banner module became the built-in banner card, whose ad container asked for its unit
        // and, with no ad, hides.
        HBContainerAdView banner = list.findViewById(R.id.ad_container);
        long end = System.currentTimeMillis() + 10_000;
        while (banner.getVisibility() != View.GONE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertEquals("/", paths.get(1));
        assertEquals(View.GONE, banner.getVisibility());
    }
}
