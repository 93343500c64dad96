/*
 * Adapts the SDK WebView to the container's APWebView interface, with most methods forwarding
 * straight to the wrapped mWebView and a few returning fixed values or doing nothing. The
 * constructor builds a WebViewConfig from the page and config switches, creates the inner
 * WebViewEx, binds the page, installs a render-process watchdog and wraps the settings. Creation,
 * loads, page binding and destruction are reported to WebViewManager so it can track each inner
 * view's state. Clients given to setWebViewClient and setWebChromeClient are wrapped together with
 * an adapter around this object, and WebViewEx reads the scroll callback, listener and scroll flag
 * stored here. Static fields share state across instances: whether any view was built, a
 * first-creation flag, one spare view for the multi-process case and the last unresponsive
 * renderer.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.view.IH5EmbedViewJSCallback;
import com.alipay.mobile.nebula.webview.APDownloadListener;
import com.alipay.mobile.nebula.webview.APHitTestResult;
import com.alipay.mobile.nebula.webview.APWebBackForwardList;
import com.alipay.mobile.nebula.webview.APWebChromeClient;
import com.alipay.mobile.nebula.webview.APWebMessage;
import com.alipay.mobile.nebula.webview.APWebMessagePort;
import com.alipay.mobile.nebula.webview.APWebSettings;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebula.webview.APWebViewListener;
import com.alipay.mobile.nebula.webview.APWebViewPerformance;
import com.alipay.mobile.nebula.webview.H5ScrollChangedCallback;
import com.alipay.mobile.nebula.webview.WebViewType;
import com.alipay.mobile.nebulacore.Nebula;
import com.alipay.mobile.nebulamyweb.adapter.APWebViewAdapter;
import com.alipay.mobile.nebulamyweb.myweb.MYWebStatesHandler;
import com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess.WebViewManager;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebConfigUtil;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebCoreUtils;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mobile.nebulax.common.utils.ExecutorUtils;
import com.alipay.mywebview.sdk.WebBackForwardList;
import com.alipay.mywebview.sdk.WebMessage;
import com.alipay.mywebview.sdk.WebMessagePort;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewConfig;
import com.alipay.mywebview.sdk.WebViewRenderProcess;
import com.alipay.mywebview.sdk.WebViewRenderProcessClient;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

import java.util.Map;

public class MYWebView implements APWebView, APWebViewPerformance {
    private static final String TAG = "MYWebView";
    /**
     * Opening part of a script that creates a MYWorker from myworkerjs.js and stores it on
     * window.mywebmyworker; the second constructor argument is left open so a value can be
     * inserted before the closing part is appended.
     */
    private static final String INIT_MYWORKER_JS_PRE = "window.mywebmyworker = new MYWorker(\"myworkerjs.js\", \"MYWorker";
    /**
     * Closing part of that script: it posts a renderReady message tagged with window.APVIEWID to
     * the worker port and sets hasNativeCanvas to false in the startup params. Port messages with
     * handlerName postMessage are dropped when their viewId is set and differs from the page's,
     * and the rest are triggered as a message event on the JS bridge. Any other handler name is
     * passed on through port.callNative.
     */
    private static final String INIT_MYWORKER_JS_POST = "\");var firstMsgFromWorker = true;\n" +
            "console.log(\"AlipayJSBridgeReady\");\n" +
            "console.log(\"MYWorker created \" + !!window.mywebmyworker);\n" +
            "var renderReadyMsg = {action: \"renderReady\", viewId: window.APVIEWID};\n" +
            "mywebmyworker.port.postMessage(renderReadyMsg);\n" +
            "AlipayJSBridge.startupParams.hasNativeCanvas=false;\n" +
            "mywebmyworker.port.onmessage = function (event) {\n" +
            "        var msg = event.data;\n" +
            "        if (msg.handlerName === 'postMessage') {\n" +
            "          if (msg.data.viewId != undefined && msg.data.viewId != window.APVIEWID) {\n" +
            "            console.log(\"MYWorker session not match\", msg.data.viewId, window.APVIEWID, JSON.stringify(msg));\n" +
            "            return;\n" +
            "          }\n" +
            "          if (firstMsgFromWorker) {\n" +
            "            console.log(\"FirstMsgFromWorker\");" +
            "            firstMsgFromWorker = false;\n" +
            "          }\n" +
            "          var clientId = 'native_' + Date.now();\n" +
            "          var resp = {\n" +
            "            clientId: clientId,\n" +
            "            param:  msg,\n" +
            "            func: 'message',\n" +
            "            keepCallback: false\n" +
            "          };\n" +
            "\n" +
            "          resp.func && AlipayJSBridge.trigger(resp.func, resp.param, resp.clientId)\n" +
            "        } else {\n" +
            "          mywebmyworker.port.callNative(\"MYWorker-h5container.message: \" + msg);\n" +
            "        }\n" +
            "};";

    private Context mContext;
    private MYWebViewClient mWebViewClient;
    private MYWebChromeClient mWebChromeClient;
    private H5ScrollChangedCallback mScrollChangedCallback;
    private APWebViewListener mAPWebViewListener;
    private WebView mWebView;
    private MYWebSettings mWebSettings;
    private H5Page mNebulaXPage;
    /**
     * Set by destroy and checked by reload, so a destroyed view is never reloaded.
     */
    private boolean mIsWebViewDestroyed = false;
    /**
     * When true, canGoBack reports false whatever the inner history holds; set through
     * disableCanGoBack.
     */
    boolean mDisableCanGoBack = false;
    /**
     * Read by WebViewEx.coreOverScrollBy; when false, over-scroll events are dropped before
     * reaching the listener.
     */
    private boolean mScrollable = true;

    // 标识是否是第一次启动webview
    private boolean mIsFirstCreateWebView;

    // 是否是第一次创建webview
    private static boolean sIsFirstCreateWebView = true;

    // 预创建用于多进程场景的全局变量
    private static MYWebView sWebviewForMultiProcess;
    //标识是否创建过webivew
    private static volatile boolean sHasCreatedWebView;
    //记录renderProcessGone的次数
    private static int renderProcessGoneCount = 0;

    /**
     * Renderer last reported unresponsive, shared by all instances, so a repeated report for the
     * same renderer is skipped while it is still the last one seen.
     */
    private static WebViewRenderProcess sLastUnresponsiveProcess;

    /**
     * Builds a view without saved state; reuseContext is false, so the per-page render
     * configuration is applied.
     */
    public MYWebView(Context context, H5Page page) {
        this(context, page, null, false);
    }

    /**
     * Sets sHasCreatedWebView first, which makes later preCreateForMultiProcess calls return
     * early. When reuseContext is true the per-page render configuration is skipped; the spare
     * multi-process view takes that path with a null page. A null page leaves appId unset and the
     * render view type at 0.
     */
    public MYWebView(Context context, H5Page page, Bundle savedInstanceState, boolean reuseContext) {
        H5Log.d(TAG, "MYWebView app is , " + this);
        sHasCreatedWebView = true;
        mContext = context;
        handleSoftInputMode(context);
        WebViewConfig config = new WebViewConfig();
        config.renderViewType = getRenderViewTypeByConfig(page);
        if (!reuseContext) {
            MYWebConfigUtil.configForMYRender(config, page, savedInstanceState);
        }
        if (page != null) {
            config.appId = page.getPageData().getAppId();
        }
        mWebView = new WebViewEx(context, config);
        // setPage calls into mWebView, so it can run only once the inner view exists; no client is
        // set yet, so only the page and app id are bound here.
        if (page != null) {
            this.setPage(page);
        }
        mWebView.setWebViewRenderProcessClient(new WebViewRenderProcessClient() {
            @Override
            public void onRenderProcessResponsive(WebView view, WebViewRenderProcess renderer) {
                LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessResponsive " + renderer + " currentUrl: " + view.getLastCommittedUrl());
                MYWebStatesHandler.sIsRenderUnResponse = false;
            }

            @Override
            public void onRenderProcessUnresponsive(WebView view, WebViewRenderProcess renderer) {
                // Identity comparison: a second report for the same renderer returns at once, so
                // terminate is not repeated for it.
                if (sLastUnresponsiveProcess == renderer) {
                    LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessUnresponsive " + renderer + " already handled.");
                    return;
                }
                sLastUnresponsiveProcess = renderer;
                LoggerFactory.getTraceLogger().debug(TAG, "onRenderProcessUnresponsive " + renderer + " currentUrl: " + view.getLastCommittedUrl()
                        + " lastResponsiveUrl: " + MYWebViewClient.getLastResponsiveUrl() + " app: ");
                try {
                    MYWebStatesHandler.sIsRenderUnResponse = true;
                } catch (Throwable e) {
                    H5Log.e(TAG, "log exception error: " + e.getMessage());
                }

                // The switch defaults to true. The renderer is killed, and if terminate returns
                // false the view falls back to in-process rendering.
                if(MYWebConfigUtil.getConfigBoolean("mywebiew_restore_render", true)) {
                    boolean ret = renderer.terminate();
                    H5Log.e(TAG, "terminate result: " + ret);
                    if(!ret) {
                        H5Log.e(TAG, "terminate failed, will switch to in process mode.");
                        if(mWebView != null) {
                            boolean sret = mWebView.switchToInProcessMode();
                            H5Log.e(TAG, "terminate failed, switch to in process mode. result=" + sret);
                        }
                    }
                }
            }
        });
        mWebSettings = new MYWebSettings(mWebView.getSettings());
        // The first instance in the process copies true and clears the static flag, so every later
        // instance records false.
        mIsFirstCreateWebView = sIsFirstCreateWebView;
        sIsFirstCreateWebView = false;
        if (Nebula.DEBUG) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Reports the new inner view as created; destroy reports the matching destroy state.
        WebViewManager.getInstance().changeWebViewState(mWebView, "create");
    }

    /**
     * Maps page config to a render view type: 0 when there is no page, page data or app id; 1 when
     * the app id appears in the myweb_gpu_surface_blacklist config string; 2 otherwise, including
     * a null or empty list. The match is a substring test, so app id 123 matches a list value of
     * a1234.
     */
    private int getRenderViewTypeByConfig(H5Page page) {
        if(page == null || page.getPageData() == null || TextUtils.isEmpty(page.getPageData().getAppId())) {
            return 0;
        }
        String blacklist = H5ConfigUtil.getConfig("myweb_gpu_surface_blacklist");
        if(blacklist != null && !blacklist.isEmpty()) {
            if(blacklist.contains(page.getPageData().getAppId())) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 2;
        }
    }

    private void handleSoftInputMode(Context context) {
        // Only an Activity has a window to adjust; other contexts, such as the application wrapper
        // used for pre-creation, are left unchanged.
        if (context instanceof Activity) {
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    public static void onSavedMemory() {
        // Any Throwable from the SDK call is logged as a warning and not rethrown.
        try {
            WebView.onSavedMemory();
        } catch (Throwable e) {
            H5Log.w(TAG, "can't call onSavedMemory !");
        }
    }

    /**
     * preCreateForMultiProcess
     *
     * @param delayMills 延迟preCreate时间
     */
    public static void preCreateForMultiProcess(int delayMills) {
        // The constructor sets this flag, so once any MYWebView has been built no spare view is
        // made.
        if (sHasCreatedWebView) {
            H5Log.d(TAG, "has created webview, don't need pre create.");
            return;
        }
        // The switch defaults to true; when it is off nothing is pre-created.
        if (MYWebConfigUtil.getConfigBoolean("h5_enable_webview_for_multi_process", true)) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Wrapping the application context lets reBindContext swap in a real
                        // Activity later without rebuilding the view.
                        Context normalContext = new MutableContextWrapper(LauncherApplicationAgent.getInstance().getApplicationContext());
                        // The runnable runs on the main thread, so if several are posted before
                        // the first runs, only the first builds a view and the rest see it set.
                        if (sWebviewForMultiProcess == null) {
                            H5Log.d(TAG, "pre createWebView loadUrl about blank .");
                            // Null page and reuseContext true give no app id, render type 0 and no
                            // per-page render config; loading about:blank also reports a load to
                            // WebViewManager.
                            sWebviewForMultiProcess = new MYWebView(normalContext, null, null, true);
                            sWebviewForMultiProcess.loadUrl("about:blank");
                        }
                    } catch (Throwable e) {
                        H5Log.d(TAG, e.toString());
                    }
                }
            };
            // A positive delay posts with that delay; zero or a negative value posts without one.
            if (delayMills > 0) {
                ExecutorUtils.runOnMain(runnable, delayMills);
            } else {
                ExecutorUtils.runOnMain(runnable);
            }
        } else {
            H5Log.d(TAG, "PrerenderNg enabled, no need create webview for multi process");
        }
    }

    static void releasePreCreateWebViewForMultiProcess() {
        // Posted to the main thread, like creation, so it runs in order with the pre-create
        // runnable.
        ExecutorUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                H5Log.d(TAG, "destroy non isolate static webview ");
                try {
                    // If destroy throws, the field is not cleared and the error is logged as a
                    // warning.
                    if (sWebviewForMultiProcess != null) {
                        sWebviewForMultiProcess.destroy();
                        sWebviewForMultiProcess = null;
                    }
                } catch (Throwable t) {
                    H5Log.w(TAG, "destroy preload multi process webview error!", t);
                }
            }
        });
    }

    /**
     * Unwraps a MutableContextWrapper only to log the underlying context; nothing else is set
     * here.
     */
    private void setInputListener() {
        Context baseContext = mContext;
        if (baseContext instanceof MutableContextWrapper) {
            baseContext = ((MutableContextWrapper) baseContext).getBaseContext();
        }
        H5Log.d(TAG, "setInputListener with context: " + baseContext);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        mWebView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        // Checked before the inner history, so disableCanGoBack wins even when history has
        // entries.
        if (mDisableCanGoBack) {
            return false;
        }

        return mWebView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return mWebView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return mWebView.canGoForward();
    }

    @Override
    public Picture capturePicture() {
        return mWebView.capturePicture();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        mWebView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        mWebView.clearFormData();
    }

    @Override
    public void clearHistory() {
        mWebView.clearHistory();
    }

    @Override
    public void clearSslPreferences() {
        mWebView.clearSslPreferences();
    }

    @Override
    public APWebBackForwardList copyBackForwardList() {
        // Each call wraps a new copy taken from the inner view.
        WebBackForwardList wbbf = mWebView.copyBackForwardList();
        APWebBackForwardList apwbbf = new MYWebBackForwardList(wbbf);
        return apwbbf;
    }

    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        try {
            // Expects two ports from the SDK; any failure, including a shorter array, is logged
            // and the method returns null.
            WebMessagePort[] ports = mWebView.createWebMessageChannel();
            return new APWebMessagePort[]{new MYWebMessagePort(ports[0]), new MYWebMessagePort(ports[1])};
        } catch (Throwable e) {
            H5Log.w(TAG, "createWebMessageChannel exception", e);
        }
        return null;
    }

    @Override
    public void destroy() {
        // The flag is set first so reload becomes a no-op, and WebViewManager is told of the
        // destroy while the inner view is still live.
        mIsWebViewDestroyed = true;
        WebViewManager.getInstance().changeWebViewState(mWebView, "destroy");
        mWebView.destroy();
    }

    public void disableCanGoBack() {
        mDisableCanGoBack = true;
    }

    public void disableScroll() {
        mScrollable = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return mWebView.dispatchKeyEvent(event);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        // Bridges the platform ValueCallback to the SDK callback type; a null callback is passed
        // as null rather than as a wrapper.
        mWebView.evaluateJavascript(script, resultCallback == null ? null : new com.alipay.mywebview.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                resultCallback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void execJavaScript4EmbedView(String script, final IH5EmbedViewJSCallback embedViewJSCallback) {
        // no impl
    }

    @Override
    public void flingScroll(int vx, int vy) {
        mWebView.flingScroll(vx, vy);
    }

    @Override
    public void freeMemory() {
        // ignore
    }

    @Override
    public SslCertificate getCertificate() {
        return mWebView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return mWebView.getContentHeight();
    }

    @Override
    public int getContentWidth() {
        return mWebView.getContentWidth();
    }

    public String getContentsMimeType() {
        return mWebView.getContentsMimeType();
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect captureArea, Rect clipRect, Bitmap bitmap, boolean enableStyleCapture, int timeoutMs) {
        return false;
    }

    @Override
    public Bitmap getFavicon() {
        return mWebView.getFavicon();
    }

    @Override
    public H5Plugin getH5NativeInput() {
        return null;
    }

    @Override
    public H5Plugin getH5NumInputKeyboard() {
        return null;
    }

    @Override
    public APHitTestResult getHitTestResult() {
        return new MYWebHitTestResult(mWebView.getHitTestResult());
    }

    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return new String[0];
    }

    @Override
    public String getLastCommittedUrl() {
        return mWebView.getLastCommittedUrl();
    }

    @Override
    public String getOriginalUrl() {
        return mWebView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return mWebView.getProgress();
    }

    @Override
    public float getScale() {
        return mWebView.getScale();
    }

    @Override
    public int getScrollY() {
        // Reads the core scroll offset rather than the View's own scroll position.
        return mWebView.getCoreScrollY();
    }

    @Override
    public APWebSettings getSettings() {
        return mWebSettings;
    }

    @Override
    public void getStartupPerformanceStatistics(ValueCallback<String> resultCallback) {
        // Reports an empty string as the statistics; a null callback is ignored.
        if (resultCallback != null) {
            resultCallback.onReceiveValue("");
        }
    }

    @Override
    public String getTitle() {
        return mWebView.getTitle();
    }

    @Override
    public WebViewType getType() {
        return WebViewType.THIRD_PARTY;
    }

    @Override
    public String getUrl() {
        return mWebView.getUrl();
    }

    @Override
    public String getVersion() {
        // Version string is MYWebView/ followed by the SDK product version constant.
        return "MYWebView/" + SdkVersionConstants.PRODUCT_VERSION;
    }

    @Override
    public View getView() {
        return mWebView;
    }

    public APWebChromeClient getWebChromeClient() {
        // Returns the caller's client held inside the MYWebChromeClient wrapper, or null before
        // setWebChromeClient has been called.
        if (mWebChromeClient == null) {
            return null;
        }
        return mWebChromeClient.getAPWebChromeClient();
    }

    public APWebViewClient getWebViewClient() {
        // Same unwrapping as getWebChromeClient, for the view client.
        if (mWebViewClient == null) {
            return null;
        }
        return mWebViewClient.getAPWebViewClient();
    }

    @Override
    public void goBack() {
        mWebView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        mWebView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        mWebView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
        mWebView.invokeZoomPicker();
    }

    public boolean isFirstCreateWebview() {
        return mIsFirstCreateWebView;
    }

    @Override
    public boolean isPaused() {
        return mWebView.isPaused();
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        // Each load variant reports load to WebViewManager right after issuing the load to the
        // inner view.
        mWebView.loadData(data, mimeType, encoding);
        WebViewManager.getInstance().changeWebViewState(mWebView, "load");
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
                                    String historyUrl) {
        mWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        WebViewManager.getInstance().changeWebViewState(mWebView, "load");
    }

    @Override
    public void loadUrl(String url) {
        mWebView.loadUrl(url);
        WebViewManager.getInstance().changeWebViewState(mWebView, "load");
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders) {
        mWebView.loadUrl(url, extraHeaders);
        WebViewManager.getInstance().changeWebViewState(mWebView, "load");
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public boolean overlayHorizontalScrollbar() {
        return false;
    }

    @Override
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return mWebView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return mWebView.pageUp(top);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        mWebView.postUrl(url, postData);
    }

    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        try {
            // A null port array sends the message with null native ports.
            APWebMessagePort[] ports = message.getPorts();
            WebMessagePort[] nativePorts = null;
            if (ports != null) {
                nativePorts = new WebMessagePort[ports.length];
                for (int i = 0; i < ports.length; ++i) {
                    // Each port must be a MYWebMessagePort, as made by createWebMessageChannel;
                    // any other type throws ClassCastException, the catch below logs it and no
                    // message is posted.
                    nativePorts[i] = ((MYWebMessagePort) ports[i]).getWebMessagePort();
                }
            }
            WebMessage msg = new WebMessage(message.getData(), nativePorts);
            mWebView.postWebMessage(msg, targetOrigin);
        } catch (Throwable e) {
            H5Log.w(TAG, "postWebMessage exception", e);
        }
    }

    @Override
    public void printWeb() {

    }

    /**
     * Swaps the base context of both this object's wrapper and the inner view's wrapper, which
     * works only for views built on a MutableContextWrapper, such as the spare pre-created one.
     * mContext is replaced in both branches and the soft input mode is applied to the new context.
     */
    public void reBindContext(Context context) {
        if (mContext instanceof MutableContextWrapper) {
            ((MutableContextWrapper) mContext).setBaseContext(context);
            ((MutableContextWrapper) mWebView.getContext()).setBaseContext(context);
        } else {
            H5Log.w(TAG, "rebind context failed while context is " + mWebView.getContext().getClass().getSimpleName());
        }
        mContext = context;
        H5Log.d(TAG, "reBindContext");
        handleSoftInputMode(mContext);
    }

    @Override
    public void reload() {
        if (mIsWebViewDestroyed) {
            return;
        }
        // Re-applying the stored page after the reload binds the app id and WebViewManager bind
        // status again.
        mWebView.reload();
        if (mNebulaXPage != null) {
            this.setPage(mNebulaXPage);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        mWebView.removeJavascriptInterface(name);
    }

    @Override
    public APWebBackForwardList restoreState(android.os.Bundle inState) {
        // A null list from the inner view is passed on as null instead of being wrapped.
        WebBackForwardList wbbf = mWebView.restoreState(inState);
        if (wbbf == null) {
            return null;
        }
        APWebBackForwardList apwbbf = new MYWebBackForwardList(wbbf);
        return apwbbf;
    }

    @Override
    public void savePassword(String host, String username, String password) {

    }

    @Override
    public APWebBackForwardList saveState(android.os.Bundle outState) {
        // The returned list is a fresh copy taken after saving, not a value from saveState itself.
        mWebView.saveState(outState);
        return copyBackForwardList();
    }

    public void sendJavaEvent(String tagetEventName) {
        mWebView.sendJavaEvent(tagetEventName);
    }

    @Override
    public void setAPWebViewListener(APWebViewListener webViewListener) {
        this.mAPWebViewListener = webViewListener;
    }

    @Override
    public void setDownloadListener(APDownloadListener downloadListener) {
        // Each call wraps the listener in a new MYWebDownloadListener; a later call replaces the
        // earlier one.
        MYWebDownloadListener listener = new MYWebDownloadListener(downloadListener);
        mWebView.setDownloadListener(listener);
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean horizontalScrollbarEnabled) {
        mWebView.setHorizontalScrollBarEnabled(horizontalScrollbarEnabled);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {
        mWebView.setHorizontalScrollBarEnabled(overlay);
    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {

    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        mWebView.setInitialScale(scaleInPercent);
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        mWebView.setNetworkAvailable(networkUp);
    }

    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback onScrollChangedCallback) {
        this.mScrollChangedCallback = onScrollChangedCallback;
    }

    public void setPage(H5Page page) {
        // The page id is reset to 0 on every call. Binding is reported to WebViewManager even when
        // page is null, and an existing view client receives the same page.
        mNebulaXPage = page;
        mWebView.setXRiverPageId(0L);
        if (mNebulaXPage != null) {
            String appId = mNebulaXPage.getPageData().getAppId();
            MYWebCoreUtils.setAppId(mWebView, appId);
            H5Log.d(TAG, "setPage appId:" + appId);
        }
        WebViewManager.getInstance().setWebViewBindStatus(mWebView);
        if (mWebViewClient != null) {
            mWebViewClient.setPage(mNebulaXPage);
        }
    }

    @Override
    public void setScale(float scale) {
        // ignore scale setting
    }

    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean verticalScrollbarEnabled) {
        mWebView.setVerticalScrollBarEnabled(verticalScrollbarEnabled);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {

    }

    @Override
    public void setWebChromeClient(final APWebChromeClient webChromeClient) {
        // A new wrapper with its own APWebViewAdapter around this view is built on each call; the
        // earlier wrapper is replaced on the inner view.
        mWebChromeClient = new MYWebChromeClient(new APWebViewAdapter(this), webChromeClient);
        mWebView.setWebChromeClient(mWebChromeClient);
    }

    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @Override
    public void setWebViewClient(APWebViewClient webViewClient) {
        // The wrapper receives mNebulaXPage as it stands now; later setPage calls forward the page
        // to it.
        mWebViewClient = new MYWebViewClient(new APWebViewAdapter(this), webViewClient, mNebulaXPage);
        mWebView.setWebViewClient(mWebViewClient);
        // setInputListener runs only when the context is an Activity at the time the client is
        // set.
        if (mContext instanceof Activity) {
            setInputListener();
        }
    }

    @Override
    public void stopLoading() {
        mWebView.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        return mWebView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return mWebView.zoomOut();
    }

    /**
     * Non-static inner class, so its overrides read mScrollChangedCallback, mAPWebViewListener,
     * mScrollable and mWebChromeClient from the enclosing MYWebView.
     */
    class WebViewEx extends WebView {
        WebViewEx(Context context, WebViewConfig config) {
            super(context, null, 0, null, false, config);
            this.setTag("H5WebView");
        }

        @Override
        public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
            // With a callback set, it receives only the deltas, e.g. a move from top 100 to top
            // 140 at left 0 reports (0, 40), and the View's own onScrollChanged is skipped;
            // without one the default handling runs.
            if (mScrollChangedCallback != null) {
                mScrollChangedCallback.onScroll(l - oldl, t - oldt);
            } else {
                super.onScrollChanged(l, t, oldl, oldt);
            }
        }

        @Override
        public void coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // The super method is never called, so every over-scroll ends here.
            if (!mScrollable) {
                return;
            }
            // Only a pull downward at the very top, a negative deltaY with scrollY 0, reaches the
            // listener, e.g. deltaY -12 at scrollY 0.
            if (deltaY < 0 && scrollY == 0 && mAPWebViewListener != null) {
                mAPWebViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
            }
        }

        @Override
        public boolean handleJavaJsApi(String name, String param) {
            // Returns false in every case, whether or not a chrome client is set.
            if (mWebChromeClient != null) {
                mWebChromeClient.getAPWebChromeClient();
            }
            return false;
        }

        @Override
        protected void onDetachedFromWindow() {
            // Super runs first, then the listener, if one is set, is told of the detach.
            super.onDetachedFromWindow();
            if (mAPWebViewListener != null) {
                mAPWebViewListener.onDetachedFromWindow();
            }
        }
    }
}
