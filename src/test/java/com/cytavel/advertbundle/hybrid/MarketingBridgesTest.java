package com.cytavel.advertbundle.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beizi.fusion.BeiZis;
import com.cytavel.ads.platforms.receivers.AdsLocalBroadcastReceiver;
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior;
import com.cytavel.sparrow_gateway.SparrowGateway;
import com.cytavel.startup.StartupTasks;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.host.HybridHost;
import com.dalbelio.hybrid.entity.HyCallEntity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The marketing pages' bridges ("business/marketing", "MarketingUbtEvent", sparrow "marketing") and the ads' personalized switch. */
@RunWith(RobolectricTestRunner.class)
public class MarketingBridgesTest {

    private final List<Map<String, String>> clicks = new ArrayList<>();

    private class MarketingPageHost implements HybridHost, HybridAdvertBehavior {
        @Override
        public Object getHostObject() {
            return this;
        }

        @Override
        public void onClickBtnEvent(HashMap<String, String> h5map) {
            clicks.add(h5map);
        }

        @Override
        public void onModelExposeEvent(HashMap<String, String> h5map) {
        }
    }

    private static HyCallEntity call(String service, String action, String data) {
        HyCallEntity call = new HyCallEntity();
        call.setService(service);
        call.setAction(action);
        call.setData(data);
        call.setCallbackId("cb-" + action);
        return call;
    }

    @Test
    public void marketingWebOpensWhitelistedHostsOnly() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, new MarketingPageHost(), webView);

        bridges.handle(call("business/marketing", "openMarketingWeb", "{\"url\":\"https://evil.example.org/x\"}"));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("1001"));

        bridges.handle(call("business/marketing", "openMarketingWeb", "{\"url\":\"https://m.rideapp.example/act?id=1\"}"));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals("https://m.rideapp.example/act?id=1", web.getStringExtra("url"));
        assertTrue((web.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void calendarRemindersAnswerThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(page.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, new MarketingPageHost(), webView);

        bridges.handle(call("business/marketing", "setAlarmsOfMarketing",
                "{\"alarms\":[{\"title\":\"领券\",\"startTime\":\"1800000000000\",\"endTime\":\"1800003600000\"}]}"));
        ShadowLooper.idleMainLooper();
        // granted, yet AndPermission's own check finds no calendar here: the app offers the settings, "知道了" declines
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer != null && answer.contains("cb-setAlarmsOfMarketing") && answer.contains("results"));
    }

    @Test
    public void calendarRemindersWithAnEmptyModelAnswerThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, new MarketingPageHost(), webView);

        bridges.handle(call("business/marketing", "setAlarmsOfMarketing", ""));

        String answer = shadowOf(webView).getLastLoadedUrl();
        assertTrue(answer, answer != null && answer.contains("cb-setAlarmsOfMarketing"));
    }

    @Test
    public void ubtEventReachesThePageHost() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HybridServiceManager bridges = new HybridServiceManager(page, new MarketingPageHost(), new WebView(page));

        bridges.handle(call("MarketingUbtEvent", "marketingCallAPPUbt",
                "{\"method\":\"clickButton\",\"extraBusinessInfo\":{\"btn\":\"领取\",\"n\":2}}"));

        assertEquals(1, clicks.size());
        assertEquals("领取", clicks.get(0).get("btn"));
        assertEquals("2", clicks.get(0).get("n"));
    }

    @Test
    public void sparrowOpenUrlOpensThePageOrRefusesAnEmptyUrl() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        List<Object> answers = new ArrayList<>();
        Map<String, Object> params = new HashMap<>();
        params.put("url", "https://m.rideapp.example/a");
        params.put("isNeedLogin", false);

        assertTrue(SparrowGateway.call(page, page, "marketing", "openUrl", params, answers::add));
        SparrowGateway.call(page, page, "marketing", "openUrl", new HashMap<>(), answers::add);
        ShadowLooper.idleMainLooper();

        assertEquals("https://m.rideapp.example/a", shadowOf(page).getNextStartedActivity().getStringExtra("url"));
        assertEquals(0, ((Map<?, ?>) answers.get(0)).get("code"));
        assertEquals(-1, ((Map<?, ?>) answers.get(1)).get("code"));
    }

    @Test
    public void thePersonalizedAdsSwitchReachesTheAdSdk() throws Exception {
        StartupTasks.await();
        // the broadcast manager and the ads' receiver are one a process; each test boots a new application
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        new AdsLocalBroadcastReceiver().register(page.getApplication());
        HybridServiceManager bridges = new HybridServiceManager(page, null, new WebView(page));

        bridges.handle(call("business/user", "user_setPersonalizedRecommend", "{\"adRecommendEnable\":true}"));
        ShadowLooper.idleMainLooper();
        assertTrue(BeiZis.isSupportPersonalized());
        bridges.handle(call("business/user", "user_setPersonalizedRecommend", "{\"adRecommendEnable\":false}"));
        ShadowLooper.idleMainLooper();
        assertFalse(BeiZis.isSupportPersonalized());
    }
}
