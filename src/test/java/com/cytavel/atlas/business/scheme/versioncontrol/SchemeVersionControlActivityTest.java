package com.cytavel.atlas.business.scheme.versioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowToast;

/**
 * The version-control page shows its update dialog; confirming asks the platform gateway for the
 * latest version (client.version.check) and downloads its apk, or tells that the system is too old.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemeVersionControlActivityTest {

    private MockWebServer server;
    private final List<String> checks = new CopyOnWriteArrayList<>();
    private volatile int minSdk;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // The start's own calls go to the same gateway: answer each request by its action.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if ("/hello.apk".equals(request.getPath())) {
                    return new MockResponse().setBody("APK");
                }
                String body = request.getBody().readUtf8();
                if (!body.contains("client.version.check")) {
                    return new MockResponse().setBody("{\"code\":1}");
                }
                checks.add(body);
                return new MockResponse().setBody("{\"code\":0,\"data\":{\"version\":\"9.9.9\",\"androidMinSdkVersion\":"
                        + minSdk + ",\"url\":\"" + server.url("/hello.apk") + "\"}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/api").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private SchemeVersionControlActivity openAndClick(int text) {
        SchemeVersionControlActivity activity =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        findText(dialog.getWindow().getDecorView(), activity.getString(text)).performClick();
        return activity;
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void confirmDownloadsTheLatestApk() throws Exception {
        minSdk = 21;

        SchemeVersionControlActivity activity = openAndClick(R.string.version_update_confirm);
        File apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cyclora__9.9.9.apk");
        waitFor(() -> apk.exists() && apk.length() == 3);

        assertTrue(activity.isFinishing());
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), activity.getString(R.string.dm_version_control_confirm_downloading)));
        JSONObject body = new JSONObject(checks.get(0));
        assertEquals("client.version.check", body.getString("action"));
        assertEquals("Zxh02", body.getString("systemCode"));
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void tooOldSystemIsToldAndNothingDownloads() throws Exception {
        minSdk = 99;

        SchemeVersionControlActivity activity = openAndClick(R.string.version_update_confirm);
        waitFor(activity::isFinishing);

        assertNotNull(findText(ShadowToast.getLatestToast().getView(), activity.getString(R.string.dm_version_control_min_version_hint)));
        assertEquals(1, checks.size());
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cyclora__9.9.9.apk").exists());
    }

    @Test
    public void cancelClosesThePageWithoutAsking() {
        SchemeVersionControlActivity activity =
                Robolectric.buildActivity(SchemeVersionControlActivity.class).setup().get();
        findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();

        assertTrue(activity.isFinishing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(checks.isEmpty());
    }
}
