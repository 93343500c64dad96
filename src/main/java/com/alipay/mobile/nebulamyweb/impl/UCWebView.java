/*
 * Adapts a mywebview SDK WebView to the container's APWebView interface. Most methods forward
 * straight to the wrapped WebViewEx, while clients, listeners, messages, history lists and
 * hit-test results are wrapped in adapter classes so SDK and container types stay apart. Instances
 * come from the getInstance factories, which build the view and apply default settings; the first
 * instance in the process also broadcasts an init-finished intent. setWebViewClient is the main
 * wiring point: it routes embed-view requests and events to the APWebViewListener, injects the JS
 * bridge at document start and may attach native input handling. Static and instance flags track
 * whether a first main-process page start was left unreported; loadUrl marks it, and
 * clearPageStartUnCalled or destroy settle it in the "multi_process" preferences counter.
 */
package com.alipay.mobile.nebulamyweb.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.MutableContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.Rect;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.mobilesdk.storage.sp.APSharedPreferences;
import com.alipay.android.phone.mobilesdk.storage.sp.SharedPreferencesManager;
import com.alipay.mobile.framework.app.ui.ActivityHelper;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Flag;
import com.alipay.mobile.h5container.api.H5PageData;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.service.H5EventHandlerService;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.data.H5Trace;
import com.alipay.mobile.nebula.dev.H5DevConfig;
import com.alipay.mobile.nebula.process.H5EventHandler;
import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebula.util.H5Utils;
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
import com.alipay.mobile.nebulamyweb.R;
import com.alipay.mobile.nebulamyweb.impl.view.H5InputBoardProviderImpl;
import com.alipay.mobile.nebulamyweb.input.H5NumInputKeyboard;
import com.alipay.mobile.nebulamyweb.input.H5NumInputKeyboardM57;
import com.alipay.mobile.nebulamyweb.nativeinput.H5NativeInputPlugin;
import com.alipay.mobile.nebulamyweb.plugin.H5WirelessDebugPlugin;
import com.alipay.mobile.nebulamyweb.sdk_shell.MYWebViewInit;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mobile.nebulamyweb.view.UCEmbededViewWrapper;
import com.alipay.mobile.nebulax.kernel.track.TrackId;
import com.alipay.mywebview.sdk.CookieManager;
import com.alipay.mywebview.sdk.WebBackForwardList;
import com.alipay.mywebview.sdk.WebMessage;
import com.alipay.mywebview.sdk.WebMessagePort;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.extension.EmbedViewConfig;
import com.alipay.mywebview.sdk.extension.IEmbedView;
import com.alipay.mywebview.sdk.extension.IEmbedViewContainer;
import com.alipay.mywebview.sdk.extension.InjectJSProvider;
import com.alipay.mywebview.sdk.intf.IWebView;
import com.alipay.mywebview.sdk.setup.SdkVersionConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UCWebView implements APWebView, APWebViewPerformance {
    public static final String TAG = "H5UCWebView";
    /**
     * Version string returned by getVersion, taken from the SDK's product version constant when
     * the class loads.
     */
    public static final String WEBVIEW_VERSION = SdkVersionConstants.PRODUCT_VERSION;
    /**
     * Flipped by the first constructor call in the process; until then the constructor raises
     * sNeedReportTrace and sends the init-finished broadcast once.
     */
    private static boolean sUcInitStuffDone = false;
    private static boolean ifRedirectDNS4UC = true;
    /**
     * Non-null once registered, which stops registerAppXResourceLoadedReceiver from registering a
     * second time; the field is kept after the receiver unregisters itself.
     */
    private static BroadcastReceiver sAppxResourceLoadedReceiver;
    private static boolean sIsAppxJsPreloaded = false;

    private static boolean sWaitPreCreating = false;
    private static UCWebView sWebviewForMultiProcess = null;
    /**
     * Set once by checkRenderProcessStatus on the first main-process load that finds the render
     * process not marked ready.
     */
    private static boolean sHasCheckRenderProcessReady = false;
    /**
     * While false, checkRenderProcessStatus goes on to track the first load; once true it returns
     * at once.
     */
    private static boolean sRenderProcessReady = false;
    private static boolean sHasReportRenderProcessLaunchFailed = false;
    private static int sActualProcessMode = 0;
    private static boolean sNeedReportTrace = false;
    private static boolean sHasDestroyNonIsolateStaticWebView = false;

    /**
     * Idle instances that preloadAppXJs polls one view from; the concurrent queue allows polling
     * from any thread.
     */
    private static final Queue<UCWebView> sPool = new ConcurrentLinkedQueue<UCWebView>();

    /**
     * Context the view was built with; setWebViewClient checks it for an H5Activity, and
     * setInputListener unwraps it for the keyboard.
     */
    private Context context ;
    private WebView webView ;
    private APWebViewListener apWebViewListener;
    /**
     * Built once in initUCWebView around the wrapped view and returned as is by getSettings.
     */
    private APWebSettings webSettings;
    private UCStartupPerformanceCallback ucStartupPerformanceCallback;
    /**
     * Held only for getScale and setScale; it is never pushed to the wrapped view.
     */
    private float mScale = 0.0f;
    /**
     * True from the first main-process loadUrl until clearPageStartUnCalled runs; if still true at
     * destroy, the "multi_process" count is incremented.
     */
    private boolean mPageStartUnCalled = false;
    /**
     * Limits the page-start tracking in checkRenderProcessStatus to the first load of this
     * instance.
     */
    private boolean mFirstLoadUrl = true;
    /**
     * Set by setMultiProcessPreCreate; a pre-created view skips the page-start tracking.
     */
    private boolean mIsMultiProcessPreCreate = false;
    /**
     * Set by destroy so that reload does nothing afterwards.
     */
    private boolean mIsWebViewDestroyed = false;

    /**
     * With isNebulaX, decides in setWebViewClient whether input handling is attached: NebulaX
     * views get it only when not embedded.
     */
    private boolean isEmbedWebview = false;
    private boolean isNebulaX = false;
    /**
     * Raw value of the h5_ifRedirectDNS4UC config, read once per instance in the constructor.
     */
    private String ifRedirectDNS4UCConfigStr;

    /**
     * Separate from sUcInitStuffDone so the creation-cost metric is recorded once, for the first
     * view built in the process.
     */
    private static boolean sFirstWebView = true;

    /**
     * Creates the wrapped view on the given context and applies defaults. The first call in the
     * process also sends the init-finished broadcast and records how long creating this first view
     * took, measured from the time taken at entry.
     */
    private UCWebView(Context context) {
        long t = SystemClock.elapsedRealtime();
        if (!sUcInitStuffDone) {
            // Raised only while the one-time init has not yet run; the value is then copied into
            // H5PageData's static first-view flag.
            sNeedReportTrace = true;
        }
        H5PageData.sUcFirstWebView = sNeedReportTrace;
        // The view must exist before initUCWebView, which reads its settings and binds cookie
        // handling to it.
        webView = new WebViewEx(context);
        this.context = context ;
        initUCWebView();

        ifRedirectDNS4UCConfigStr = H5ConfigUtil.getConfig("h5_ifRedirectDNS4UC");


        if (!sUcInitStuffDone) {
            sUcInitStuffDone = true;
            H5Log.d(TAG, "Do uc init stuff after first UCWebView created!");

            H5Log.d(TAG, "[UcNetworkSetup] new init Timing!");
            try {
                // Sent through the local broadcast manager on the application context, so only
                // receivers in this process see it; any failure is logged and does not stop
                // construction.
                LocalBroadcastManager instance = LocalBroadcastManager.getInstance(H5Utils.getContext());
                Intent intent = new Intent("h5_action_uc_init_finish_completely");
                intent.putExtra("result", true);
                instance.sendBroadcast(intent);
            } catch (Throwable e) {
                H5Log.e(TAG, "sendBroadcast", e);
            }
        }
        if (sFirstWebView) {
            sFirstWebView = false;
            // Elapsed milliseconds from constructor entry to here, covering view creation,
            // initUCWebView and the one-time broadcast.
            H5Flag.eventTrackerCostMap.put(TrackId.Cost_Nebula_InitUcCreateFirstWebView.value(), SystemClock.elapsedRealtime() - t);
        }
    }

    /**
     * Called before each loadUrl. Returns at once if the render process is marked ready;
     * otherwise, on the first load of a view in the main process that was not pre-created, it
     * marks page start as pending so a later destroy without clearPageStartUnCalled counts the
     * miss.
     */
    private void checkRenderProcessStatus() {
        if(sRenderProcessReady){
            return;
        }else if (!mIsMultiProcessPreCreate && mFirstLoadUrl && H5Utils.isMainProcess()) {
            // first load in the main process: mark pageStart as pending until it is reported
            mPageStartUnCalled = true;
            mFirstLoadUrl = false;
            if (!sHasCheckRenderProcessReady) {
                sHasCheckRenderProcessReady = true;
            }
        }
    }

    /**
     * Shorthand for a plain view: not NebulaX and not embedded.
     */
    static synchronized UCWebView getInstance(Context context) {
        return getInstance(context, false, false);
    }

    /**
     * Each call builds a fresh instance and sets isNebulaX and isEmbedWebview, which later decide
     * in setWebViewClient whether input handling is attached. The method is synchronized on the
     * class, so the static first-creation flags touched in the constructor are updated by one
     * caller at a time.
     */
    static synchronized UCWebView getInstance(Context context, boolean isNebulaX, boolean isEmbedWebview) {

        if (H5Utils.isDebug() && H5DevConfig.getBooleanConfig("h5_disable_uc_precreate", false)) {
            UCWebView uCWebView = new UCWebView(context);
            uCWebView.setNebulaX(isNebulaX);
            uCWebView.isEmbedWebview = isEmbedWebview;
            return uCWebView;
        }
        UCWebView uCWebView = new UCWebView(context);
        uCWebView.setNebulaX(isNebulaX);
        uCWebView.isEmbedWebview = isEmbedWebview;
        return uCWebView;
    }

    /**
     * Runs once per instance from the constructor. Text zoom is fixed at 100 percent, and
     * third-party cookies are accepted for this view.
     */
    private void initUCWebView() {

        MYWebViewInit.checkFallbackProvider();
        webSettings = new UCWebSettings(webView);
        webView.getSettings().setTextZoom(100);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        // In debug builds with wireless debugging active and wired debugging not enabled in dev
        // config, content debugging is toggled off and then on again.
        if (H5Utils.isDebug() && H5WirelessDebugPlugin.sWirelessDebugOpening && !H5DevConfig.getBooleanConfig("h5_enable_ri_wired_debug", false)) {
            WebView.setWebContentsDebuggingEnabled(false);
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Starts at page id 0; reload sets it back to 0 as well.
        webView.setXRiverPageId(0);
    }

    /**
     * Unwraps one MutableContextWrapper level, loads the H5Activity class by name and checks
     * whether the context's class is it or a subclass. A null context gives false, and so does any
     * failure in the lookup, such as the class being absent.
     */
    private static boolean isH5Activity(Context context) {
        if (context == null) {
            return false;
        }
        if (context instanceof MutableContextWrapper) {
            context = ((MutableContextWrapper) context).getBaseContext();
        }

        Class<?> clz = null;
        try {
            clz = Class.forName("com.alipay.mobile.nebulacore.ui.H5Activity");
            H5Log.d(TAG, "isH5Activity: " + context.getClass() + " isAssignableFrom " + clz);
            if (clz != null) {
                return clz.isAssignableFrom(context.getClass());
            }
        } catch (Throwable t) {
        }

        return false;
    }

    /**
     * Loads a bundled demo page into one pooled view that uses a JsPreloadWebviewClient, then
     * destroys that view 5 seconds later on the main thread. It stops when config says no, when
     * the pool is empty or when the app is in the foreground. If the appx script is not cached
     * yet, it registers for the loaded broadcast and retries from there; if the event handler says
     * to wait, it registers a callback that reruns this method.
     */
    private static void preloadAppXJs() {
        try {
            H5Log.d(TAG, "preloadAppXJs enter");
            // Compared case-insensitively, so "NO" or "No" also disables preloading; a missing
            // value leaves it on.
            if ("no".equalsIgnoreCase(H5ConfigUtil.getConfig("h5_preloadAppxJs"))){
                H5Log.d(TAG, "preloadAppXJs canceled config off");
                return;
            }
            if (sPool.size() == 0){
                H5Log.d(TAG, "preloadAppXJs canceled webview pool empty");
                return;
            }
            if (!ActivityHelper.isBackgroundRunning()){
                H5Log.d(TAG, "preloadAppXJs canceled running foreground");
                return;
            }
            // Checks the preload client's cache for the appx script; until it is there, a receiver
            // is registered to rerun this method on the loaded broadcast.
            if (JsPreloadWebviewClient.getResource("https://appx/af-appx.min.js") == null){
                H5Log.d(TAG, "preloadAppXJs canceled appx resource not loaded");
                registerAppXResourceLoadedReceiver();
                return;
            }
            H5EventHandler handler = (H5EventHandler) H5Utils.findServiceByInterface(H5EventHandlerService.class.getName());
            if (handler != null && !handler.shouldPreloadContinue()) {
                handler.setPreloadContinueCallback(new H5CallBack() {
                    @Override
                    public void onCallBack(JSONObject jsonObject) {
                        preloadAppXJs();
                    }
                });
                return;
            }
            // poll can still return null if another caller drained the pool after the size check
            // above.
            final UCWebView ucWebView = sPool.poll();
            if (ucWebView == null) {
                return;
            }
            ucWebView.setWebContentsDebuggingEnabled(H5Utils.isDebug());
            ucWebView.getSettings().setJavaScriptEnabled(true);
            ucWebView.setWebViewClient(new JsPreloadWebviewClient());
            // The raw mytinydemo resource is loaded as HTML under the ext:init_mini_framework base
            // URL.
            ucWebView.loadDataWithBaseURL("ext:init_mini_framework", H5ResourceManager.getRaw(R.raw.mytinydemo), "text/html", "utf-8", null);

            // Delay of 5000 ms; the view is destroyed whether or not loading has finished, and a
            // failure there is only logged.
            H5Utils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        ucWebView.destroy();
                        H5Log.d(TAG, "preloadAppXJs webview destroyed");
                    } catch (Throwable t) {
                        H5Log.e(TAG, "destroy js preload ucwebview error!", t);
                    }
                }
            }, 5000);
        } catch (Throwable t) {
            H5Log.e(TAG, "preload appx js error!", t);
        }
    }

    /**
     * Registers at most once: the non-null check returns early, and since the field is kept after
     * unregistering, later calls never register again. On the appx_preload_success broadcast the
     * receiver reruns preloadAppXJs and then unregisters itself.
     */
    private static void registerAppXResourceLoadedReceiver() {
        if (sAppxResourceLoadedReceiver != null){
            return;
        }
        sAppxResourceLoadedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    preloadAppXJs();
                    LocalBroadcastManager.getInstance(H5Utils.getContext()).unregisterReceiver(sAppxResourceLoadedReceiver);
                } catch (Throwable t) {
                    H5Log.e(TAG, "preloadAppXJs error!", t);
                }
            }
        };
        LocalBroadcastManager.getInstance(H5Utils.getContext()).registerReceiver(sAppxResourceLoadedReceiver,
                new IntentFilter("appx_preload_success"));
        H5Log.d(TAG, "registerAppXResourceLoadedReceiver");
    }

    private H5NativeInputPlugin h5NativeInputPlugin;
    /**
     * Both stay null, and so do getH5NativeInput and getH5NumInputKeyboard, until setInputListener
     * runs.
     */
    private H5NumInputKeyboard mH5NumInputKeyboard;

    /**
     * Uses the base context of a MutableContextWrapper so the plugin and keyboard are built on the
     * hosting context. The numeric keyboard gets the native input plugin as its soft-keyboard
     * listener and is then installed on the view, so key input flows from view to keyboard to
     * plugin.
     */
    private void setInputListener() {
        Context keyboardContext = context;
        if (keyboardContext instanceof MutableContextWrapper){
            keyboardContext = ((MutableContextWrapper) keyboardContext).getBaseContext();
        }
        h5NativeInputPlugin = new H5NativeInputPlugin(keyboardContext,webView);
        mH5NumInputKeyboard = new H5NumInputKeyboardM57(keyboardContext,webView,this);
        mH5NumInputKeyboard.setFallback(H5InputBoardProviderImpl.class);
        mH5NumInputKeyboard.setH5NativeOnSoftKeyboardListener(h5NativeInputPlugin);
        webView.setSoftKeyboardListener(mH5NumInputKeyboard,true);
    }

    /**
     * Private overload that preloadAppXJs uses to install a client directly; a null client is
     * ignored and any earlier client stays in place.
     */
    private void setWebViewClient(UCWebViewClient ucWebViewClient) {
        if (ucWebViewClient == null) {
            return;
        }
        if (webView != null) {
            webView.setWebViewClient(ucWebViewClient);
        }
    }


    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public boolean canGoBackOrForward(int steps) {
        return webView.canGoBackOrForward(steps);
    }

    @Override
    public boolean canGoForward() {
        return webView.canGoForward();
    }

    @Override
    public Picture capturePicture() {
        return webView.capturePicture();
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    @Override
    public void clearFormData() {
        webView.clearFormData();
    }

    @Override
    public void clearHistory() {
        webView.clearHistory();
    }

    /**
     * Acts only in the main process and only while a first-load miss is pending. It clears the
     * flag first, so repeat calls do nothing, then queues a reset of the "multi_process" count to
     * 0 on the ordered UcSetupTracing executor.
     */
    public void clearPageStartUnCalled(){
        if (mPageStartUnCalled && H5Utils.isMainProcess()) {
            mPageStartUnCalled = false;
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    APSharedPreferences sp = SharedPreferencesManager.getInstance(H5Utils.getContext(), "multi_process");
                    if (sp != null) {
                        sp.putInt("count", 0);
                        H5Log.d(TAG, "clear pageStart uncalled status: " + sp.commit());
                    }
                }
            };
            H5Utils.executeOrdered("UcSetupTracing", runnable);
        }
    }

    @Override
    public void clearSslPreferences() {
        webView.clearSslPreferences();
    }

    /**
     * Wraps the SDK list in UCWebBackForwardList; null from the view stays null.
     */
    @Override
    public APWebBackForwardList copyBackForwardList() {
        WebBackForwardList list = webView.copyBackForwardList();
        if (list != null) {
            return new UCWebBackForwardList(list);
        }
        return null;
    }


    /**
     * Returns the channel's two ports, each wrapped as UCWebMessagePort; any failure, including a
     * result with fewer than two ports, gives null.
     */
    @Override
    public APWebMessagePort[] createWebMessageChannel() {
        try {
            WebMessagePort[] ports = webView.createWebMessageChannel();
            return new APWebMessagePort[]{new UCWebMessagePort(ports[0]), new UCWebMessagePort(ports[1])};
        }catch (Throwable e){
            return null;
        }
    }

    /**
     * If page start is still pending, the "multi_process" count is bumped on the main thread. The
     * destroyed flag is set before the view is torn down so that reload stops forwarding.
     */
    @Override
    public void destroy() {

        if (mPageStartUnCalled) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    APSharedPreferences sp = SharedPreferencesManager.getInstance(H5Utils.getContext(), "multi_process");
                    if (sp != null) {
                        // Read-modify-write: a stored count of 2 becomes 3, and a missing key
                        // reads as 0 and becomes 1.
                        int times = sp.getInt("count", 0) + 1;
                        sp.putInt("count", times);
                        H5Log.d(TAG, "pageStart uncalled times: " + times + " status: " + sp.commit());
                    }
                }
            };
            // Posted to the main thread, unlike the reset in clearPageStartUnCalled, which goes to
            // the ordered executor.
            H5Utils.runOnMain(runnable);
        }

        mIsWebViewDestroyed = true;

        webView.destroy();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return webView.dispatchKeyEvent(event);
    }

    /**
     * Adapts the SDK callback to the platform ValueCallback; a null callback is allowed and the
     * result is then dropped.
     */
    @Override
    public void evaluateJavascript(String script, final ValueCallback<String> stringValueCallback) {
        webView.evaluateJavascript(script, new com.alipay.mywebview.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                if (stringValueCallback != null) {
                    stringValueCallback.onReceiveValue(value);
                }
            }
        });
    }

    @Override
    public void execJavaScript4EmbedView(String elementId, IH5EmbedViewJSCallback jsCallback) {
    }

    @Override
    public void flingScroll(int vx, int vy) {
        webView.flingScroll(vx, vy);
    }

    @Override
    public void freeMemory() {

    }

    @Override
    public SslCertificate getCertificate()  {
        return webView.getCertificate();
    }

    @Override
    public int getContentHeight() {
        return webView.getContentHeight();
    }

    /**
     * Always 0; the width is not read from the view.
     */
    @Override
    public int getContentWidth() {
        return 0;
    }

    @Override
    public boolean getCurrentPageSnapshot(Rect srcRect, Rect dstRect, Bitmap bitmap, boolean last, int timeout) {
        return webView.getCurrentPageSnapshot(srcRect, dstRect, bitmap, last,timeout);
    }

    @Override
    public Bitmap getFavicon() {
        return webView.getFavicon();
    }
    @Override
    public H5Plugin getH5NativeInput() {
        return h5NativeInputPlugin;
    }

    @Override
    public H5Plugin getH5NumInputKeyboard() {
        return mH5NumInputKeyboard;
    }

    /**
     * Null from the view stays null; otherwise the result is wrapped so callers see an
     * APHitTestResult.
     */
    @Override
    public APHitTestResult getHitTestResult() {
        IWebView.HitTestResult hitTestResult = webView.getHitTestResult();
        if (hitTestResult == null) {
            return null;
        }
        return new ProxyHitTestResult(hitTestResult);
    }

    /**
     * Returns an empty array rather than null; setHttpAuthUsernamePassword stores nothing here.
     */
    @Override
    public String[] getHttpAuthUsernamePassword(String host, String realm) {
        return new String[0];
    }

    /**
     * Any throwable from the SDK is logged and turned into null.
     */
    @Override
    public String getLastCommittedUrl(){
        try {
            return webView.getLastCommittedUrl();
        }catch (Throwable e){
            H5Log.e(TAG,"getLastCommittedUrl",e);
        }
        return null;
    }

    @Override
    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    @Override
    public int getProgress() {
        return webView.getProgress();
    }

    /**
     * Returns the last value given to setScale, which starts at 0.0, not the view's live zoom.
     */
    @Override
    public float getScale() {
        return mScale;
    }

    @Override
    public int getScrollY() {
        if(webView !=null){
            return webView.getScrollY();
        }
        return 0;
    }

    @Override
    public APWebSettings getSettings() {
        return webSettings;
    }

    /**
     * Never queries the SDK. A null callback returns without a call, a null view reports null, a
     * WebView-typed view reports an empty string and any other view reports null; a throwable is
     * logged and also reported as null.
     */
    @Override
    public void getStartupPerformanceStatistics(final ValueCallback<String> valueCallback) {
        try {
            if (valueCallback == null) {
                H5Log.d(TAG, "valueCallback is null return  ");
                return;
            }

            if (getView() == null) {
                H5Log.d(TAG, "webview is null   ");
                valueCallback.onReceiveValue(null);
                return;
            }

            if (getView() instanceof WebView) {
                H5Log.d(TAG, "UCExtension  is null  ");
                valueCallback.onReceiveValue("");
            } else {
                H5Log.d(TAG, "webview  is not uc webview  ");
                valueCallback.onReceiveValue(null);
            }

        } catch (Throwable throwable) {
            H5Log.e(TAG, "getStartupPerformanceStatistics error ", throwable);
            valueCallback.onReceiveValue(null);
        }

    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    @Override
    public WebViewType getType() {
        return WebViewType.THIRD_PARTY;
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public String getVersion() {
        return WEBVIEW_VERSION;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public void goBackOrForward(int steps) {
        webView.goBackOrForward(steps);
    }

    @Override
    public void goForward() {
        webView.goForward();
    }

    @Override
    public void invokeZoomPicker() {
        webView.invokeZoomPicker();
    }

    public boolean isMultiProcessPreCreate(){
        return mIsMultiProcessPreCreate;
    }

    /**
     * Always false; onPause forwards to the view, but no paused state is kept here.
     */
    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        webView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    /**
     * checkRenderProcessStatus runs before the load so the first-load page-start flag is set
     * before anything can clear it through clearPageStartUnCalled.
     */
    @Override
    public void loadUrl(String url) {
        checkRenderProcessStatus();
        webView.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        checkRenderProcessStatus();
        webView.loadUrl(url, additionalHttpHeaders);
    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }

    /**
     * Fixed value; setHorizontalScrollbarOverlay does not change it.
     */
    @Override
    public boolean overlayHorizontalScrollbar() {
        return true;
    }

    /**
     * Fixed value; setVerticalScrollbarOverlay does not change it.
     */
    @Override
    public boolean overlayVerticalScrollbar() {
        return false;
    }

    @Override
    public boolean pageDown(boolean bottom) {
        return webView.pageDown(bottom);
    }

    @Override
    public boolean pageUp(boolean top) {
        return webView.pageUp(top);
    }

    @Override
    public void postUrl(String url, byte[] postData) {
        webView.postUrl(url, postData);
    }

    /**
     * Unwraps each port, which must be a UCWebMessagePort such as those from
     * createWebMessageChannel; any other type throws ClassCastException, which is swallowed like
     * any other failure, and nothing is posted. A null port array is passed on as null.
     */
    @Override
    public void postWebMessage(APWebMessage message, Uri targetOrigin) {
        try {
            WebMessagePort[] ports = null;
            APWebMessagePort[] apPorts = message.getPorts();
            if (apPorts != null) {
                ports = new WebMessagePort[apPorts.length];
                for (int i = 0; i < apPorts.length; i++) {
                    ports[i] = ((UCWebMessagePort) apPorts[i]).getWebMessagePort();
                }
            }
            WebMessage dstMessage = new WebMessage(message.getData(), ports);
            webView.postWebMessage(dstMessage, targetOrigin);
        }catch (Throwable e){
        }
    }

    @Override
    public void printWeb() {
    }


    /**
     * Does nothing after destroy; otherwise reloads and resets the page id to 0, as initUCWebView
     * does.
     */
    @Override
    public void reload() {
        if (!mIsWebViewDestroyed){
            webView.reload();
            webView.setXRiverPageId(0);
        }
    }

    @Override
    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    /**
     * Wraps the restored SDK list; null stays null.
     */
    @Override
    public APWebBackForwardList restoreState(Bundle inState) {
        WebBackForwardList list = webView.restoreState(inState);
        if (list != null) {
            return new UCWebBackForwardList(list);
        }
        return null;
    }

    @Override
    public void savePassword(String host, String username, String password) {

    }

    /**
     * Wraps the saved SDK list; null stays null.
     */
    @Override
    public APWebBackForwardList saveState(Bundle outState) {
        WebBackForwardList list = webView.saveState(outState);
        if (list != null) {
            return new UCWebBackForwardList(list);
        }
        return null;
    }

    @Override
    public void setAPWebViewListener(APWebViewListener apWebViewListener) {
        this.apWebViewListener = apWebViewListener;
    }

    /**
     * A null listener clears the view's listener; otherwise the listener is wrapped in
     * UCDownloadListener.
     */
    @Override
    public void setDownloadListener(APDownloadListener listener) {
        if (listener == null) {
            webView.setDownloadListener(null);
        } else {
            webView.setDownloadListener(new UCDownloadListener(listener));
        }
    }

    @Override
    public void setHorizontalScrollBarEnabled(boolean enabled) {
        webView.setHorizontalScrollBarEnabled(enabled);
    }

    @Override
    public void setHorizontalScrollbarOverlay(boolean overlay) {

    }

    @Override
    public void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {

    }

    @Override
    public void setInitialScale(int scaleInPercent) {
        webView.setInitialScale(scaleInPercent);
    }

    public void setMultiProcessPreCreate(){
        mIsMultiProcessPreCreate = true;
    }

    public void setNebulaX(boolean isNebulaX) {
        this.isNebulaX = isNebulaX;
    }

    @Override
    public void setNetworkAvailable(boolean networkUp) {
        webView.setNetworkAvailable(networkUp);
    }

    /**
     * Stored for WebViewEx.coreOnScrollChanged, which reports each scroll delta to it.
     */
    @Override
    public void setOnScrollChangedCallback(H5ScrollChangedCallback h5ScrollChangedCallback) {
        this.mH5ScrollChangedCallback = h5ScrollChangedCallback;
    }

    @Override
    public void setScale(float scale) {
       this.mScale = scale;
    }

    @Override
    public void setVerticalScrollBarEnabled(boolean enabled) {
        webView.setVerticalScrollBarEnabled(enabled);
    }

    @Override
    public void setVerticalScrollbarOverlay(boolean overlay) {

    }

    /**
     * UCWebChromeClient gets this instance along with the container client; null clears the view's
     * client.
     */
    @Override
    public void setWebChromeClient(APWebChromeClient webChromeClient) {
        if (webChromeClient == null) {
            webView.setWebChromeClient(null);
        } else {
            webView.setWebChromeClient(new UCWebChromeClient(this, webChromeClient));
        }
    }

    /**
     * Static call on WebView, so it affects every view in the process, not just this one.
     */
    @Override
    public void setWebContentsDebuggingEnabled(boolean enabled) {
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
    /**
     * Null is ignored and the current client stays. Otherwise this installs a UCWebViewClient
     * whose getEmbedView serves current-page embeds through the APWebViewListener, installs an
     * inject provider for the bridge script, and attaches input handling when the view qualifies.
     * Calling it again replaces the client and provider and builds a new input plugin and
     * keyboard.
     */
    @Override
    public void setWebViewClient(final APWebViewClient apWebViewClient) {
        if (apWebViewClient == null) {
            return;
        }
        UCWebViewClient ucWebViewClient = new UCWebViewClient(this, apWebViewClient) {
            @Override
            public IEmbedView getEmbedView(final EmbedViewConfig embedViewConfig,
                                                    final IEmbedViewContainer container) {
                H5Log.d(TAG, "getEmbedView viewid " + container
                        + " mType= " + embedViewConfig.type + "mIsCurrentPage= " + embedViewConfig.isCurrentPage);
                // Only embeds on the current page get listeners and a listener-built view; other
                // embeds, and any throwable below, fall through to the superclass.
                if (embedViewConfig.isCurrentPage) {
                    try {
                        container.setOnStateChangedListener(new IEmbedViewContainer.OnStateChangedListener() {

                            // Each listener keeps its own reference to the config and passes
                            // width, height, the embed id as a string, type and objectParam to the
                            // matching APWebViewListener callback, skipping the call when no
                            // listener is set.
                            EmbedViewConfig tmpConfig = embedViewConfig;

                            @Override
                            public void onAttachedToWebView() {

                                H5Log.d(TAG, "UCWebView onEmbedViewAttachedToWebView " + tmpConfig.toString());
                                if (null != UCWebView.this && null != UCWebView.this.apWebViewListener) {
                                    UCWebView.this.apWebViewListener.onEmbedViewAttachedToWebView(
                                            tmpConfig.width,
                                            tmpConfig.height,
                                            String.valueOf(tmpConfig.embedViewID),
                                            tmpConfig.type,
                                            tmpConfig.objectParam);

                                }
                            }

                            @Override
                            public void onDestroy() {

                                H5Log.d(TAG, "UCWebView onEmbedViewDestroy " + tmpConfig.toString());
                                if (UCWebView.this.apWebViewListener != null) {
                                    UCWebView.this.apWebViewListener.onEmbedViewDestory(
                                            tmpConfig.width,
                                            tmpConfig.height,
                                            String.valueOf(tmpConfig.embedViewID),
                                            tmpConfig.type,
                                            tmpConfig.objectParam);

                                }
                            }

                            @Override
                            public void onDetachedFromWebView() {

                                H5Log.d(TAG, "UCWebView onEmbedViewDetachedFromWebView " + tmpConfig.toString());

                                if (UCWebView.this.apWebViewListener != null) {
                                    UCWebView.this.apWebViewListener.onEmbedViewDetachedFromWebView(
                                            tmpConfig.width,
                                            tmpConfig.height,
                                            String.valueOf(tmpConfig.embedViewID),
                                            tmpConfig.type,
                                            tmpConfig.objectParam);

                                }
                            }
                        });
                        container.setOnVisibilityChangedListener(new IEmbedViewContainer.OnVisibilityChangedListener() {
                            EmbedViewConfig tmpConfig = embedViewConfig;

                            @Override
                            public void onVisibilityChanged(int visibility) {
                                H5Log.d(TAG, "UCWebView onEmbedViewVisibilityChanged " + tmpConfig.toString()
                                    + " reason " + visibility);
                                if (UCWebView.this.apWebViewListener != null) {
                                    UCWebView.this.apWebViewListener.onEmbedViewVisibilityChanged(
                                        tmpConfig.width,
                                        tmpConfig.height,
                                        String.valueOf(tmpConfig.embedViewID),
                                        tmpConfig.type,
                                        tmpConfig.objectParam,
                                        visibility);
                                }
                            }
                        });
                        H5Log.d(TAG, "UCWebView onEmbedView getEmbedView " + embedViewConfig.toString());
                        // view stays null when no listener is set, and is still wrapped together
                        // with the listener and config in UCEmbededViewWrapper.
                        View view = null;
                        if (UCWebView.this.apWebViewListener != null) {
                            view = UCWebView.this.apWebViewListener.getEmbedView(
                                    embedViewConfig.width,
                                    embedViewConfig.height,
                                    String.valueOf(embedViewConfig.embedViewID),
                                    embedViewConfig.type,
                                    embedViewConfig.objectParam);
                        }
                        return new UCEmbededViewWrapper(view, UCWebView.this.apWebViewListener, embedViewConfig);
                    } catch (Throwable throwable) {
                        H5Log.e(TAG, "UCWebView onEmbedView getEmbedView catch exception ", throwable);
                    }
                }else {
                    H5Log.d(TAG, "UCWebView onEmbedView !embedViewConfig.mIsCurrentPage return super");
                }

                return super.getEmbedView(embedViewConfig, container);
            }
        };
        webView.setWebViewClient(ucWebViewClient);
        // Called when the view asks for document-start scripts. It builds one script tag from the
        // container client's bridge, plus the numeric keyboard's JS when the keyboard exists, and
        // adds the loader tag from H5Utils after it; the read is traced as UcLoadBridge_IO.
        webView.setInjectJSProvider(new InjectJSProvider() {
            @Override
            public List<DocumentStartJavaScript> getDocumentStartScripts() {
                Long t = System.currentTimeMillis();
                H5Trace.sessionBegin("UcLoadBridge_IO", null);
                String bridage = apWebViewClient.getJSBridge();

                if (mH5NumInputKeyboard!= null){
                    // The semicolon keeps the two script bodies apart even when the bridge has no
                    // trailing semicolon.
                    bridage += ";"+mH5NumInputKeyboard.getInjectJS();
                }
                H5Trace.sessionEnd("UcLoadBridge_IO", null);
                H5Log.d(TAG,"begin load AlipayJSBridge type cost " +(System.currentTimeMillis() - t) );
                String script = "<script type=\"text/javascript\" charset=\"utf-8\">" + bridage + "</script>";

                // 2 and 5 are passed as each script's second argument; the bridge entry comes
                // first in the list.
                return Arrays.asList(new DocumentStartJavaScript(script, 2),
                        new DocumentStartJavaScript(H5Utils.loadJSScriptTag(), 5));
            }
        });
        try {
            // NebulaX views get input handling unless embedded; other views get it only when their
            // context is an H5Activity. An exception is logged so client setup still completes.
            if (isNebulaX ? !isEmbedWebview : isH5Activity(context)) {
                setInputListener();
            }
        }catch (Exception e){
            H5Log.e(TAG,"setSoft error" + e);
        }

    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public boolean zoomIn() {
        return webView.zoomIn();
    }

    @Override
    public boolean zoomOut() {
        return webView.zoomOut();
    }

    /**
     * Null until setOnScrollChangedCallback runs; WebViewEx reads it on each scroll.
     */
    private H5ScrollChangedCallback mH5ScrollChangedCallback;

    /**
     * Subclass of the SDK view that reports scroll, overscroll and detach events back through this
     * instance's fields; as an inner class it reads the current listener and callback at event
     * time.
     */
    private final class WebViewEx extends WebView {


        private WebViewEx(Context context) {
            super(context);
        }

        @Override
        public void coreOnScrollChanged(int l, int t, int oldl, int oldt) {
            if (mH5ScrollChangedCallback != null){
                // Reports deltas, not positions: a scroll from t=100 to t=160 reports dy=60. The
                // core handler still runs afterwards.
                mH5ScrollChangedCallback.onScroll(l - oldl, t - oldt);
            }
            super.coreOnScrollChanged(l, t, oldl, oldt);
        }

        @Override
        public void coreOverScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
            // pulling down while already at the top is handed to the listener instead of the core
            if (deltaY < 0 && scrollY == 0 && apWebViewListener != null) {
                // Example: a deltaY of -12 at scrollY 0 goes only to the listener, with deltaX,
                // deltaY and both scroll positions; the range and maximum values are not passed
                // on.
                apWebViewListener.overScrollBy(deltaX, deltaY, scrollX, scrollY);
            }else {
                // Every other case, including a pull at the top when no listener is set, goes to
                // the core.
                super.coreOverScrollBy(deltaX, deltaY,scrollX,scrollY,scrollRangeX,scrollRangeY,maxOverScrollX,maxOverScrollY,isTouchEvent);
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            // The core detach runs first, then the listener is told.
            super.onDetachedFromWindow();
            if (apWebViewListener != null) {
                apWebViewListener.onDetachedFromWindow();
            }
        }
    }

    /**
     * Passes the extra and type from the SDK result through unchanged; type codes are not mapped.
     */
    private class ProxyHitTestResult implements APHitTestResult {
        IWebView.HitTestResult mUCHitTestResult = null;

        ProxyHitTestResult(IWebView.HitTestResult mUCHitTestResult) {
            this.mUCHitTestResult = mUCHitTestResult;
        }

        @Override
        public String getExtra() {
            return mUCHitTestResult.getExtra();
        }

        @Override
        public int getType() {
            return mUCHitTestResult.getType();
        }
    }

    /**
     * Queues callbacks until a value arrives, then gives that value to each queued callback and to
     * any added later.
     */
    private final class UCStartupPerformanceCallback implements ValueCallback<String> {
        private String ucPerfData = null;
        private boolean onReceived = false;
        private List<ValueCallback<String>> ucPerfDataCallbackList = Collections
                .synchronizedList(new ArrayList<ValueCallback<String>>());

        public void add(ValueCallback<String> valueCallback) {
            try {
                // After the value has arrived, new callbacks are answered at once; before that
                // they are queued, null entries included, and nulls are skipped on delivery.
                if (onReceived) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(ucPerfData);
                    }
                } else {
                    ucPerfDataCallbackList.add(valueCallback);
                }
            } catch (Throwable e) {
                H5Log.e(TAG, "getStartupPerformanceStatistics error ", e);
            }
        }

        @Override
        public void onReceiveValue(String value) {
            try {
                // The value is stored before the flag is set so that add calls made after it read
                // the value; the queued callbacks are then called in order and the list is
                // emptied, so each is called once.
                ucPerfData = value;
                onReceived = true;
                if (ucPerfDataCallbackList != null) {
                    for (ValueCallback<String> valueCallback : ucPerfDataCallbackList) {
                        if (valueCallback != null) {
                            valueCallback.onReceiveValue(ucPerfData);
                        }
                    }

                }
                ucPerfDataCallbackList.clear();
            } catch (Throwable e) {
                H5Log.e(TAG, "getStartupPerformanceStatistics error ", e);
            }
        }
    }

}
