/*
 * Bridges the mywebview SDK's WebViewClient callbacks to an APWebViewClient, handing the client
 * the wrapping APWebView instead of the SDK WebView. Most callbacks forward only when a client is
 * set, and SDK handler, error and response objects are wrapped or converted into the types the
 * client expects. Two callbacks carry their own logic. Render-process loss logs the event and may
 * schedule a reload, limited by a remote config and a per-instance crash counter. Request
 * interception rebuilds a client-supplied response with no-cache and cross-origin headers.
 * onPageStarted takes a traffic snapshot that onPageFinished subtracts from.
 */
package com.alipay.mobile.nebulamyweb.impl;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.log.H5LogData;
import com.alipay.mobile.nebula.log.H5LogUtil;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5ResourceCORSUtil;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess.MYWebMultiProcess;
import com.alipay.mobile.nebulamyweb.util.CommonUtil;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mywebview.sdk.ClientCertRequest;
import com.alipay.mywebview.sdk.HttpAuthHandler;
import com.alipay.mywebview.sdk.RenderProcessGoneDetail;
import com.alipay.mywebview.sdk.SafeBrowsingResponse;
import com.alipay.mywebview.sdk.SslErrorHandler;
import com.alipay.mywebview.sdk.WebResourceRequest;
import com.alipay.mywebview.sdk.WebResourceResponse;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/*package*/ class UCWebViewClient extends WebViewClient {

    private static final String TAG = "H5UCWebViewClient";

    /**
     * Receives the forwarded callbacks and may be null; then most callbacks do nothing, and the
     * should* methods return false or null.
     */
    private APWebViewClient mClient;
    /**
     * Passed to the client in place of the SDK WebView argument; when it is a UCWebView, the
     * page-start and render-loss paths also call its own methods.
     */
    private APWebView mAPView;

    /**
     * Counts render-process losses that reached the reload-limit check in
     * shouldRestoreRenderProcess; it is never reset, so the limit applies over this client's whole
     * lifetime.
     */
    private int mRenderProcessGoneCalledCount = 0;

    /*package*/ UCWebViewClient(APWebView webview, APWebViewClient client) {
        this.mAPView = webview;
        this.mClient = client;
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        // Maps the SDK's first non-empty draw to the client's first-visual-render callback.
        if (mClient != null) {
            mClient.onFirstVisuallyRender(mAPView);
        }
    }

    @Override
    public void doUpdateVisitedHistory(WebView webview, String s, boolean b) {
        if (mClient != null) {
            mClient.doUpdateVisitedHistory(mAPView, s, b);
        }
    }

    @Override
    public void onFormResubmission(WebView webview, Message message, Message message1) {
        if (mClient != null)
            mClient.onFormResubmission(mAPView, message, message1);
    }

    @Override
    public void onLoadResource(WebView webview, String s) {
        if (mClient != null)
            mClient.onLoadResource(mAPView, s);
    }

    @Override
    public void onPageFinished(WebView webview, String url) {
        if (mClient != null) {
            // Traffic used by the page is the current reading minus the snapshot taken in
            // onPageStarted.
            long trafficFlow = getTrafficFlow() - mCurrentTrafficFlow;
            mClient.onPageFinished(mAPView, url, trafficFlow);
        }
    }

    private long getTrafficFlow() {
        return 0L;
    }

    /**
     * Traffic reading recorded at page start and read back at page finish.
     */
    private long mCurrentTrafficFlow;

    @Override
    public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
        if (mClient != null) {
            // Taken before the client is told, so the later subtraction in onPageFinished covers
            // the whole load.
            mCurrentTrafficFlow = getTrafficFlow();
            // The instanceof check guards the cast; other APWebView types get no
            // clearPageStartUnCalled call.
            if (mAPView != null && mAPView instanceof UCWebView) {
                 ((UCWebView)mAPView).clearPageStartUnCalled();
            }
            mClient.onPageStarted(mAPView, url, bitmap);
        }
    }

    @Override
    public void onReceivedClientCertRequest(WebView webview, ClientCertRequest clientcertrequest) {
        // Left to the SDK default; the client is not consulted for certificate requests.
        super.onReceivedClientCertRequest(webview, clientcertrequest);
    }

    @Override
    public void onReceivedDispatchResponse(HashMap<String, String> hashmap) {
        if (mClient != null) {
            // SDK dispatch responses arrive as a string map and go to the client as a resource
            // response.
            mClient.onResourceResponse(mAPView, hashmap);
        }
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String url) {
        if (mClient != null) {
            mClient.onReceivedError(mAPView, errorCode, description, url);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webview, HttpAuthHandler httpauthhandler,
                                          String host, String realm) {
        // The SDK handler is wrapped so the client can answer the auth challenge through its own
        // handler type.
        if (mClient != null)
            mClient.onReceivedHttpAuthRequest(mAPView,
                    new UCHttpAuthHandler(httpauthhandler), host, realm);
    }

    @Override
    public void onReceivedHttpError(WebView webview, WebResourceRequest webresourcerequest, WebResourceResponse webresourceresponse) {
        if (mClient != null) {
            // Status 0 and an empty URL are used when the SDK passes no response or request, so
            // the client is still called whenever mClient is set.
            int status = 0;
            if (webresourceresponse != null) {
                status = webresourceresponse.getStatusCode();
            }

            String url = "";
            if (webresourcerequest != null) {
                url = webresourcerequest.getUrl().toString();
            }

            mClient.onReceivedHttpError(mAPView, status, url);
        }
    }

    @Override
    public void onReceivedLoginRequest(WebView webview, String s, String s1, String s2) {
        super.onReceivedLoginRequest(webview, s, s1, s2);
    }

    @Override
    public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror) {
        if (mClient != null) {
            // Both the handler and the platform SslError are wrapped, so the client chooses to
            // proceed or cancel through its own types.
            mClient.onReceivedSslError(mAPView, 
            		new UCSslErrorHandler(sslerrorhandler),
            		new UCSslError(0, null, sslerror));
        }
    }

    @Override
    public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail) {
        H5Log.d(TAG, "onRenderProcessGone");
        // Decided before logging so the outcome can be recorded as canRestore; this call may also
        // advance the crash counter.
        boolean canReload = shouldRestoreRenderProcess();
        // Reports the render state to MYWebMultiProcess as inited before any reload is scheduled.
        MYWebMultiProcess.changeRenderState(-1, -1, "inited", "");
        H5LogData logData = H5LogData.seedId("H5_UC_RENDER_PROCESS_RESTORE");
        if (mClient != null) {
            logData.param1().add("url", mClient.getPageUrl());
        }
        logData.param3().add("canRestore", canReload);
        // Uses the same MANUFACTURER#MODEL#SDK_INT format as the deviceList entries checked in
        // shouldRestoreRenderProcess.
        logData.param3().add("phoneInfo", Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT);
        logData.param3().add("isFg", CommonUtil.isForeground());
        if (mAPView != null && mAPView instanceof UCWebView) {
            logData.param3().add("isStaticWebView", ((UCWebView)mAPView).isMultiProcessPreCreate());
        }
        H5LogUtil.logNebulaTech(logData);
        // Returning true tells the SDK the loss was handled. The reload is posted to the main
        // thread after 100 ms, mAPView is checked again inside the Runnable, and a failed reload
        // is only logged.
        if (canReload && mAPView != null) {
            H5Utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mAPView != null) {
                            mAPView.reload();
                        }
                    } catch (Throwable e) {
                        H5Log.w(TAG, "mywebview reload failed!", e);
                    }
                }
            }, 100L);
            return true;
        }
        // False when restore is disallowed or there is no view, leaving the loss to the SDK's
        // default handling.
        return false;
    }

    /**
     * 是否应该恢复渲染进程：受配置的设备、系统版本及重载次数上限（默认3次）限制
     * @return
     */
    private boolean shouldRestoreRenderProcess() {
        // Checks run in order: the global switch, an exact device match, an SDK-level match, then
        // the reload limit. Any disabling match returns before the counter is touched.
        JSONObject config = H5ConfigUtil.getConfigJSONObject("h5_ucDisableRenderProcessReload");
        if (H5Utils.getBoolean(config, "all", false)) {
            H5Log.d(TAG, "disableRenderProcessReload all");
            return false;
        }

        JSONArray deviceList = H5Utils.getJSONArray(config, "deviceList", null);
        if (deviceList != null && !deviceList.isEmpty()) {
            // A deviceList entry must equal this whole string exactly, so an entry for the same
            // model on another SDK level does not match.
            String curDevice = Build.MANUFACTURER + "#" + Build.MODEL + "#" + Build.VERSION.SDK_INT;
            for (int i = 0; i < deviceList.size(); ++i) {
                if (TextUtils.equals(curDevice, deviceList.getString(i))) {
                    H5Log.d(TAG, "disableRenderProcessReload device " + curDevice);
                    return false;
                }
            }
        }

        JSONArray sdkIntList = H5Utils.getJSONArray(config, "sdkIntList", null);
        if (sdkIntList != null && !sdkIntList.isEmpty()) {
            for (int i = 0; i < sdkIntList.size(); ++i) {
                if (Build.VERSION.SDK_INT == sdkIntList.getIntValue(i)) {
                    H5Log.d(TAG, "disableRenderProcessReload sdkint" + Build.VERSION.SDK_INT);
                    return false;
                }
            }
        }

        // Defaults to 3 when the config or the key is absent.
        int count = H5Utils.getInt(config, "reloadTime", 3);

        // Incremented before the comparison: with a limit of 3, calls one to three return true,
        // and the fourth and later return false.
        ++mRenderProcessGoneCalledCount;
        if (mRenderProcessGoneCalledCount > count) {
            H5Log.d(TAG, "render process crash many times, do not restore");
            return false;
        }
        return true;
    }

    @Override
    public void onSafeBrowsingHit(WebView webview, WebResourceRequest webresourcerequest, int i, SafeBrowsingResponse safebrowsingresponse) {
        super.onSafeBrowsingHit(webview, webresourcerequest, i, safebrowsingresponse);
    }

    @Override
    public void onScaleChanged(WebView webview, float f, float f1) {
        if (mClient != null) {
            mClient.onScaleChanged(mAPView, f, f1);
        }
    }

    @Override
    public void onUnhandledInputEvent(WebView webview, InputEvent inputevent) {
        super.onUnhandledInputEvent(webview, inputevent);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webview, KeyEvent keyevent) {
        // Both view and client must be set, unlike most callbacks, which only check the client.
        if (mAPView != null && this.mClient != null) {
            this.mClient.onUnhandledKeyEvent(mAPView, keyevent);
        }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webview, WebResourceRequest webresourcerequest) {
        // Returning null lets the SDK load the resource itself.
        if (mClient == null || webview == null || webresourcerequest.getUrl() == null) {
            return null;
        }

        String resUrl = webresourcerequest.getUrl().toString();
        // The client answers with a platform android.webkit response, whose MIME type, encoding
        // and data are copied into the SDK's response type.
        android.webkit.WebResourceResponse response = mClient.shouldInterceptRequest(mAPView, resUrl);
        if (response != null) {
            WebResourceResponse ucResponse = new WebResourceResponse(
                    response.getMimeType(),
                    response.getEncoding(),
                    response.getData());
            Map<String, String> headers = new HashMap<>();
            // Platform response headers are read only on API 21 and above, and only when the
            // h5_reuse_response_header config equals YES, ignoring case.
            if (Build.VERSION.SDK_INT >= 21) {
                if ("YES".equalsIgnoreCase(H5ConfigUtil.getConfig("h5_reuse_response_header")) && response.getResponseHeaders() != null) {
                    headers.putAll(response.getResponseHeaders());
                }
            }
            // Put after the copy, so it replaces any Cache-Control from the client's response.
            headers.put("Cache-Control", "no-cache");

            //覆盖 access control，避免跨域问题
            String pageUrl = mClient.getPageUrl();
            // When the page URL is known and the resource needs it, this first rule puts the
            // header without checking for one, so it replaces a copied
            // Access-Control-Allow-Origin; the two rules below only fill the header while it is
            // still absent.
            if (pageUrl != null) {
                boolean needAddHeader = H5ResourceCORSUtil.needAddHeader(resUrl);
                if (needAddHeader) {
                    String lastPageUrl = H5ResourceCORSUtil.getCORSUrl(pageUrl);
                    if (lastPageUrl != null) {
                        headers.put("Access-Control-Allow-Origin", lastPageUrl);
                    }
                }
            }

            // Computed once and reused by both fallback rules, which also require a non-empty page
            // URL.
            String cors = H5ResourceCORSUtil.getCORSUrl(pageUrl);
            boolean origin = headers.containsKey("Access-Control-Allow-Origin");
            if (!origin && H5Utils.enableCheckCrossOrigin() && H5Utils.containNebulaAddcors(resUrl)) {
                if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(cors)) {
                    headers.put("Access-Control-Allow-Origin", cors);
                }
            }
            if (!headers.containsKey("Access-Control-Allow-Origin") && H5Utils.addChooseImageCrossOrigin(resUrl)) {//图片选择的资源补充跨域头
                if (!TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(cors)) {
                    headers.put("Access-Control-Allow-Origin", cors);
                }
            }
            // Headers are set even when the map holds only Cache-Control.
            ucResponse.setResponseHeaders(headers);
            return ucResponse;
        }
        return null;
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webview, KeyEvent keyevent) {
        // False without a client, so the SDK handles the key itself.
        return mClient != null && mClient.shouldOverrideKeyEvent(mAPView, keyevent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest webresourcerequest) {
        // The request URL is read before the client check, then handed to the client as a string.
        String url = webresourcerequest.getUrl().toString();
        return mClient != null && mClient.shouldOverrideUrlLoading(mAPView, url);
    }
}
