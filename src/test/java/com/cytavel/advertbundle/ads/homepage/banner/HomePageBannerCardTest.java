package com.cytavel.advertbundle.ads.homepage.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.caltalor.hzk.R;
import com.cytavel.ads.widget.banner.HBBannerAdView;
import com.cytavel.atlas.business.portal.presenter.LegoEngineBridge;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.library.lego.service.page.LegoActivity;
import com.cytavel.library.lego.service.page.LegoActivityTest;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A page whose card data names "homepage_banner_3" gets the home banner card from the router (through
 * the Lego engine); it stays hidden until its ad unit's ad loads and shows the ticket creative.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageBannerCardTest {

    private MockWebServer server;
    private final List<String> adUnits = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        LegoEngineBridge.registerEngine();
        // The marketing gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void bannerCardShowsItsTicketAdOnceLoaded() throws Exception {
        String ad = "{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"11f4fe7bbbaa467ca6e4af1e8e82124f\",\"ext\":{\"slotType\":1},"
                + "\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_ai_text\",\"modeSegment\":{\"segment\":"
                + "{\"img\":\"http://127.0.0.1:1/t.png\",\"main_title\":\"Ride pass\",\"second_title\":\"3 days\"}}}]}]}}";
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = request.getBody().readUtf8();
                if ("/".equals(request.getPath())) {
                    adUnits.add(body);
                    return new MockResponse().setBody(ad);
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":[{\"moduleKey\":\"homepage_banner_3\",\"moduleType\":1}]}");
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LegoActivity.class)
                .setData(Uri.parse("hzk://lego/page?pageKey=HOME_TEST_PAGE&city=021"));
        View list = Robolectric.buildActivity(LegoActivity.class, intent).setup().get().findViewById(R.id.recorder);

        List<String> shown = LegoActivityTest.waitForTexts(list, 2);
        HBBannerAdView banner = list.findViewById(R.id.bannerView);
        long end = System.currentTimeMillis() + 10_000;
        while (banner.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(shown.toString(), shown.contains("Ride pass") && shown.contains("3 days"));
        assertTrue(adUnits.get(0).contains("11f4fe7bbbaa467ca6e4af1e8e82124f"));
    }
}
