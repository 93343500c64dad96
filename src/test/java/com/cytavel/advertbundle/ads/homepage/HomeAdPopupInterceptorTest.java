package com.cytavel.advertbundle.ads.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import androidx.appcompat.app.AppCompatActivity;

import com.cytavel.ads.HBMobileAds;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig;
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler;
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
import org.robolectric.shadows.ShadowLooper;

/** The "marketAd" home pop-up, run by the home pop-up queue through the router. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdPopupInterceptorTest {

    private MockWebServer server;
    private AppCompatActivity activity;
    private HomeDialogChainHandler chain;
    private final List<String> shown = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // The marketing gateway registered at start, sent to the local server by the router's setting.
        GatewayRouter.getInstance().setBaseUrl(server.url("/").toString());
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        chain = new HomeDialogChainHandler(activity);
        chain.setPageHidden(false);
        ComposeDialogConfig.Companion.registerHandler("next", (context, data, callback) -> {
            shown.add("next");
            callback.onShown();
            callback.onFinished();
        });
    }

    @After
    public void tearDown() throws Exception {
        GatewayRouter.getInstance().setBaseUrl(null);
        HBMobileAds.INSTANCE.setMutual(false);
        HBMobileAds.INSTANCE.setHasShownMutual(false);
        chain.destroy();
        server.shutdown();
    }

    private static HomeDialogEntity entity(String type) {
        HomeDialogEntity e = new HomeDialogEntity();
        e.setPopupWindowType(type);
        e.setShowIfExist(true);
        return e;
    }

    @Test
    public void loadedAdShowsInADialogAndTheQueueGoesOnWhenItCloses() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"d60735f0138f4c4191b2c9871e2c16fb\","
                + "\"ext\":{\"slotType\":3},\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\","
                + "\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/a.png\"}}}]}]}}"));

        chain.start(Arrays.asList(entity("marketAd"), entity("next")));
        long end = System.currentTimeMillis() + 10_000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertTrue(server.takeRequest().getBody().readUtf8().contains("d60735f0138f4c4191b2c9871e2c16fb"));
        assertEquals(List.of(), shown);
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("next"), shown);
    }

    @Test
    public void afterAPairedSplashAdThePopupIsSkippedUnasked() {
        HBMobileAds.INSTANCE.setMutual(true);
        HBMobileAds.INSTANCE.setHasShownMutual(true);
        UbtTracker.getInstance().drainEvents();

        chain.start(Arrays.asList(entity("marketAd"), entity("next")));

        assertEquals(List.of("next"), shown);
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(String.valueOf(UbtTracker.getInstance().drainEvents()).contains("popup_noshow=0"));
    }
}
