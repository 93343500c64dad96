/*
 * Replaces the web fragment's WebViewClient with one that can serve page resources through an
 * OfflineHandler, gated by the global offline switch. provideWebViewClient creates the client
 * once: when OfflineSwitch reports offline enabled it builds an OfflineWebViewClient with an int
 * "mode" from the arguments (0 when absent) and records 1 under KEY_OFFLINE_STATUS, otherwise it
 * uses a plain BaseWebViewClient and records 0. initWebSetting runs the base setup, then copies
 * the ClientListener found by reflection in a BaseWebFragment field onto the client and installs
 * it on the WebView. In mode 0 page events go to the handler and each request asks the handler
 * first, adding CORS headers to its responses.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cytavel.bundlelibrary.web.BaseWebFragment;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.bundlelibrary.web.client.BaseWebViewClient;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class PhOfflineWebFragment extends WebFragment {
    private static final String TAG = "OfflineWebFragment";

    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";

    /**
     * Caches the single client; both initWebSetting and provideWebViewClient treat null as "not
     * yet created".
     */
    BaseWebViewClient webViewClient;

    private BaseWebViewClient createWebViewClient() {
        // Missing arguments or a missing "mode" key give 0, the mode that routes through the
        // offline handler.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
        WebView webView = getWebView();
        OfflineHandler offlineHandler = new OfflineHandler(webView);
        return new OfflineWebViewClient(offlineHandler, mode);
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();
        // The check reads the field; inside the block the local of the same name shadows it and
        // holds the instance provideWebViewClient has just stored there. Once provideWebViewClient
        // has run, this whole block is skipped.
        if (webViewClient == null) {
            BaseWebViewClient webViewClient = provideWebViewClient();

            try {
                // Only fields declared on BaseWebFragment itself are scanned, matching the exact
                // ClientListener type; the first match is copied and the loop stops.
                Field[] fields = BaseWebFragment.class.getDeclaredFields();

                // carry over the listener already set on the base fragment
                for (Field field : fields) {
                    if (field.getType() == BaseWebViewClient.ClientListener.class) {
                        field.setAccessible(true);
                        BaseWebViewClient.ClientListener original = (BaseWebViewClient.ClientListener) field.get(this);
                        if (original != null) {
                            webViewClient.setClientListener(original);
                        }
                        break;
                    }
                }
            } catch (Throwable e) {
                Log.w("OfflineWebFragment", "获取clientListener失败");
            }

            getWebView().setWebViewClient(webViewClient);
        }
    }

    @Override
    protected BaseWebViewClient provideWebViewClient() {
        if (webViewClient == null) {
            // The switch is read only on the first call, so the choice of client holds for the
            // fragment's life.
            if (OfflineSwitch.INSTANCE.isOfflineEnabled()) {
                webViewClient = createWebViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 1);
                }
            } else {
                // With offline disabled a stock client is used and no OfflineHandler is created.
                webViewClient = new BaseWebViewClient();
                if (getArguments() != null) {
                    getArguments().putInt(KEY_OFFLINE_STATUS, 0);
                }
            }
        }

        return webViewClient;
    }

    static class OfflineWebViewClient extends BaseWebViewClient {

        private final OfflineHandler offlineHandler;
        // 0 means resources are served through the offline handler
        private final int mode;

        public OfflineWebViewClient(OfflineHandler offlineHandler, int mode) {
            this.mode = mode;
            this.offlineHandler = offlineHandler;
        }

        /**
         * Both the base callback and the handler sit inside the try, so a failure in either is
         * printed and swallowed.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                super.onPageFinished(view, url);
                if (mode == 0) {
                    offlineHandler.onPageFinished(view, url);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        /**
         * No try here, so exceptions from the base class or the handler reach the WebView.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mode == 0) {
                offlineHandler.onPageStarted(view, url);
            }

        }

        /**
         * A null response or any exception from the handler sends the request to the base client.
         * setResponseHeaders replaces the handler's headers with the CORS map rather than merging
         * them.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            if (mode == 0) {
                try {
                    String url = request.getUrl().toString();
                    WebResourceResponse response = offlineHandler.interceptRequest(view, url);
                    if (response != null) {
                        response.setResponseHeaders(corsHeaders());
                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, request);
            } else {
                return super.shouldInterceptRequest(view, request);
            }
        }

        /**
         * Legacy String overload; setResponseHeaders needs API 21 (LOLLIPOP), so older devices get
         * the handler's response without CORS headers.
         */
        @SuppressWarnings("deprecation")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (mode == 0) {
                try {
                    WebResourceResponse response = offlineHandler.interceptRequest(view, url);
                    if (response != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            response.setResponseHeaders(corsHeaders());
                        }
                        return response;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return super.shouldInterceptRequest(view, url);
            } else {
                return super.shouldInterceptRequest(view, url);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Builds a fresh map on each call: any origin, the listed methods, X-Requested-With and
         * credentials allowed.
         */
        private Map<String, String> corsHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            headers.put("Access-Control-Allow-Headers", "X-Requested-With");
            headers.put("Access-Control-Allow-Methods", "POST, GET, OPTIONS, DELETE");
            headers.put("Access-Control-Allow-Credentials", "true");

            return headers;
        }
    }
}
