/*
 * Adapts the SDK WebView's callbacks to a Nebula-style APWebViewClient, passing the
 * APWebViewAdapter in place of the SDK WebView, and most callbacks forward only when that client
 * is non-null. onPageStarted snapshots the bytes received by the app's uid, and onPageFinished
 * subtracts that snapshot to report page traffic. On finish it also records the render and GPU
 * process modes as tracker attributes, and logs one status event, only in the main process and
 * only the first time. shouldInterceptRequest answers favicon and worker-script requests itself;
 * other requests go to the wrapped client, and headers are added to its response. Two static
 * fields are shared by every instance: the last started URL and the report-once flag.
 */
package com.alipay.mywebview.sdk_shell;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.TrafficStats;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mywebview.adapter.APWebViewAdapter;
import com.alipay.mywebview.adapter.H5Environment;
import com.alipay.mywebview.adapter.H5LogData;
import com.alipay.mywebview.adapter.H5LogUtil;
import com.alipay.mywebview.adapter.H5ResourceCORSUtil;
import com.alipay.mywebview.adapter.H5ResourceManager;
import com.alipay.mywebview.adapter.H5Utils;
import com.alipay.mywebview.sdk.HttpAuthHandler;
import com.alipay.mywebview.sdk.RenderProcessGoneDetail;
import com.alipay.mywebview.sdk.SslErrorHandler;
import com.alipay.mywebview.sdk.WebResourceRequest;
import com.alipay.mywebview.sdk.WebResourceResponse;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewClient;
import com.alipay.mywebview.sdk.WebViewCoreStatus;
import com.alipay.mywebview.sdk.extension.EmbedViewConfig;
import com.alipay.mywebview.sdk.extension.IEmbedView;
import com.alipay.mywebview.sdk.extension.IEmbedViewContainer;
import com.alipay.mywebview.sdk_shell.multiprocess.MYWebMultiProcess;
import com.alipay.mywebview.sdk_shell.multiprocess.WebViewManager;
import com.alipay.mywebview.sdk_shell.util.MYWebConfigUtil;
import com.mpaas.mriver.integration.page.MRPage;
import com.mpaas.mriver.mrivermyweb.api.O;
import com.mpaas.mriver.nebula.api.webview.APWebViewClient;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds one adapter and client pair; the page and app used for tracking can be replaced later
 * through setPage and setApp.
 */
class MYWebViewClient extends WebViewClient {
    
    private static final String TAG = "MYWebViewClient";

    /**
     * Passed to every forwarded callback instead of the SDK view, so the wrapped client only ever
     * sees the adapter.
     */
    private APWebViewAdapter mAPWebView;
    private APWebViewClient mAPWebViewClient;
    /**
     * May be null; onPageFinished then falls back to mNebulaApp when choosing the app to track.
     */
    private Page mNebulaXPage;

    /**
     * Snapshot set in onPageStarted only when a wrapped client exists, which matches the only case
     * where onPageFinished reads it; it stays 0 until the first start.
     */
    private long mCurrentTrafficFlow;
    private App mNebulaApp;

    /**
     * Static, so it holds the URL of the last page started by any instance in the process, not
     * only this one.
     */
    private static String sLastResponsiveUrl;

