package com.cytavel.facebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.util.Size;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.cytavel.facebundle.custom.FaceAuthAct;
import com.cytavel.facebundle.custom.HelloFaceVerifyAct;
import com.cytavel.facebundle.custom.HelloFaceVerifyActP;
import com.cytavel.facebundle.custom.FaceVerifyConstants;
import com.cytavel.facebundle.model.AuthSuccessData;
import com.cytavel.facebundle.model.FaceAuthConfig;
import com.cytavel.networking.http.core.HttpClient;
import com.cytavel.networking.http.core.NetworkConfig;
import com.cytavel.routerprotocol.service.facebundle.FaceAuthLauncher;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

/** Face auth: the agreement screen, the hand-on through FaceBundleRegistry, the SDK's failure path. */
@RunWith(RobolectricTestRunner.class)
public class FaceAuthFlowTest {

    private MockWebServer server;
    private final AtomicReference<String> result = new AtomicReference<>();
    private Activity caller;

    private final FaceAuthProvider.AuthListener2 listener = new FaceAuthProvider.AuthListener2() {
        @Override
        public void onAuthSuccess(AuthSuccessData data) {
            result.set("success");
        }

        @Override
        public void onAuthFail(String errCode, String errMsg) {
            result.set(errCode + ":" + errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        NetworkConfig config = new NetworkConfig();
        config.setBaseUrl(server.url("/gw/").toString());
        config.setCryptoEnabled(false);
        HttpClient.INSTANCE.init(RuntimeEnvironment.getApplication(), config);
        // the start throttle is per process; each test starts as the first click
        Field last = FaceAuthManager.class.getDeclaredField("lastStartTime");
        last.setAccessible(true);
        last.setLong(FaceAuthManager.INSTANCE, 0L);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private Intent awaitStarted() throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        await(() -> {
            started.set(shadowOf(caller).getNextStartedActivity());
            return started.get() != null;
        });
        return started.get();
    }

    private static MockResponse ok(String data) {
        return new MockResponse().setBody("{\"code\":0,\"data\":" + data + "}");
    }

    @Test
    public void agreementScreenThenLauncherHandsOnAndSdkFailureIsReported() throws Exception {
        server.enqueue(ok("{\"status\":1,\"url\":\"https://example.invalid/agreement\",\"ver\":\"v3\",\"authItems\":[\"face\"]}"));
        server.enqueue(ok("{\"status\":1}"));
        server.enqueue(ok("{\"certifyId\":\"cert-1\"}"));
        server.enqueue(ok("{\"authStatus\":0}"));

        FaceAuthManager.INSTANCE.startFaceAuth(
                new FaceAuthConfig(caller, "{\"transactionId\":\"tx-1\",\"provider\":\"ALI_ANT\"}"), listener);
        Intent intent = awaitStarted();
        assertEquals(FaceAuthAct.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("auth_type"));

        FaceAuthAct screen = Robolectric.buildActivity(FaceAuthAct.class, intent).setup().get();
        assertEquals("人脸识别授权", ((TextView) screen.findViewById(R.id.bio_single_auth_title)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_choose).getVisibility());

        // the security centre's hand-on: FaceBundleService is found through the registry
        FaceAuthLauncher.INSTANCE.openFaceAuth();
        await(() -> result.get() != null);

        assertEquals("0:认证失败请重试", result.get());
        JSONObject agreement = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("bio.auth.agreement", agreement.getString("action"));
        assertEquals("tx-1", agreement.getString("transactionId"));
        JSONObject submit = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("bio.auth.agreement.submit", submit.getString("action"));
        assertEquals("v3", submit.getString("ver"));
        assertEquals("bio.auth.appAnt.init", new JSONObject(server.takeRequest().getBody().readUtf8()).getString("action"));
        JSONObject process = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals("bio.auth.process", process.getString("action"));
        // the stand-in SDK cannot verify a face here and answers its system-error code
        assertEquals(2003, process.getInt("code"));
    }

    @Test
    public void closingTheDeclarationCancelsAndTheProviderNeverStarts() throws Exception {
        String data = "{\"transactionId\":\"tx-2\",\"provider\":\"ALI_ANT\",\"requestData\":{\"commonInitData\":"
                + "{\"authAgreementResponse\":{\"status\":2,\"url\":\"https://example.invalid/d\",\"authItems\":[\"a\"]}}}}";
        FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(caller, data), listener);
        Intent intent = awaitStarted();
        FaceAuthAct screen = Robolectric.buildActivity(FaceAuthAct.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.iv_choose).getVisibility());

        screen.findViewById(R.id.bio_single_scan_success_close).performClick();
        assertEquals("null:取消人脸识别", result.get());
        assertTrue(screen.isFinishing());
        // the pending start was dropped with the pause
        FaceAuthLauncher.INSTANCE.openFaceAuth();
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void deniedCameraAsksAgainUnderThePermissionTitle() throws Exception {
        String data = "{\"transactionId\":\"tx-4\",\"provider\":\"ALI_ANT\",\"requestData\":{\"commonInitData\":"
                + "{\"authAgreementResponse\":{\"status\":2,\"url\":\"https://example.invalid/d\",\"authItems\":[\"a\"]}}}}";
        FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(caller, data), listener);
        FaceAuthAct screen = Robolectric.buildActivity(FaceAuthAct.class, awaitStarted()).setup().get();

        screen.onRequestPermissionsResult(FaceVerifyConstants.INSTANCE.getDefaultFlag(),
                FaceVerifyConstants.INSTANCE.getPermissionList(), new int[]{PackageManager.PERMISSION_DENIED});

        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(screen.getString(R.string.hello_permissions_title),
                ((TextView) root.findViewWithTag("tag_title_text_view")).getText().toString());
        assertEquals(screen.getString(R.string.hello_face_verify_permission_des),
                ((TextView) root.findViewWithTag("tag_content_text_view")).getText().toString());
    }

