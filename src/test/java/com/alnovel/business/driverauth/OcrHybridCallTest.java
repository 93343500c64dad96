package com.alnovel.business.driverauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.alnovel.business.bridge.DriverAuthServiceImpl;
import com.alnovel.business.hybrid.model.OcrParseParam;
import com.alnovel.business.util.AesCipher;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.startup.StartupTasks;
import com.cytavel.routerprotocol.service.driverauth.DriverAuthServiceLocator;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A page's "business/hitch" getDriverLicenseOcrInfo call reaches the registered driver-auth service, which opens the OCR screen; its result goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class OcrHybridCallTest {

    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken(null);
        if (server != null) LocalHitchGateway.stop(server);
    }

    @Test
    public void pageCallOpensTheOcrScreenAndItsResultAnswersThePage() throws Exception {
        assertTrue(DriverAuthServiceLocator.INSTANCE.getDriverAuthService() instanceof DriverAuthServiceImpl);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, null, webView);
        HyCallEntity call = new HyCallEntity();
        call.setService("business/hitch");
        call.setAction("getDriverLicenseOcrInfo");
        // an older page names one upload type only
        call.setData("{\"bizScene\":\"202\",\"uploadType\":3}");
        call.setCallbackId("cb-9");

        bridges.handle(call);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(OcrActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1003, started.requestCode);
        OcrParseParam param = (OcrParseParam) started.intent.getSerializableExtra("key_parse_ocr_param");
        assertArrayEquals(new String[]{"3"}, param.getUploadTypes());
        assertFalse(param.getUseNewProcess());
        assertEquals("cb-9", param.getCallbackId());
        assertEquals("202", param.getBizScene());

        // the OCR screen: grey config, photo upload, then the licence answer encrypted as the app decrypts it
        StartupTasks.await();
        server = LocalHitchGateway.start();
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"ocrType\":101}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"url\":\"https://img.invalid/d.jpg\"}}"));
        String licence = AesCipher.INSTANCE.encrypt("{\"number\":\"D1234567\",\"name\":\"Li Lei\"}",
                "SECRET_KEY_PLACEHOLDER", "SECRET_IV_PLACEHOLDER");
        server.enqueue(new MockResponse().setBody(new JSONObject().put("code", 0).put("data", licence).toString()));
        OcrActivity ocr = Robolectric.buildActivity(OcrActivity.class, started.intent).setup().get();
        ocr.onActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("path", File.createTempFile("photo", ".jpg").getPath()));
        ocr.findViewById(R.id.llRoot).performClick();
        for (int i = 0; i < 150 && shadowOf(ocr).getResultIntent() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }

        bridges.handleOnActivityResult(1003, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("cb-9") && js.contains("D1234567") && js.contains("Li Lei"));
    }

    @Test
    public void aCallWithoutUploadTypeOpensNothing() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HybridServiceManager bridges = new HybridServiceManager(page, null, new WebView(page));
        HyCallEntity call = new HyCallEntity();
        call.setService("business/hitch");
        call.setAction("getDriverLicenseOcrInfo");
        call.setData("{\"bizScene\":\"202\",\"uploadType\":null}");
        call.setCallbackId("cb-1");

        bridges.handle(call);

        assertEquals(null, shadowOf(page).getNextStartedActivityForResult());
    }
}