    MYWebViewClient(APWebViewAdapter apWebView, APWebViewClient apWebViewClient, Page page) {
        this.mAPWebViewClient = apWebViewClient;
        this.mAPWebView = apWebView;
        this.mNebulaXPage = page;
        // Resolved once; getTrafficFlow counts every byte received by this uid, so other loads
        // running during a page are included in its difference.
        uid = H5Utils.getUid(H5Environment.getContext());
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.doUpdateVisitedHistory(mAPWebView, url, isReload);
        }
    }

    public APWebViewClient getAPWebViewClient() {
        return mAPWebViewClient;
    }

    @Override
    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        // Embed views are supplied only for MYWebView-backed adapters; every other adapter gets
        // null.
        if (mAPWebView.isMYWebView()) {
            return mAPWebView.getEmbedView(config, container);
        }
        return null;
    }

    @Override
    public void onFirstVisuallyNonEmptyDraw() {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onFirstVisuallyRender(mAPWebView);
        }
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onFormResubmission(mAPWebView, dontResend, resend);
        }
    }

    @Override
    public void onGpuProcessGone(String s) {
        RVLogger.d(TAG, "onGpuProcessGone " + s);
        super.onGpuProcessGone(s);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onLoadResource(mAPWebView, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (mAPWebViewClient != null) {
            // Example: 1,000,000 bytes at start and 1,250,000 at finish report 250,000. A failed
            // read yields 0 at either end, and a finish with no prior start subtracts 0.
            long afterPageFinishTraffic = getTrafficFlow();
            long differTraffic = afterPageFinishTraffic - mCurrentTrafficFlow;
            mAPWebViewClient.onPageFinished(mAPWebView, url, differTraffic);
        }
        if (view != null) {
            // Prefers the current page's app and uses the one from setApp only when no page is
            // set.
            final App app = (mNebulaXPage != null) ? mNebulaXPage.getApp() : mNebulaApp;
            renderProcessReady(view, app);
        }
        // Runs for every finish, whether or not a client or view is present.
        WebViewManager.getInstance().changeWebViewState(view, "finish");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The view is dereferenced before any check, so unlike onPageFinished this callback needs
        // a non-null view.
        WebViewCoreStatus coreStatus = view.getCoreStatus();
        sLastResponsiveUrl = url;
        if (mAPWebViewClient != null) {
            // The snapshot is taken before forwarding, so bytes fetched while the wrapped client
            // handles the start are counted in this page's difference.
            mCurrentTrafficFlow = getTrafficFlow();
            mAPWebViewClient.onPageStarted(mAPWebView, url, favicon);
        }
        if (coreStatus != null && coreStatus.childProcessInfo != null) {
            if (mNebulaXPage instanceof MRPage
                    && ((MRPage) mNebulaXPage).getPageData() != null) {
                // A missing "rt" or "gt" entry gives -1, and these are stored on the page data
                // only for MRPage pages that have it.
                int renderProcMode = getValue(coreStatus.childProcessInfo, "rt", -1);
                int gpuProcMode = getValue(coreStatus.childProcessInfo, "gt", -1);
                ((MRPage) mNebulaXPage).getPageData().setMultiProcessMode(renderProcMode);
                ((MRPage) mNebulaXPage).getPageData().setGpuProcessMode(gpuProcMode);
            }
        }
    }

    private long getTrafficFlow() {

        // Any exception from the traffic query is swallowed, and 0 is returned in its place.
        long afterStatFlow = 0;
        try {
            afterStatFlow = TrafficStats.getUidRxBytes(uid);
        } catch (Exception e) {
        }
        return afterStatFlow;
    }

    @Override
    public void onReceivedDispatchResponse(HashMap<String, String> map) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onResourceResponse(mAPWebView, map);
        }
        try {
            // Only HTTP 200 dispatches count as finished loads; a missing or non-numeric httpcode
            // or size ends in the catch and is only logged.
            if (Integer.parseInt(map.get("httpcode")) == 200) {
                mAPWebViewClient.onResourceFinishLoad(mAPWebView, map.get("url"), Long.parseLong(map.get("size")));
            }
        } catch (Exception e) {
            RVLogger.w(TAG, "onResourceFinishLoad error: " + e);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onReceivedError(mAPWebView, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onReceivedHttpAuthRequest(mAPWebView, new MYHttpAuthHandler(handler), host, realm);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (mAPWebViewClient != null) {
            // A missing response reports status 0, and a missing request reports an empty URL.
            int statusCode = 0;
            if (errorResponse != null) {
                statusCode = errorResponse.getStatusCode();
            }
            String url = "";
            if (request != null) {
                url = request.getUrl().toString();
            }
            mAPWebViewClient.onReceivedHttpError(mAPWebView, statusCode, url);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onReceivedSslError(mAPWebView, new MYSslErrorHandler(handler), new MYSslError(0, null, error));
        }

    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // detail is read without a null check.
        RVLogger.d(TAG, "onRenderProcessGone didCrash: " + detail.didCrash() + ", rendererPriorityAtExit: " + detail.rendererPriorityAtExit());
        // Resets the multi-process render state to -1 modes and "inited", then re-evaluates
        // MYRender use for the page's app while discarding the result.
        MYWebMultiProcess.changeRenderState(-1, -1, "inited", "");
        if (mNebulaXPage != null) {
            MYWebConfigUtil.isRunWithMYRender(view, mNebulaXPage.getApp());
        }
        // Returns false, reporting the crash as not handled by this client.
        return false;
    }

    private int uid;

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onScaleChanged(mAPWebView, oldScale, newScale);
        }
    }


    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        if (mAPWebViewClient != null) {
            mAPWebViewClient.onUnhandledKeyEvent(mAPWebView, event);
        }
    }

    @Override
    public String populateErrorPage(WebView view, String failingUrl, int statusCode, String description) {
        // Returns an empty string for every failing URL, status and description.
        return "";
    }

    void setApp(App app) {
        this.mNebulaApp = app;
    }

    void setPage(Page page) {
        this.mNebulaXPage = page;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

        String reqUrl = null;
        // Without a wrapped client no request is intercepted, and the method falls through to
        // null.
        if (mAPWebViewClient != null) {
            reqUrl = request.getUrl().toString();
            if (TextUtils.isEmpty(reqUrl)) {
                return null;
            }

            // Unless enabled by config, answer favicon requests with an empty image
            if (reqUrl.endsWith("favicon.ico") &&
                    "false".equalsIgnoreCase(RVProxy.get(RVConfigService.class).getConfigWithProcessCache("myweb_enableFaviconIco", "false"))) {
                RVLogger.d(TAG, "shouldInterceptRequest reject favicon.ico");
                // A zero-length body with a wildcard origin and no-cache lets the page read the
                // reply without it being cached. The config default is "false", so favicons are
                // rejected unless the setting holds another value.
                WebResourceResponse response = new WebResourceResponse("image/jpeg", "UTF-8",
                        new ByteArrayInputStream(new byte[]{}, 0, 0));
                Map<String, String> mm = new HashMap<String, String>();
                mm.put("Access-Control-Allow-Origin", "*");
                mm.put("Cache-Control", "no-cache");
                response.setResponseHeaders(mm);
                return response;
            }

            if (reqUrl.endsWith("myworkerjs.js")) {
                // The script is read as a raw resource from the "mywebview-android-sdk" bundle;
                // empty content returns null, leaving the request unintercepted.
                Resources resources = LauncherApplicationAgent.getInstance().getBundleContext().getResourcesByBundle("mywebview-android-sdk");
                String workerJsContent = H5ResourceManager.readRawFromResource(O.raw.myworkerjs, resources);
                RVLogger.d(TAG, "shouldInterceptRequest myworkerjs ");
                if (TextUtils.isEmpty(workerJsContent)) {
                    return null;
                }

                // The "{bridge_token}" placeholder in the script is replaced by the fixed prefix
                // "MYWorker-".
                String newWorkerJsContent = workerJsContent.replace("{bridge_token}", "MYWorker-");
                try {
                    // Built as a platform response first, then copied into the SDK type with the
                    // same headers. Any throwable is logged, and the request then goes through the
                    // general delegation below.
                    android.webkit.WebResourceResponse webResourceResponse = new android.webkit.WebResourceResponse("application/javascript", "UTF-8",
                            new ByteArrayInputStream(newWorkerJsContent.getBytes("utf-8")));
                    Map<String, String> mm = new HashMap<String, String>();
                    mm.put("Access-Control-Allow-Origin", "*");
                    mm.put("Cache-Control", "no-cache");
                    webResourceResponse.setResponseHeaders(mm);
                    WebResourceResponse response = new WebResourceResponse(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
                    response.setResponseHeaders(mm);
                    return response;
                } catch (Throwable e) {
                    RVLogger.e(TAG, e);
                }
            }

            MYWebResourceRequest MYWebResourceRequest = new MYWebResourceRequest(request);
            // The wrapped client sees the request through MYWebResourceRequest, and a null answer
            // means the request is not intercepted.
            android.webkit.WebResourceResponse webkitWebResourceResponse = mAPWebViewClient.shouldInterceptRequest(mAPWebView, MYWebResourceRequest);
            if (webkitWebResourceResponse == null) {
                return null;
            }

            WebResourceResponse response = new WebResourceResponse(webkitWebResourceResponse.getMimeType(), webkitWebResourceResponse.getEncoding(), webkitWebResourceResponse.getData());
            String url = request.getUrl().toString();
            // getResponseHeaders exists only from API 21. Below that, or when the client set no
            // headers, an empty map is used; otherwise the client's own map is edited in place.
            Map<String, String> responseHeaders = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? webkitWebResourceResponse.getResponseHeaders() : null);
            if (responseHeaders == null) {
                responseHeaders = new HashMap<String, String>();
            }
            // Overwrites any Cache-Control the wrapped client set.
            responseHeaders.put("Cache-Control", "no-cache");
            String pageUrl = mAPWebViewClient.getPageUrl();
            // Three origin rules are tried in order, each only while no
            // Access-Control-Allow-Origin exists, so a header from the wrapped client is kept and
            // the first matching rule wins.
            if (!responseHeaders.containsKey("Access-Control-Allow-Origin") && pageUrl != null && H5ResourceCORSUtil.needAddHeader(url)) {
                String origin = H5ResourceCORSUtil.getCORSUrl(pageUrl);
                if (origin != null) {
                    responseHeaders.put("Access-Control-Allow-Origin", origin);
                }
            }
            // The origin derived from the page URL is shared by the second and third rules, and
            // both also require it and the page URL to be non-empty.
            String pageCioUrl = H5ResourceCORSUtil.getCORSUrl(pageUrl);
            if (!responseHeaders.containsKey("Access-Control-Allow-Origin") && H5Utils.enableCheckCrossOrigin()
                    && !TextUtils.isEmpty(url) && H5Utils.containNebulaAddcors(url)
                    && !TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(pageCioUrl)) {
                responseHeaders.put("Access-Control-Allow-Origin", pageCioUrl);
            }

            if (!responseHeaders.containsKey("Access-Control-Allow-Origin") && H5Utils.addChooseImageCrossOrigin(url)
                    && !TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(pageCioUrl)) {
                responseHeaders.put("Access-Control-Allow-Origin", pageCioUrl);
            }
            response.setResponseHeaders(responseHeaders);
            return response;
        }
        return null;
    }

    /**
     * Tracking runs on every page finish, while the status report below is sent at most once.
     */
    private static void renderProcessReady(WebView webView, App app) {
        trackMultiProcessMode(webView, app);

        // The flag is set before the core status check, so a missing status on the first
        // main-process finish skips the report for good.
        if (!sReportMultiProcessMode && H5Utils.isMainProcess()) {
            RVLogger.d(TAG, "renderProcessReady");
            sReportMultiProcessMode = true;

            WebViewCoreStatus coreStatus = webView.getCoreStatus();
            if (coreStatus == null || coreStatus.childProcessInfo == null) {
                return;
            }
            Map<String, String> exKVMap = coreStatus.childProcessInfo;
            int renderProcMode = getValue(exKVMap, "rt", -1);
            int renderProcModeWhy = getValue(exKVMap, "rtWhy", -1);
            int gpuProcMode = getValue(exKVMap, "gt", -1);
            int gpuProcModeWhy = getValue(exKVMap, "gtWhy", -1);
            RVLogger.d(TAG, "onRenderProcessReady config mode: " + "renderProcMode " + renderProcMode + "  renderProcModeWhy " + renderProcModeWhy + "  gpuProcMode " + gpuProcMode + "  gpuProcModeWhy " + gpuProcModeWhy);
            reportMultiProcessStatus(renderProcMode, renderProcModeWhy, gpuProcMode, gpuProcModeWhy, webView.getVersion());
        }
    }

    /**
     * Only the main process tracks, and only when an app is known. Any throwable, including a
     * missing core status, is caught and logged, so later attributes may be skipped.
     */
    private static void trackMultiProcessMode(WebView webView, App app) {
        if (!H5Utils.isMainProcess()) {
            return;
        }
        RVLogger.d(TAG, "trackMultiProcessMode " + app);
        if (app != null) {
            try {
                Map<String, String> exKVMap = webView.getCoreStatus().childProcessInfo;
                int renderProcMode = getValue(exKVMap, "rt", -1);
                int gpuProcMode = getValue(exKVMap, "gt", -1);
                RVProxy.get(EventTracker.class).addAttr(app, "mw_render_proc_type", String.valueOf(renderProcMode));
                RVProxy.get(EventTracker.class).addAttr(app, "mw_gpu_proc_type", String.valueOf(gpuProcMode));

                boolean isRunWithMYRender = MYWebConfigUtil.isRunWithMYRender(webView, app);
                RVProxy.get(EventTracker.class).addAttr(app, "mw_myrender_mode", isRunWithMYRender ? "1" : "0");
                RVProxy.get(EventTracker.class).addAttr(app, "mw_myrender_fallback", String.valueOf(MYWebConfigUtil.getMYRenderFallbackReason(app)));
                // Records the result of getProcessAssignmentOutcome on the web view under
                // "mw_render_proc_assignment".
                RVProxy.get(EventTracker.class).addAttr(app, "mw_render_proc_assignment", String.valueOf(webView.getProcessAssignmentOutcome()));

            } catch (Throwable e) {
                RVLogger.w(TAG, "EventTracker.stub got exception.", e);
            }
        }
    }

    /**
     * The map must be non-null, and a present but non-numeric value throws NumberFormatException
     * instead of returning the default.
     */
    private static int getValue(Map<String, String> exKVMap, String key, int defaultValue) {
        String value = exKVMap.get(key);
        if (value != null) {
            return Integer.parseInt(value);
        }
        return defaultValue;
    }

    /**
     * Shared by all instances; once set it stays true, so only the first qualifying finish
     * reports.
     */
    private static boolean sReportMultiProcessMode = false;

    private static void reportMultiProcessStatus(final int renderProcMode, final int renderProcModeWhy, final int gpuProcMode, final int gpuProcModeWhy, final String webviewVersion) {

        // The event is built inside the Runnable from the final parameters and MYWebViewInit's
        // static mode values as read when it runs; the Runnable is handed to
        // H5Utils.executeOrdered with TAG.
        H5Utils.executeOrdered(TAG, new Runnable() {
            @Override
            public void run() {
                H5LogData logData = H5LogData.seedId("MYWEBVIEW_MULTI_PROCESS_STATUS");
                logData.param3().add("configMultiProcessMode", MYWebViewInit.sProcessMode);
                logData.param3().add("configMultiProcessModeWhy", MYWebViewInit.sProcessModeWhy);
                // Always reported as false.
                logData.param3().add("isolateSpeedUp", false);

                logData.param3().add("webviewVersion", webviewVersion);
                logData.param3().add("fRenderProcMode", renderProcMode);
                logData.param3().add("fRenderFProcModeWhy", renderProcModeWhy);
                logData.param3().add("fGpuProcMode", gpuProcMode);
                logData.param3().add("fGpuProcModeWhy", gpuProcModeWhy);
                H5LogUtil.logNebulaTech(logData);
            }
        });
    }

    /**
     * Returns the URL passed to the most recent onPageStarted of any instance, or null before any
     * page has started.
     */
    public static String getLastResponsiveUrl() {
        return sLastResponsiveUrl;
    }
}
