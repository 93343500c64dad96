package com.cytavel.ads.widget.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;
import com.cytavel.ads.base.view.banner.BannerViewPager;
import com.cytavel.ads.base.view.slidead.AdsRecyclerView;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The ads container loads its ad unit from the marketing gateway and shows it, or tells why not and stays empty. */
@RunWith(RobolectricTestRunner.class)
public class HBContainerAdViewTest {


    private MockWebServer server;
    private HBContainerAdView view;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // The marketing gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        view = new HBContainerAdView(activity);
        view.setAdUnitId("unit-1");
        view.setOnAdEventListener(new HBContainerAdView.OnHBContainerAdViewEventListener() {
            @Override
            public void onAdLoaded() {
                events.add("loaded");
            }

            @Override
            public void onAdFailedToLoad(int errorCode, String message) {
                events.add("failed " + errorCode);
            }
        });
        activity.setContentView(view);
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        server.shutdown();
    }

    private static String answer(String templateId) {
        return "{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"unit-1\",\"ext\":{\"slotType\":1},"
                + "\"creative\":[{\"id\":\"c1\",\"templateId\":\"" + templateId + "\","
                + "\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/a.png\"}}}]}]}}";
    }

    private void await(int count) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadedAdShowsAsBanner() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("temp_img")));

        view.loadAd();
        await(1);

        assertEquals(List.of("loaded"), events);
        assertEquals(1, view.getChildCount());
        assertTrue(view.getChildAt(0) instanceof BannerViewPager);
        JSONObject body = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("adx.ssp.load", body.getString("action"));
        assertEquals("unit-1", body.getJSONArray("imp").getJSONObject(0).getString("id"));
    }

    @Test
    public void removingTheShownBannerPageReportsTheFirstPageOnce() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"unit-1\",\"ext\":{\"slotType\":1},"
                + "\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/a.png\"}}},"
                + "{\"id\":\"c2\",\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/b.png\"}}}]}]}}"));
        view.loadAd();
        await(1);
        BannerViewPager banner = (BannerViewPager) view.getChildAt(0);
        ((ViewPager) banner.getChildAt(0)).setCurrentItem(1, false);
        List<Integer> selected = new ArrayList<>();
        banner.setBannerPageChangeListener(new BannerViewPager.OnBannerPageChangeListener() {
            @Override
            public void onCellClick(View cell, int position, Object url) {
            }

            @Override
            public void onPageSelected(int position, Map<String, String> extra) {
                selected.add(position);
            }
        });

        assertTrue(banner.removeItem(banner.getPages().get(1)));

        assertEquals(List.of(0), selected);
    }

    @Test
    public void removingAScrolledCreativeReportsNoneOfTheOthersAgain() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"unit-1\",\"ext\":{\"slotType\":10},\"creative\":["
                + "{\"id\":\"c1\",\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/a.png\"}}},"
                + "{\"id\":\"c2\",\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/b.png\"}}},"
                + "{\"id\":\"c3\",\"templateId\":\"temp_img\",\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/c.png\"}}}]}]}}"));
        view.loadAd();
        await(1);
        AdsRecyclerView list = (AdsRecyclerView) view.getChildAt(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);
        List<Integer> reported = new ArrayList<>();
        list.setOnItemShowListener(reported::add);

        assertTrue(list.removeItem(list.getData().get(0)));
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        assertEquals(List.of(), reported);
    }

    @Test
    public void emptyAnswerFailsWithNoData() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[]}}"));

        view.loadAd();
        await(1);

        assertEquals(List.of("failed 1"), events);
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void creativeOfUnknownTemplateFailsWithNoTemplate() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("temp_unknown")));

        view.loadAd();
        await(1);

        assertEquals(List.of("failed 3"), events);
    }

    @Test
    public void keptAdIsShownFromCacheWithoutAsking() throws Exception {
        server.enqueue(new MockResponse().setBody(answer("temp_img")));

        view.loadAdAndCache(null);
        await(1);
        view.loadCacheAd(null);
        await(2);

        assertEquals(List.of("loaded", "loaded"), events);
        assertEquals(1, server.getRequestCount());
    }
}
