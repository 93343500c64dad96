package com.alnovel.business.driverauth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alnovel.business.bridge.DriverAuthServiceImpl;
import com.alnovel.business.hybrid.model.OcrParseParam;
import com.cytavel.routerprotocol.service.driverauth.DriverAuthServiceLocator;
import com.dalbelio.hybrid.HybridServiceManager;
import com.dalbelio.hybrid.entity.HyCallEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A page's "business/hitch" getDriverLicenseOcrInfo call reaches the registered driver-auth service, which opens the OCR screen; its result goes back to the page. */
@RunWith(RobolectricTestRunner.class)
public class OcrHybridCallTest {

    @Test
    public void pageCallOpensTheOcrScreenAndItsResultAnswersThePage() {
        assertTrue(DriverAuthServiceLocator.INSTANCE.getDriverAuthService() instanceof DriverAuthServiceImpl);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(page);
        HybridServiceManager bridges = new HybridServiceManager(page, null, webView);
        HyCallEntity call = new HyCallEntity();
        call.setService("business/hitch");
        call.setAction("getDriverLicenseOcrInfo");
        // an older page names one upload type only
        call.setData("{\"bizScene\":\"202\",\"uploadType\":4}");
        call.setCallbackId("cb-9");

        bridges.handle(call);

        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(OcrActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1003, started.requestCode);
        OcrParseParam param = (OcrParseParam) started.intent.getSerializableExtra("key_parse_ocr_param");
        assertArrayEquals(new String[]{"4"}, param.getUploadTypes());
        assertFalse(param.getUseNewProcess());
        assertEquals("cb-9", param.getCallbackId());
        assertEquals("202", param.getBizScene());

        bridges.handleOnActivityResult(1003, Activity.RESULT_OK, new Intent()
                .putExtra("key_callback_id", "cb-9").putExtra("key_scan_code_result", "{\"validateResult\":1}"));
        String js = shadowOf(webView).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("cb-9") && js.contains("validateResult"));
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