    @Test
    public void dataWithoutATransactionIdFailsTheListener() {
        FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(caller, "{\"provider\":\"ALI_ANT\"}"), listener);
        assertEquals("null:transactionId为空", result.get());
    }

    @Test
    public void unknownProviderFailsAtOnceAndARepeatClickIsThrottled() throws Exception {
        String data = "{\"transactionId\":\"tx-3\",\"provider\":\"NONE\",\"requestData\":{\"commonInitData\":"
                + "{\"authAgreementResponse\":{\"status\":0}}}}";
        FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(caller, data), listener);
        await(() -> result.get() != null);
        assertEquals("-10001:人脸识别方式(NONE)不存在", result.get());

        FaceAuthManager.INSTANCE.startFaceAuth(new FaceAuthConfig(caller, data), listener);
        assertEquals("null:请勿频繁点击", result.get());
    }

    @Test
    public void pauseWhileTheCameraIsStillOpeningClosesWithoutHanging() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraCharacteristics camera = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(camera).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        shadowOf(caller.getSystemService(CameraManager.class)).addCamera("0", camera);
        for (Class<? extends Activity> screenClass : Arrays.asList(HelloFaceVerifyActP.class, HelloFaceVerifyAct.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(screenClass).setup();
            TextureView preview = screen.get().findViewById(R.id.texture_preview);
            preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 480);

            // the pause comes before the open is reported; a close stuck on it is interrupted after 3 s
            Thread main = Thread.currentThread();
            Thread watchdog = new Thread(() -> {
                try {
                    Thread.sleep(3000);
                    main.interrupt();
                } catch (InterruptedException done) {
                    // the close returned in time
                }
            });
            watchdog.start();
            screen.pause();
            watchdog.interrupt();
            watchdog.join();
            Thread.interrupted();
            assertNotEquals("InterruptedException 321", ShadowToast.getTextOfLatestToast());
        }
    }
}
