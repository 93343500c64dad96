package com.cytavel.bifrost.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.amap.api.location.AMapLocation;

import com.alibaba.fastjson.JSONObject;
import com.cytavel.bifrost.jsbridge.services.IBifrostJSBridgeService;
import com.cytavel.bifrost.jsbridge.zxing.activity.CaptureActivity;
import com.cytavel.bundlelibrary.util.FingerprintUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.router.Router;
import com.cytavel.startup.StartupTasks;
import com.cytavel.ui.app.dialog.HMUIShareDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** A tiny app's calls to the Bifrost plugins, through the bridge service BiFrostJSBridgeRegistry registers. */
@RunWith(RobolectricTestRunner.class)
public class BiFrostPluginsTest {

    private Activity activity;
    private IBifrostJSBridgeService bridge;
    private final List<JSONObject> answers = new ArrayList<>();
    private int exits;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bridge = Router.getService(IBifrostJSBridgeService.class);
    }

    private kotlin.Unit answer(JSONObject answer) {
        answers.add(answer);
        return kotlin.Unit.INSTANCE;
    }

    private JSONObject call(String name, String params) {
        assertTrue(bridge.callPlugin(name, activity, "2021000", JSONObject.parseObject(params), this::answer, () -> exits++));
        return answers.get(answers.size() - 1);
    }

    @Test
    public void environmentIsTheGatewaysAndUnknownNamesAreRefused() {
        JSONObject answer = call("getEnvironment", "{}");
        assertEquals(GatewayRouter.getInstance().getEnvironment(), answer.getString("environment"));
        assertFalse(bridge.callPlugin("noSuchApi", activity, null, new JSONObject(), this::answer, () -> exits++));
    }

    @Test
    public void ubtTracksKnownMethodsOnly() {
        assertTrue(call("ubt", "{\"method\":\"trackEvent\",\"eventId\":\"e1\",\"baseParams\":{\"category\":\"tiny\"}}").getBooleanValue("success"));
        assertFalse(call("ubt", "{\"method\":\"other\"}").getBooleanValue("success"));
    }

    @Test
    public void ubtKeepsABaseParamsObjectWithOneEntry() {
        UbtTracker.getInstance().drainEvents();
        call("ubt", "{\"method\":\"trackEvent\",\"eventId\":\"e2\",\"baseParams\":{\"category\":\"tiny\"}}");
        String category = null;
        for (Map<String, Object> event : UbtTracker.getInstance().drainEvents()) {
            if ("e2".equals(event.get("eventId"))) {
                category = (String) event.get("category");
            }
        }
        assertEquals("tiny", category);
    }

    @Test
    public void soundApiClosesTheTinyAppWhenAsked() {
        assertTrue(bridge.callPlugin("soundPlayRequest", activity, "2021000", JSONObject.parseObject("{\"method\":\"exitTinyApp\"}"),
                this::answer, () -> exits++));
        assertEquals(1, exits);
    }

    @Test
    public void locationAnswersTheAppsCurrentFix() {
        AMapLocation fix = new AMapLocation("gps");
        fix.setLatitude(31.2);
        fix.setLongitude(121.4);
        LocationManager.getInstance().updateLocation(fix);

        JSONObject answer = call("getLocation", "{}");
        assertTrue(answer.getBooleanValue("success"));
        assertEquals(31.2, answer.getDoubleValue("latitude"), 0.0);
        assertEquals(121.4, answer.getDoubleValue("longitude"), 0.0);
    }

    @Test
    public void paymentOpensTheCashierWithTheTinyAppsOrderAndAnswersItsFailure() throws Exception {
        StartupTasks.await();
        MockWebServer server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig network = new NetworkConfig();
        network.setBaseUrl(server.url("/api").toString());
        network.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), network);
        server.enqueue(new MockResponse().setBody("{\"code\":4005,\"msg\":\"无可用渠道\"}"));

        bridge.callPlugin("requestPayment", activity, "2021000", JSONObject.parseObject("{\"businessType\":\"tiny\",\"payMoney\":\"5.00\","
                + "\"payList\":[{\"orderId\":\"o1\",\"amount\":\"5.00\",\"type\":\"1\"}]}"), this::answer, () -> exits++);
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        server.shutdown();

        org.json.JSONObject body = new org.json.JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("5.00", body.getString("payMoney"));
        assertEquals("tiny", body.getString("businessType"));
        assertFalse(answers.get(0).getBooleanValue("success"));
        assertEquals("当前没有可用的支付渠道", answers.get(0).getString("message"));
    }

    @Test
    public void shareToSeveralChannelsOffersTheShareDialog() {
        assertTrue(bridge.callPlugin("shareTinyAppMsg", activity, "2021000",
                JSONObject.parseObject("{\"title\":\"t\",\"shareUrl\":\"https://example.com\",\"shareType\":[1,2]}"), this::answer, () -> exits++));
        assertTrue(ShadowDialog.getLatestDialog() instanceof HMUIShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void permissionPluginChecksScopesAndRecordsGrants() {
        assertFalse(call("bifrostPermission", "{\"method\":\"hasLocationPermission\"}").getBooleanValue("hasLocationPermission"));
        assertFalse(call("bifrostPermission", "{\"method\":\"checkPermission\",\"scope\":\"nfc\"}").getBooleanValue("success"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(call("bifrostPermission", "{\"method\":\"checkPermission\",\"scope\":\"camera\"}").getBooleanValue("hasPermission"));
        assertTrue(call("bifrostPermission", "{\"method\":\"showCameraPermissionDialog\",\"popTitle\":\"t\",\"popContent\":\"c\"}")
                .getBooleanValue("cameraAuthorized"));
    }

    @Test
    public void securityAnswersTheDeviceFingerprint() {
        String fingerprint = FingerprintUtil.getDeviceFingerprint(activity);
        JSONObject answer = call("security", "{\"method\":\"obtainRiskControlData\"}");
        assertFalse(fingerprint.isEmpty());
        assertEquals(fingerprint, answer.getString("deviceFingerprinting"));
        assertEquals(fingerprint, answer.getString("deviceHash"));
    }

    @Test
    public void scanOpensTheScanPageWhichAnswersTheCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(bridge.callPlugin("scancode", activity, "2021000", JSONObject.parseObject("{\"method\":\"openScanCodeController\"}"),
                this::answer, () -> exits++));
        android.content.Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), page.getComponent().getClassName());
        Robolectric.buildActivity(CaptureActivity.class, page).setup().get()
                .handleDecodeResult(new Result("HB123", null, null, BarcodeFormat.QR_CODE), null);
        assertEquals("HB123", answers.get(0).getString("result"));
    }

    @Test
    public void scanAnswersAFailureWhenTheCameraIsRefused() {
        assertTrue(bridge.callPlugin("scancode", activity, "2021000", JSONObject.parseObject("{\"method\":\"openScanCodeController\"}"),
                this::answer, () -> exits++));
        ArrayList<View> cancel = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(cancel,
                activity.getString(com.cytavel.bundlelibrary.R.string.hm_dialog_cancel), View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();
        assertEquals(1, answers.size());
        assertFalse(answers.get(0).getBooleanValue("success"));
    }
}
