package com.cytavel.bundlelibrary.web.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltalor.hzk.R;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.paybundle.view.EasyBikePayView;
import com.dalbelio.hybrid.control.HybridCode;
import com.dalbelio.hybrid.HybridManager;
import com.dalbelio.hybrid.control.HybridControl;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The "Pay" bridge, as HLPlatformServiceInit registers it, paying one pay type from a page. */
@RunWith(RobolectricTestRunner.class)
public class HybridPayServiceTest {

    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        AccountManager.getInstance().getAccountDao().clearLoginCache();
        AccountManager.getInstance().getAccountDao().clearLoginState();
        server.shutdown();
    }

    @Test
    public void onePayTypeFetchesThePayConfigAndAnswersUnpaid() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"token\":\"t-1\",\"key\":\"k-1\"}");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"wxAction\":\"wx.pre\",\"aliAction\":\"ali.pre\"}}"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        String payData = new JSONObject().put("amount", "1.50").put("businessType", "bike")
                .put("apiAddress", server.url("/api").toString()).put("actionName", "pay.config").toString();
        bridge.callNative("{\"service\":\"Pay\",\"action\":\"showNativePayComponent\",\"callbackId\":\"7\","
                + "\"data\":{\"payTypeList\":[2],\"payData\":" + payData + "}}");
        ShadowLooper.idleMainLooper();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        JSONObject body = new JSONObject(request.getBody().readUtf8());
        assertEquals("pay.config", body.getString("action"));
        assertEquals("bike", body.getString("businessType"));
        assertEquals("t-1", body.getString("token"));

        String url = null;
        for (int i = 0; i < 50 && url == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            url = shadowOf(webView).getLastLoadedUrl();
        }
        assertNotNull(url);
        JSONObject answer = new JSONObject(url.substring("javascript:callBack(".length(), url.lastIndexOf(')')));
        assertEquals("7", answer.getString("callbackId"));
        assertEquals(HybridCode.FAIL.getCode(), answer.getInt("code"));
    }

    @Test
    public void severalPayTypesShowThePickerAndPayTheTappedOne() throws Exception {
        AccountManager.getInstance().getAccountInfo().setToken("t-1");
        AccountManager.getInstance().getAccountDao().setUserInfo("{\"token\":\"t-1\",\"key\":\"k-1\"}");
        server.enqueue(new MockResponse().setBody("{\"code\":0,\"data\":{\"wxAction\":\"wx.pre\",\"aliAction\":\"ali.pre\"}}"));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        new HybridManager().init(activity, () -> activity, webView, "AppFunctions");
        HybridControl bridge = (HybridControl) shadowOf(webView).getJavascriptInterface("AppFunctions");
        String payData = new JSONObject().put("amount", "1.50").put("businessType", "bike")
                .put("apiAddress", server.url("/api").toString()).put("actionName", "pay.config").toString();
        bridge.callNative("{\"service\":\"Pay\",\"action\":\"showNativePayComponent\",\"callbackId\":\"8\","
                + "\"data\":{\"payTypeList\":[1,2],\"payData\":" + payData + "}}");
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0) instanceof EasyBikePayView);
        assertTrue(((TextView) dialog.findViewById(R.id.pay_type_price)).getText().toString().contains("1.50"));
        assertEquals(View.GONE, dialog.findViewById(R.id.pay_type_balance_layout).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.pay_type_wx_layout).getVisibility());

        dialog.findViewById(R.id.pay_type_wx_layout).performClick();
        ImageView wxCheck = dialog.findViewById(R.id.pay_type_wx_check);
        assertEquals(R.drawable.bundle_pay_check_yes, shadowOf(wxCheck.getDrawable()).getCreatedFromResId());
        assertEquals(0, server.getRequestCount());
        dialog.findViewById(R.id.pay_view_submit).performClick();

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertEquals("pay.config", new JSONObject(request.getBody().readUtf8()).getString("action"));
    }
}
