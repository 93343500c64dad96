/*
 * Extends the Ph web fragment so a page can be served from offline packages and from pluggable
 * ResourceInterceptors, with an optional pre-request step. onCreate checks a group flag and a
 * global test flag from the config center plus preRequestEnabled; when all hold it starts the
 * pre-request, adds a PhAjaxInterceptor and sends a UBT custom event. newWebViewClient builds the
 * client once, choosing InterceptingWebViewClient when OfflineSwitch enables Ph offline and a
 * plain PhWebViewClient otherwise, and records 1 or 0 under KEY_OFFLINE_STATUS. One synchronized
 * interceptor list is shared by reference with both the web client and the chrome client, so
 * additions and removals reach both, and it is emptied in onDestroyView.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.blankj.utilcode.util.ab;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.PhWebViewClient;
import com.cytavel.bundlelibrary.web.client.BaseWebChromeClient;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.h5offline.interceptor.ResourceInterceptor;
import com.cytavel.h5offline.prerequest.PhAjaxInterceptor;
import com.cytavel.h5offline.prerequest.PreRequestHelper;
import com.cytavel.h5offline.track.OfflineTracker;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.hiubt.utils.PageUtils;
import com.cytavel.publicbundle.logger.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <b>Description:</b><br> PhWebViewFrament 扩展，支持离线包、预请求
 */
public class PhOfflineNewWebFragment extends PhWebFragment {
    private static final String TAG2 = "OfflineWebFragment";

    public static final String OFFLINE_STATUS_KEY = "KEY_OFFLINE_STATUS";

    /**
     * Caches the client chosen by newWebViewClient; getWebViewClient returns the same instance.
     */
    PhWebViewClient webViewClient;

    /**
     * Builds the intercepting client rather than touching the view; the interceptor list is passed
     * by reference, not copied, so later addInterceptor calls still reach this client.
     */
    private PhWebViewClient initWebView() {
        WebView webView = getWebView();
        OfflineHandler offlineHandler = new OfflineHandler(webView, getResourceOptimizeOpen());
        return new InterceptingWebViewClient(offlineHandler, interceptors);
    }

    private static final String PRE_REQUEST_KEY = "enable_pre_request";
    private static final String PRE_REQUEST_TEST_KEY = "hitch_enable_pre_request_test";
    private static final String CONFIG_GROUP = "hitch";

    /**
     * True only when the "hitch" group's enable_pre_request and the global
     * hitch_enable_pre_request_test item are both true; each defaults to false when absent.
     */
    private boolean setupWebView() {
        boolean enabled = ConfigCenterManager.getInstance()
                .getConfig(CONFIG_GROUP)
                .getBoolean(PRE_REQUEST_KEY, false);
        boolean testEnabled = (Boolean) ConfigCenterManager.getInstance()
                .getGlobalConfig()
                .getItem(PRE_REQUEST_TEST_KEY, false)
                .getValue();
        return enabled && testEnabled;
    }

    private void initListeners() {
        // Tracks a "hitch_webview_use_pre_request" custom event in the "hitch" group, carrying
        // enable_pre_request = "true".
        UbtCustomEvent ubtCustomEvent = new UbtCustomEvent("hitch_webview_use_pre_request",CONFIG_GROUP);
        ubtCustomEvent.putExtra(PRE_REQUEST_KEY, "true");
        UbtTracker.getInstance().track(ubtCustomEvent);
    }

    /**
     * Synchronized because interceptors may be added from the fragment while WebView callbacks
     * read the list; the request path iterates over a copy made from it.
     */
    public final List<ResourceInterceptor> interceptors = Collections.synchronizedList(new ArrayList<>());

    /**
     * Each call creates a new chrome client, but all of them share this fragment's interceptor
     * list.
     */
    @Override
    public BaseWebChromeClient createProgressHelper(View root) {
        Logger2.e("H5Offline", "==========");
        return new ProgressWebChromeClient(root, PageUtils.getPageId(getActivity()), interceptors);
    }

    public void addInterceptor(ResourceInterceptor interceptor) {
        interceptors.add(interceptor);
    }

    @Override
    public WebChromeClient createWebChromeClient(View root) {
        return createProgressHelper(root);
    }

    public void removeInterceptor(ResourceInterceptor interceptor) {
        interceptors.remove(interceptor);
    }

    /**
     * Read only in onCreate, so setPreRequestEnabled must be called before then to have an effect;
     * defaults to true.
     */
    private boolean preRequestEnabled = true;

    public void setPreRequestEnabled(boolean enabled) {
        preRequestEnabled = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("H5Offline_P", "PhOfflineNewWebFragment.onCreate()");
        // Both config flags and preRequestEnabled must be true. The pre-request is started before
        // the PhAjaxInterceptor is added.
        if (setupWebView() && preRequestEnabled) {
            Logger2.log("OfflineWebFragment", "enablePreRequest");
            PreRequestHelper.preRequest(getArguments(), getContext());
            interceptors.add(new PhAjaxInterceptor(getContext()));
            initListeners();
        }
    }

