/*
 * Keeps a process-wide registry of WebView instances with their lifecycle state, bind status and
 * embedded-page flag, and uses it to decide when a hung renderer should be reset. The single
 * instance holds a map keyed by WeakReference, so lookups scan the keys and compare referents by
 * identity, and every method locks the map. changeWebViewState is the main entry: it records each
 * state change and counts webviews created during an ANR in MYWebMultiProcess. On a destroy during
 * an ANR, it asks MYWebMultiProcess.killAnrRenderProcess to reset. MYWebMultiProcess reads
 * isAllowedForceResetRender back to veto a reset while an embedded H5 page is present.
 */
package com.alipay.mobile.nebulamyweb.sdk_shell.multiprocess;

import android.text.TextUtils;

import com.alipay.mobile.nebula.util.H5Log;
import com.alipay.mobile.nebulamyweb.sdk_shell.util.MYWebCoreUtils;
import com.alipay.mobile.nebulamyweb.util.H5ConfigUtil;
import com.alipay.mywebview.sdk.WebView;
import com.alipay.mywebview.sdk.WebViewCoreStatus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebViewManager {

    private static final String TAG = "MYWeb:WebViewManager";

    /**
     * Created eagerly with the class, so getInstance needs no locking.
     */
    private static WebViewManager sInstance = new WebViewManager();

    /**
     * Lifecycle values passed to changeWebViewState; only create and destroy change its behaviour,
     * the others are just stored as the entry's state.
     */
    public static final String WEBVIEW_LIFE_STATE_CREATE = "create";
    public static final String WEBVIEW_LIFE_STATE_LOAD = "load";
    public static final String WEBVIEW_LIFE_STATE_FINISH = "finish";
    public static final String WEBVIEW_LIFE_STATE_DESTROY = "destroy";

    /**
     * Per-webview record: url keeps the last non-empty URL seen, hostId stays -1 until
     * setWebViewBindStatus fills it, and embedH5Page blocks forced render resets.
     */
    public static class WebviewState {
        public String url;
        public boolean embedH5Page = false;
        public String state = "create";
        public boolean isBind = false;
        public int hostId = -1;
    }

    /**
     * WeakReference does not override equals or hashCode, so a new reference never matches a key;
     * methods scan keySet and compare get() with the WebView instead.
     */
    private final Map<WeakReference<WebView>, WebviewState> webviewStateMap  = new HashMap<>();

    /**
     * Last non-empty committed URL from any webview passed to changeWebViewState.
     */
    private String mLastCommittedUrl;

    private WebViewManager() {

    }

    public static WebViewManager getInstance() {
        return sInstance;
    }

    /**
     * Updates or adds the entry for webView and may trigger a render reset. webviewCount is only
     * filled on destroy, as the number of entries left after removal; for other states it stays 0.
     */
    public void changeWebViewState(WebView webView, String web_state) {

        if (webView == null || TextUtils.isEmpty(web_state)) {
            H5Log.d(TAG, "some info is error state: " + web_state);
            return;
        }

        int webviewCount = 0;
        String hasHitUrl = "";

        try {

            final String url = webView.getUrl();

            H5Log.d(TAG, "add webview state webview : " + webView + " state: " + web_state + " url: " + url);

            //查找是否已经存在，有则是修改状态
            //不存在则是添加
            WeakReference<WebView> existWebViewRef = null;
            synchronized (webviewStateMap) {

                // An empty committed URL leaves the previous one in place.
                if(!TextUtils.isEmpty(webView.getLastCommittedUrl())) {
                    mLastCommittedUrl = webView.getLastCommittedUrl();
                }

                for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                    if (temp.get() == webView) {
                        existWebViewRef = temp;
                        webviewStateMap.get(existWebViewRef).state = web_state;
                        // An empty current URL keeps the stored one, so hasHitUrl can still carry
                        // the page URL at destroy time.
                        if(!TextUtils.isEmpty(url)) {
                            webviewStateMap.get(existWebViewRef).url = url;
                        }
                        if(!TextUtils.isEmpty(webviewStateMap.get(existWebViewRef).url)) {
                            hasHitUrl = webviewStateMap.get(existWebViewRef).url;
                        }
                    }
                }

                // Unlike the equalsIgnoreCase checks elsewhere, this is a case-sensitive contains;
                // the counter feeds the reason chosen below.
                if (WEBVIEW_LIFE_STATE_CREATE.equalsIgnoreCase(web_state) && MYWebMultiProcess.sMYWebChromeRenderState.contains("anr")) {
                    MYWebMultiProcess.sMYWebANRCreateWebviewCount++;
                }

                if (WEBVIEW_LIFE_STATE_DESTROY.equalsIgnoreCase(web_state)) {
                    if (existWebViewRef != null) {
                        webviewStateMap.remove(existWebViewRef);
                    }
                    webviewCount = webviewStateMap.size();
                } else {
                    // Any state other than destroy registers an untracked webview, with its URL
                    // possibly empty.
                    if (existWebViewRef == null) {
                        //插入新的
                        WeakReference<WebView> temp = new WeakReference<>(webView);
                        WebviewState state = new WebviewState();
                        state.state = web_state;
                        state.url = url;
                        webviewStateMap.put(temp, state);
                    }
                }
            }

            H5Log.d(TAG, "webviewSize: " + webviewCount + " state: " + MYWebMultiProcess.sMYWebChromeRenderState + " anrUrl: " + MYWebMultiProcess.sMYWebChromeRenderANRUrl);

            //webview destroy时，如果render处于anr下就kill
            if (WEBVIEW_LIFE_STATE_DESTROY.equalsIgnoreCase(web_state)
                    && MYWebMultiProcess.VAL_RENDER_STATE_ANR.equalsIgnoreCase(MYWebMultiProcess.sMYWebChromeRenderState)) {

                // The reset runs when the destroyed page is the one that hung or at most one
                // webview is still tracked; e.g. two remaining webviews and a different URL skip
                // it.
                if (hasHitUrl.equalsIgnoreCase(MYWebMultiProcess.sMYWebChromeRenderANRUrl) || webviewCount <= 1) {
                    int killConfig = 1;
                    try {
                        // The default is the string "1", and an unparsable value also leaves the
                        // limit at 1.
                        String config = H5ConfigUtil.getConfig("myweb_renderer_anr_kill_process", Integer.toBinaryString(1));
                        killConfig = Integer.parseInt(config);
                    } catch (Throwable e) {
                        H5Log.d(TAG, "parse killConfig error" + e.getMessage());
                    }
                    Map<String, Object> params = new HashMap<>();
                    params.put("webviewCount", MYWebMultiProcess.sMYWebANRCreateWebviewCount);
                    // With limit 1, two webviews created during the ANR give
                    // MYWEB_ANR_WEBVIEW_DESTROYED, which may kill the renderer, while one gives
                    // MYWEB_ANR_WEBVIEW_OPEN_LIMIT, which only notifies the provider.
                    MYWebMultiProcess.killAnrRenderProcess(MYWebMultiProcess.sMYWebANRCreateWebviewCount > killConfig ? MYWebMultiProcess.MYWEB_ANR_WEBVIEW_DESTROYED : MYWebMultiProcess.MYWEB_ANR_WEBVIEW_OPEN_LIMIT, params);
                }
            }

            H5Log.d(TAG, " current state :  state: " + MYWebMultiProcess.sMYWebChromeRenderState + " count: " +
                    MYWebMultiProcess.sMYWebANRCreateWebviewCount + " url: " +
                    MYWebMultiProcess.sMYWebChromeRenderANRUrl);

        } catch (Throwable e) {
            // Failures from the WebView calls or the reset are logged here and do not reach the
            // caller.
            H5Log.d(TAG, " changeWebViewState error: " + e.getMessage());
        }
    }

    /**
     * Read under the map lock, matching the write in changeWebViewState.
     */
    public String getLastCommittedUrl() {

        synchronized (webviewStateMap) {
            return mLastCommittedUrl;
        }
    }

    /**
     * True when any webview that is still reachable has been marked bound.
     */
    public boolean getWebViewBindStatus() {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                WebviewState current = webviewStateMap.get(temp);
                if (temp != null && temp.get() != null && current != null) {
                    if (current.isBind) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    //返回第一个可获取到内核状态的webview的子进程信息
    public Map<String, String> getWebViewCoreStatus() {
        // HashMap order decides which webview counts as first, so with several live webviews the
        // chosen one is not fixed; null when none reports a status.
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                WebView current = temp.get();
                if (current != null) {
                    WebViewCoreStatus status = current.getCoreStatus();
                    if (status != null) {
                        return status.childProcessInfo;
                    }
                }
            }
            return null;
        }
    }


    /**
     * Marks webView bound and records its host id; an untracked webview gets a new entry with the
     * default create state and no URL.
     */
    public void setWebViewBindStatus(WebView webView) {
        synchronized (webviewStateMap) {


            WeakReference<WebView> existWebViewRef = null;
            for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                if (temp.get() == webView) {
                    existWebViewRef = temp;
                    WebviewState current = webviewStateMap.get(existWebViewRef);
                    if(current != null) {
                        current.isBind = true;
                        current.hostId = MYWebCoreUtils.getProcessHostId(webView);
                    }
                }
            }

            if (existWebViewRef == null) {
                //插入新的
                WeakReference<WebView> temp = new WeakReference<>(webView);
                WebviewState state = new WebviewState();
                state.isBind = true;
                state.hostId = MYWebCoreUtils.getProcessHostId(webView);
                webviewStateMap.put(temp, state);
            }
        }
    }

    /**
     * Only flags webviews already tracked; an unknown one is ignored.
     */
    public void setWebViewEmbedH5Page(WebView webView) {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                if (temp.get() == webView) {
                    webviewStateMap.get(temp).embedH5Page = true;
                }
            }
        }
    }

    /**
     * False when any entry is flagged, whether or not its WebView is still reachable;
     * MYWebMultiProcess turns that into MYWEB_ANR_FORCE_RESET_FORBIT.
     */
    public boolean isAllowedForceResetRender() {
        synchronized (webviewStateMap) {
            for (WeakReference<WebView> temp : webviewStateMap.keySet()) {
                boolean result = webviewStateMap.get(temp).embedH5Page;
                if (result) {
                    return false;
                }
            }
        }

        return true;
    }


    public void reloadWebview(int pid, int tid) {

        synchronized (webviewStateMap) {
            for(WeakReference<WebView> temp : webviewStateMap.keySet()) {
                WebView current = temp.get();
            }
        }
    }
}
