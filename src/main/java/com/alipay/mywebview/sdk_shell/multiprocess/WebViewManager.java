/*
 * Singleton registry of WebViews, held by weak reference, each with a WebviewState: lifecycle
 * state, url, bind flag, host id and embed flag. changeWebViewState updates or adds entries,
 * removes them on destroy, and counts creations during an anr. When a webview is destroyed during
 * an anr, it asks MYWebMultiProcess to reset the render process if that webview holds the ANR url
 * or at most one entry remains. The other methods scan the map to report bind status, core status
 * and whether a reset is allowed. WeakReference keeps Object's identity equals, so each lookup is
 * a linear scan comparing referents with ==.
 */
package com.alipay.mywebview.sdk_shell.multiprocess;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewCoreStatus;
import com.alipay.mywebview.sdk_shell.util.MYWebCoreUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewManager {

    private static final String TAG = "MYWeb:WebViewManager";

    public static final String WEBVIEW_LIFE_STATE_CREATE = "create";
    public static final String WEBVIEW_LIFE_STATE_LOAD = "load";
    public static final String WEBVIEW_LIFE_STATE_FINISH = "finish";
    public static final String WEBVIEW_LIFE_STATE_DESTROY = "destroy";

    private static WebViewManager sInstance = new WebViewManager();

    /**
     * Every method locks on this map.
     */
    private final Map<WeakReference<WebView>, WebviewState> webviewStateMap  = new HashMap<WeakReference<WebView>, WebviewState>();

    /**
     * 指代最后一个webview commit的url
     */
    private String mLastCommittedUrl;

    private WebViewManager() {

    }

    public static WebViewManager getInstance() {
        return sInstance;
    }

    /**
     * A null webview or empty state is only logged, and any error thrown later is caught and
     * logged, so callers never see an exception.
     */
    public void changeWebViewState(final WebView webView, final String state) {
        if (webView == null || TextUtils.isEmpty(state)) {
            RVLogger.d(TAG, "some info is error state: " + state);
            return;
        }
        try {
            final String url = webView.getUrl();
            RVLogger.d(TAG, "add webview state webview : " + webView + " state: " + state + " url: " + url);
            int webviewSize = 0;
            String tmpUrl = "";
            synchronized (webviewStateMap) {
                WeakReference<WebView> key = null;
                if (!TextUtils.isEmpty(webView.getLastCommittedUrl())) {
                    mLastCommittedUrl = webView.getLastCommittedUrl();
                }
                
                // A non-empty url replaces the stored one, but an empty url never erases it.
                // tmpUrl keeps the stored url for the ANR comparison after removal.
                for (WeakReference<WebView> key1 : webviewStateMap.keySet()) {
                    WebView cachedWebview = key1.get();
                    if (cachedWebview == webView) {
                        webviewStateMap.get(key1).state = state;
                        if (!TextUtils.isEmpty(url)) {
                            webviewStateMap.get(key1).url = url;
                        }
                        if (!TextUtils.isEmpty(webviewStateMap.get(key1).url)) {
                            tmpUrl = webviewStateMap.get(key1).url;
                        }
                        key = key1;
                    }
                }
                
                // Counts creations while the render state contains "anr"; the count later picks
                // the kill reason.
                if (WEBVIEW_LIFE_STATE_CREATE.equalsIgnoreCase(state) 
                        && MYWebMultiProcess.sMYWebChromeRenderState.contains("anr")) {
                    MYWebMultiProcess.sMYWebANRCreateWebviewCount++;
                }
                
                // 销毁时从队列移除，否则把未加入队列的webview加入队列
                if (WEBVIEW_LIFE_STATE_DESTROY.equalsIgnoreCase(state)) {
                    if (key != null) {
                        webviewStateMap.remove(key);
                    }
                    
                    // Size after removal; it stays 0 for states other than destroy, where it is
                    // not used.
                    webviewSize = webviewStateMap.size();

                } else if (key == null) {
                    WeakReference<WebView> tmpKey = new WeakReference<WebView>(webView);
                    WebviewState wvState = new WebviewState();
                    wvState.state = state;
                    wvState.url = url;
                    webviewStateMap.put(tmpKey, wvState);
                }
            }
            
            RVLogger.d(TAG, "webviewSize: " + webviewSize + " state: " + MYWebMultiProcess.sMYWebChromeRenderState 
                    + " anrUrl: " + MYWebMultiProcess.sMYWebChromeRenderANRUrl);
            // anr状态下，销毁ANR页面的webview或最后一个webview时回收渲染进程
            if (WEBVIEW_LIFE_STATE_DESTROY.equalsIgnoreCase(state) && MYWebMultiProcess.isWebviewAnr()) {
                // The url comparison ignores case. A size of 0 or 1 means this was the last or
                // second-to-last tracked webview.
                if (tmpUrl.equalsIgnoreCase(MYWebMultiProcess.sMYWebChromeRenderANRUrl) || webviewSize <= 1) {
                    int killConfig = 1;
                    try {
                        // The default string is "1" and parses to 1; if the config fails to parse,
                        // killConfig stays 1.
                        killConfig = Integer.parseInt(RVProxy.get(RVConfigService.class).getConfig("myweb_renderer_anr_kill_process", Integer.toBinaryString(1)));
                    } catch (Throwable t) {
                        RVLogger.d(TAG, "parse killConfig error" + t.getMessage());
                    }
                    Map<String, Object> extraInfo = new HashMap<>();
                    extraInfo.put("webviewCount", MYWebMultiProcess.sMYWebANRCreateWebviewCount);
                    // Example: with killConfig 1, two creations during the anr give 2 > 1, so
                    // reason 2 leads to a kill; one creation gives reason 5, which is only
                    // reported.
                    int reason = MYWebMultiProcess.sMYWebANRCreateWebviewCount > killConfig ? MYWebMultiProcess.MYWEB_ANR_WEBVIEW_DESTROYED : MYWebMultiProcess.MYWEB_ANR_WEBVIEW_OPEN_LIMIT;
                    MYWebMultiProcess.killAnrRenderProcess(reason, extraInfo);
                }
            }
            RVLogger.d(TAG, " current state :  state: " + MYWebMultiProcess.sMYWebChromeRenderState + " count: " + MYWebMultiProcess.sMYWebANRCreateWebviewCount 
                    + " url: " + MYWebMultiProcess.sMYWebChromeRenderANRUrl);
        } catch (Throwable t) {
            RVLogger.d(TAG, " changeWebViewState error: " + t.getMessage() );
        }
    }

    public String getLastCommittedUrl() {
        synchronized (webviewStateMap) {
            return this.mLastCommittedUrl;
        }
        
    }

    /**
     * True if any entry with a live webview is bound; cleared entries are skipped.
     */
    public boolean getWebViewBindStatus() {
        synchronized (webviewStateMap) {
            boolean isBind = false;
            for (WeakReference<WebView> key : webviewStateMap.keySet()) {
                WebviewState state = webviewStateMap.get(key);
                if (key.get() == null || state == null) continue;
                if (state.isBind) {
                    isBind = true;
                    break;
                }
    
            }
            return isBind;
        }
    }

    public void reloadWebview(final int leastWebviewCount, final int limitRenderSubTask) {
        synchronized (webviewStateMap) {
            for (final WeakReference<WebView> key : webviewStateMap.keySet()) {
                final WebView webView = key.get();
            }
        }
        return;
    }
    
    /**
     * Returns childProcessInfo from the first live webview with a non-null core status, in HashMap
     * order, which is unspecified; null if there is none.
     */
    public Map<String, String> getWebViewCoreStatus() {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> key : webviewStateMap.keySet()) {
                WebView webView = key.get();
                if (webView == null) continue;
                WebViewCoreStatus status = webView.getCoreStatus();
                if (status != null) {
                    return status.childProcessInfo;
                }
            }
            return null;
        }
    }
    
    /**
     * False if any entry, even one whose webview has been collected, has embedH5Page set;
     * MYWebMultiProcess then reports code 4 instead of killing.
     */
    public boolean isAllowedForceResetRender() {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> key : webviewStateMap.keySet()) {
                WebviewState state = webviewStateMap.get(key);
                if (state.embedH5Page) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Marks the webview as bound and stores its host id, adding a new entry with the default
     * create state and a null url if it is untracked.
     */
    public void setWebViewBindStatus(WebView wv) {
        synchronized (webviewStateMap) {
            WeakReference<WebView> key = null;
            for (WeakReference<WebView> key1 : webviewStateMap.keySet()) {
                WebView cachedWebview = key1.get();
                if (cachedWebview == wv) {
                    WebviewState state = webviewStateMap.get(key1);
                    if (state != null) {
                        state.isBind = true;
                        state.hostId = MYWebCoreUtils.getProcessHostId(wv);
                    }
                    
                    key = key1;
                }
            }
            if (key == null) {
                WeakReference<WebView> newKey = new WeakReference<WebView>(wv);
                WebviewState wvState = new WebviewState();
                wvState.isBind = true;
                wvState.hostId = MYWebCoreUtils.getProcessHostId(wv);
                webviewStateMap.put(newKey, wvState);
            }
        }
    }

    /**
     * Only marks entries that already exist; an untracked webview is ignored.
     */
    public void setWebViewEmbedH5Page(WebView wv) {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> key : webviewStateMap.keySet()) {
                WebView cachedWebview = key.get();
                if (cachedWebview == wv) {
                    WebviewState state = webviewStateMap.get(key);
                    state.embedH5Page = true;
                }
            }
        }
    }

    /**
     * Per-webview record; the defaults are the create state, not bound, not embedding, host id -1
     * and a null url.
     */
    public static class WebviewState {
        public boolean embedH5Page = false; // 是否嵌入了 H5Page

        public String state = WEBVIEW_LIFE_STATE_CREATE;

        public boolean isBind = false;

        public int hostId = -1;

        public String url;
    }
}