    /**
     * Emptying the list also empties it for the web and chrome clients holding it. Interceptors
     * added in onCreate, such as the PhAjaxInterceptor, are not added back if the view is rebuilt
     * without a new onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        interceptors.clear();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records the page open with the URL the fragment reports once its view exists.
        OfflineTracker.trackPageOpen(getCurrentUrl());
    }

    @Override
    public PhWebViewClient newWebViewClient() {
        // OfflineSwitch is consulted only on the first call; the choice is fixed for the
        // fragment's life even if the switch changes later.
        if (webViewClient == null) {
            if (OfflineSwitch.INSTANCE.isPhOfflineEnabled()) {
                webViewClient = initWebView();
                if (getArguments() != null) {
                    getArguments().putInt(OFFLINE_STATUS_KEY, 1);
                }
            } else {
                webViewClient = new PhWebViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(OFFLINE_STATUS_KEY, 0);
                }
            }
        }

        return webViewClient;
    }

    @Override
    public WebViewClient getWebViewClient() {
        return newWebViewClient();
    }

    /**
     * Runs every page event and request through the shared interceptors first and then through the
     * OfflineHandler. For requests, the first interceptor returning a non-null response wins;
     * otherwise the offline handler is tried and finally the base client.
     */
    public static class InterceptingWebViewClient extends PhWebViewClient {

        private final OfflineHandler offlineHandler;
        private final List<ResourceInterceptor> interceptors;

        public InterceptingWebViewClient(OfflineHandler offlineHandler, List<ResourceInterceptor> interceptors) {
            this.offlineHandler = offlineHandler;
            this.interceptors = interceptors;
        }

        /**
         * One try covers everything, so an exception from one interceptor skips the remaining
         * interceptors, the handler and the finish tracking, and is printed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Logger2.e("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageFinished");
            try {
                super.onPageFinished(view, url);
                for (ResourceInterceptor interceptor : interceptors) {
                    interceptor.onPageFinished(view, url, this);
                }
                offlineHandler.onPageFinished(view, url);
                OfflineTracker.trackPageFinished(url);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * Unlike onPageFinished there is no try here, so an exception from an interceptor or the
         * handler propagates. Interceptors are notified before the handler.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger2.e("H5Offline", "PhOfflineNewWeb MyWebViewClientWrapper onPageStarted");
            super.onPageStarted(view, url, favicon);
            for (ResourceInterceptor interceptor : interceptors) {
                interceptor.onPageStarted(view, url, favicon, this);
            }
            offlineHandler.onPageStarted(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger2.e("H5Offline", "PhOfflineNewWeb shouldInterceptRequest==2");
            // Iterates over a snapshot copy, so adding or removing interceptors during the loop
            // cannot upset iteration.
            for (ResourceInterceptor interceptor : new ArrayList<>(interceptors)) {
                WebResourceResponse response = interceptor.shouldInterceptRequest(view, request);
                if (response != null) {
                    return response;
                }
            }
            try {
                String url = request.getUrl().toString();

                WebResourceResponse response = offlineHandler.interceptRequest(view, url);
                if (response != null) {
                    // CORS defaults go in first and the handler's own headers are put over them,
                    // so the handler wins on equal keys. For example, an
                    // Access-Control-Allow-Origin of a specific origin replaces "*"; HashMap keys
                    // are case-sensitive, so a lower-case variant would sit beside the default
                    // instead.
                    Map<String, String> headers = corsHeaders();
                    Map<String, String> origin = response.getResponseHeaders();
                    if (origin != null) {
                        headers.putAll(origin);
                    }
                    Logger2.e("H5Offline", "Headers: " + ab.a(headers));
                    response.setResponseHeaders(headers);
                    // Only a URL path ending in ".html" counts as an offline page hit:
                    // "/a/index.html?x=1" has path "/a/index.html" and counts, "/a/app.js" does
                    // not. Any exception here, including a null path, is swallowed so tracking
                    // never stops the response from being returned.
                    try {
                        Uri uri = Uri.parse(url);
                        String path = uri.getPath();
                        if (path.endsWith(".html")) {
                            OfflineTracker.trackOfflineHit(url);
                        }
                    } catch (Exception e2) {
                    }
                    return response;
                }
            } catch (Throwable e) {
                // Any failure in the offline path is logged by message and the request falls
                // through to the base client.
                Logger2.e("H5Offline", e.getMessage());
            }
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        private Map<String, String> corsHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "X-Requested-With");
            headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            headers.put("Access-Control-Allow-Credentials", "true");

            return headers;
        }
    }

    /**
     * Forwards each progress change to every interceptor after the base class has handled it,
     * iterating the same shared list the web client uses.
     */
    public static class ProgressWebChromeClient extends BaseWebChromeClient {

        private final List<ResourceInterceptor> interceptors;

        public ProgressWebChromeClient(View root, int pageId, List<ResourceInterceptor> interceptors) {
            super(root, pageId);
            this.interceptors = interceptors;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            for (ResourceInterceptor interceptor : interceptors) {
                interceptor.onProgressChanged(view, newProgress);
            }
        }
    }
}
