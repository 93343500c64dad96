package com.cytavel.middle.securitycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytavel.middle.securitycenter.activity.CertLoadingActivity;
import com.cytavel.middle.securitycenter.activity.CertResultActivity;
import com.cytavel.middle.securitycenter.activity.CertVideoRecordActivity;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Vehicle certification: a page opens the filming screen through the "safeCenter" bridge and hears how it ended. */
@RunWith(RobolectricTestRunner.class)
public class CarCertificationTest {
    private SecurityCenterServer local;

    @Before
    public void setUp() throws Exception {
        local = new SecurityCenterServer();
    }

    @After
    public void tearDown() throws Exception {
        local.close();
    }

    @Test
    public void bridgeOpensTheFilmingScreenAndLeavingAnswersThePage999() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        new HybridManager().init(page, () -> page, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        bridge.callNative("{\"service\":\"safeCenter\",\"action\":\"openCarCertification\",\"callbackId\":\"7\",\"data\":"
                + "{\"plateNum\":\"浙A12345\",\"videoConfig\":{\"shootSubTitle\":\"保持<车牌>清晰，<双闪>开启\"}}}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(CertVideoRecordActivity.class.getName(), intent.getComponent().getClassName());

        CertVideoRecordActivity screen = Robolectric.buildActivity(CertVideoRecordActivity.class, intent).setup().get();
        assertEquals("保持车牌清晰，双闪开启", ((TextView) screen.findViewById(R.id.tvSubtitle)).getText().toString());

        screen.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        exit.getWindow().getDecorView().findViewWithTag("tag_button_2").performClick();
        assertTrue(screen.isFinishing());
        String answer = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(answer);
        assertTrue(answer, answer.contains("\"7\"") && answer.contains("999"));
    }

    @Test
    public void aShootTitleWithTheClosingMarkFirstStillOpensTheFilmingScreen() throws Exception {
        Activity page = page();
        WebView webView = new WebView(page);
        new HybridManager().init(page, () -> page, webView, "AppFunctions");
        ((HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions")).callNative("{\"service\":\"safeCenter\","
                + "\"action\":\"openCarCertification\",\"callbackId\":\"8\",\"data\":"
                + "{\"plateNum\":\"浙A12345\",\"videoConfig\":{\"shootTitle\":\"车>头<朝左\"}}}");
        Intent intent = shadowOf(page).getNextStartedActivity();

        CertVideoRecordActivity screen = Robolectric.buildActivity(CertVideoRecordActivity.class, intent).setup().get();
        assertEquals("请将车辆停放后拍摄", ((TextView) screen.findViewById(R.id.tvDriveDirection)).getText().toString());
    }

    @Test
    public void withoutAnUploadTokenTheUploadFailsAndTheResultSaysSo() throws Exception {
        File clip = File.createTempFile("cert", ".mp4");
        Intent intent = new Intent(page(), CertLoadingActivity.class)
                .putExtra(CertLoadingActivity.FILE_PATH_KEY, clip.getAbsolutePath())
                .putExtra(CertLoadingActivity.PLATE_NUM_KEY, "浙A12345")
                .putExtra(CertLoadingActivity.WAIT_TIME_KEY, 0);
        ActivityController<CertLoadingActivity> controller = Robolectric.buildActivity(CertLoadingActivity.class, intent).setup();
        CertLoadingActivity loading = controller.get();
        SecurityCenterServer.await(() -> shadowOf(loading).peekNextStartedActivity() != null);

        Intent result = shadowOf(loading).getNextStartedActivity();
        assertEquals(CertResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("998", result.getStringExtra(CertResultActivity.CODE_KEY));
        // the upload token was asked for (the OSS client retries), and no car check was sent
        assertTrue(local.requests.size() > 0);
        assertNull(local.last("safe.center.car.check"));
    }

    @Test
    public void withAnUploadTokenTheClipGoesToTheOssBucket() throws Exception {
        // expired at once, so no later upload keeps it
        local.answer("safe.center.video.oss.token", "{\"code\":0,\"data\":{\"accessKeyId\":\"ak\",\"accessKeySecret\":\"sk\","
                + "\"securityToken\":\"st\",\"expiration\":1000}}");
        // https goes through a proxy on this machine, which refuses the tunnels; the OSS host's is looked for
        MockWebServer oss = new MockWebServer();
        ((QueueDispatcher) oss.getDispatcher()).setFailFast(true);
        oss.start(InetAddress.getByName("127.0.0.1"), 0);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(oss.getPort()));
        try {
            File clip = File.createTempFile("cert", ".mp4");
            Files.write(clip.toPath(), new byte[16]);
            Intent intent = new Intent(page(), CertLoadingActivity.class)
                    .putExtra(CertLoadingActivity.FILE_PATH_KEY, clip.getAbsolutePath())
                    .putExtra(CertLoadingActivity.PLATE_NUM_KEY, "浙A12345")
                    .putExtra(CertLoadingActivity.WAIT_TIME_KEY, 0);
            Robolectric.buildActivity(CertLoadingActivity.class, intent).setup();

            RecordedRequest upload;
            do {
                upload = oss.takeRequest(10, TimeUnit.SECONDS);
            } while (upload != null && !upload.getRequestLine().contains("aliyuncs.com"));
            assertNotNull("the upload never left", upload);
            assertEquals("CONNECT kepler-notcar.oss-cn-hangzhou.aliyuncs.com:443 HTTP/1.1", upload.getRequestLine());
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
            oss.shutdown();
        }
    }

    private static Activity page() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }
}
