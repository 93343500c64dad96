package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;
import android.webkit.WebView;

import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.dbbundle.account.AccountManager;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** The "SystemUtil" and "Third" bridges, as HLPlatformServiceInit registers them, called from a page. */
@RunWith(RobolectricTestRunner.class)
public class HybridSystemServiceTest {

    private WebView webView;
    private HybridControl bridge;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
    }

    @After
    public void tearDown() {
        AccountManager.getInstance().getAccountDao().clearLoginCache();
    }

    private JSONObject call(String service, String action, String data, String callbackId) throws Exception {
        bridge.callNative("{\"service\":\"" + service + "\",\"action\":\"" + action + "\",\"callbackId\":\""
                + callbackId + "\",\"data\":" + data + "}");
        ShadowLooper.idleMainLooper();
        String url = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(url);
        return new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
    }

    @Test
    public void ssidIsMadeOnceAndKept() throws Exception {
        JSONObject first = call("SystemUtil", "getSSID", "{}", "1");
        JSONObject second = call("SystemUtil", "getSSID", "{}", "2");

        String ssid = first.getJSONObject("data").getString("ssid");
        assertEquals(32, ssid.length());
        assertEquals(ssid, second.getJSONObject("data").getString("ssid"));
    }

    @Test
    public void jumpToHomeOpensThePortalByItsAction() {
        bridge.callNative("{\"service\":\"SystemUtil\",\"action\":\"jumpToHome\",\"callbackId\":\"3\",\"data\":{}}");
        ShadowLooper.idleMainLooper();

        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("module.action.app.home", started.getAction());
        assertEquals(PortalActivity.class.getName(),
                started.resolveActivity(app.getPackageManager()).getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void thirdCallDialsTheNumber() {
        bridge.callNative("{\"service\":\"Third\",\"action\":\"call\",\"callbackId\":\"6\",\"data\":{\"tel\":\"10086\"}}");
        ShadowLooper.idleMainLooper();

        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void thirdGivesTheSignedInUsersTokenAndStoredMobile() throws Exception {
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"guid\":\"g-1\",\"token\":\"t-1\",\"key\":\"k-1\"}");
        AccountManager.getInstance().getAccountDao().setMobile("13800000000");

        JSONObject data = call("Third", "getTokenAndKey", "{\"needLogin\":true}", "4").getJSONObject("data");

        assertEquals("t-1", data.getString("token"));
        assertEquals("g-1", data.getString("userGuid"));
        assertEquals("13800000000", data.getString("mobile"));
    }

    @Test
    public void thirdAnswersAPickedImageInputWithoutAskingForPermissions() throws Exception {
        JSONObject data = call("Third", "checkPermission", "{\"type\":1,\"isInputImage\":true}", "5").getJSONObject("data");

        assertTrue(data.getBoolean("status"));
    }

    @Test
    public void savedPictureIsAnsweredWithSuccess() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        String data = new JSONObject().put("base64Data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).toString();

        assertEquals(0, call("SystemUtil", "savePicture", data, "7").getInt("code"));
    }

    @Test
    public void thirdSavesThePageImageToTheCameraFolder() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        camera.getParentFile().mkdirs();

        bridge.callNative("{\"service\":\"Third\",\"action\":\"savePicture\",\"callbackId\":\"8\",\"data\":"
                + new JSONObject().put("base64Data", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)) + "}");
        ShadowLooper.idleMainLooper();

        assertEquals(1, camera.list().length);
    }
}
