package com.cytavel.atlas.business.portal;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.cytavel.gateway.enviroment.marketing.MarketingEnvironment;
import com.cytavel.ads.widget.insert.HBInsertAdView;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.startup.StartupTasks;
import com.hello.skrecharge.business.common.net.ApiHosts;

import java.net.InetAddress;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Once the portal has shown its tabs, it runs the home pop-ups the router registers: the home ad shows. */
@RunWith(RobolectricTestRunner.class)
public class PortalHomeDialogsTest {

    private static String marketingUrl;
    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        // The start's own tasks set the network and marketing gateway up off the main thread.
        StartupTasks.await();
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getBody().clone().readUtf8().contains("d60735f0138f4c4191b2c9871e2c16fb")) {
                    return new MockResponse().setBody("{\"code\":500}");
                }
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"adm\":[{\"impid\":\"d60735f0138f4c4191b2c9871e2c16fb\","
                        + "\"ext\":{\"slotType\":3},\"creative\":[{\"id\":\"c1\",\"templateId\":\"temp_img\","
                        + "\"modeSegment\":{\"image\":{\"url\":\"http://127.0.0.1:1/a.png\"}}}]}]}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        ApiHosts.setBaseUrl(server.url("/api").toString());
        marketingUrl = server.url("/marketing/api").toString();
        new MarketingEnvironment("pro") {
            @Override
            protected String getApiUrl() {
                return marketingUrl;
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        ApiHosts.setBaseUrl(null);
        server.shutdown();
    }

    @Test
    public void theHomeAdShowsOverThePortal() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(PortalActivity.class, launcher).setup();
        for (int i = 0; i < 500 && adMissing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNotNull(find(dialog.getWindow().getDecorView()));
    }

    private static boolean adMissing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || find(dialog.getWindow().getDecorView()) == null;
    }

    private static HBInsertAdView find(View view) {
        if (view instanceof HBInsertAdView) {
            return (HBInsertAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                HBInsertAdView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
