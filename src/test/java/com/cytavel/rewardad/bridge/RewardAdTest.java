package com.cytavel.rewardad.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.rewardad.RewardAdSlot;
import com.cytavel.rewardad.configs.module.SDKType;
import com.cytavel.rewardad.loader.AdLoadCallback;
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl;
import com.cytavel.rewardad.loader.a.DspRequestListener;
import com.cytavel.rewardad.loader.a.RequestInfo;
import com.cytavel.rewardad.loader.b.AdResult;
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter;
import com.cytavel.router.Router;
import com.cytavel.sparrow_gateway.SparrowGateway;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** A task's reward ad: the order comes from the marketing gateway, then the ad SDK (a stand-in) has no ad. */
@RunWith(RobolectricTestRunner.class)
public class RewardAdTest {

    private static final String ORDER = "{\"code\":0,\"data\":{\"orderNo\":\"o1\",\"sdkType\":1,\"advertCode\":\"945\"}}";
    private static String marketingUrl;
    private static int clockMinutes;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        marketingUrl = server.url("/marketing/api").toString();
        new MarketingEnvironment("pro") {
            @Override
            protected String getApiUrl() {
                return marketingUrl;
            }
        };
        // requests closer than a second apart are refused
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++clockMinutes));
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void routeOpensTheLoaderWhichEndsWhenTheSdkHasNoAd() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Router.openUrl(app, "cytavel://cytavel.com/reward_ad/reward_video?taskCode=t1&sceneNameEn=ride&platform=app");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(RewardAdLoaderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("t1", intent.getStringExtra("taskCode"));
        server.enqueue(new MockResponse().setBody(ORDER));

        RewardAdLoaderActivity loader = Robolectric.buildActivity(RewardAdLoaderActivity.class, intent).setup().get();
        await(loader::isFinishing);

        assertTrue(loader.isFinishing());
        assertTrue(hasText(ShadowToast.getLatestToast().getView(), "加载失败，请重试"));
        String body = server.takeRequest().getBody().readUtf8();
        assertTrue(body, body.contains("adx.reward.createOrder") && body.contains("t1") && body.contains("ride"));
    }

    @Test
    public void sparrowCallHearsTheRefusedOrder() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"msg\":\"no task\"}"));
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        Map<String, Object> params = new HashMap<>();
        params.put("taskCode", "t2");

        assertTrue(SparrowGateway.call(page, page, "rewardAd", "loadRewardTaskAd", params, answers::add));
        await(() -> !answers.isEmpty());

        Map<?, ?> answer = (Map<?, ?>) answers.poll();
        assertEquals(-1001, answer.get("code"));
        assertEquals("订单创建失败[no task]", answer.get("message"));
    }

    @Test
    public void anOrderAnsweredAfterTheTimeoutIsDropped() throws Exception {
        server.enqueue(new MockResponse().setBody(ORDER).setHeadersDelay(1, TimeUnit.SECONDS));
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        Map<String, Object> params = new HashMap<>();
        params.put("taskCode", "t4");

        assertTrue(SparrowGateway.call(page, page, "rewardAd", "loadRewardTaskAd", params, answers::add));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(-1007, ((Map<?, ?>) answers.poll()).get("code"));
        server.takeRequest();
        long end = System.currentTimeMillis() + 4_000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }

        assertTrue(answers.toString(), answers.isEmpty());
    }

    @Test
    public void pageCallFailsWithTheAdLoadError() throws Exception {
        server.enqueue(new MockResponse().setBody(ORDER));
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebView webView = new WebView(page);
        HyCallEntity call = new HyCallEntity();
        call.setService("rewardAd");
        call.setAction("loadRewardTaskAd");
        call.setData("{\"taskCode\":\"t3\"}");
        call.setCallbackId("cb-3");

        new HybridServiceManager(page, () -> page, webView).handle(call);
        await(() -> shadowOf(webView).getLastLoadedUrl() != null);

        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.contains("cb-3") && js.contains("-1004"));
    }

    @Test
    public void aClickOnTheAdBarIsNoCloseAndTheCloseIsReportedOnce() {
        Activity page = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RewardAdSlot slot = new RewardAdSlot.Builder().withSlotId("945").build();
        List<String> events = new ArrayList<>();
        RewardVideoAdLoaderImpl loader = new RewardVideoAdLoaderImpl(page, slot);
        loader.loadAd(new AdLoadCallback.EmptyAdLoadCallback() {
            @Override
            public void onVideoCompleted() {
                events.add("completed");
            }

            @Override
            public void onAdClosed() {
                events.add("closed");
            }
        });
        List<AdResult> results = new ArrayList<>();
        CSJRewardVideoAdapter csj = new CSJRewardVideoAdapter(page, new RequestInfo(slot), new DspRequestListener() {
            @Override
            public void onCacheComplete(RequestInfo reqInfo) {
            }

            @Override
            public void onRequestSuccess(RequestInfo reqInfo, AdResult successResult) {
                results.add(successResult);
            }

            @Override
            public void onRequestDspFailed(RequestInfo reqInfo, SDKType sdkType, int errCode, String errMsg) {
            }

            @Override
            public void onRequestEnd(RequestInfo reqInfo) {
            }
        });
        csj.onRewardVideoAdLoad(null);
        results.get(0).getAd().show(page, loader);

        csj.onAdVideoBarClick();
        assertEquals(List.of(), events);
        csj.onAdClose();
        assertEquals(List.of("completed", "closed"), events);
    }
}
