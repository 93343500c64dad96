/*
 * Replaces the web fragment's WebViewClient with one that lets an OfflineHandler serve page
 * resources. provideWebViewClient creates that client once, reading an int "mode" from the
 * fragment arguments (0 when absent), and records 1 under KEY_OFFLINE_STATUS in the arguments.
 * initWebSetting runs the base setup, then uses reflection to copy the ClientListener stored in a
 * BaseWebFragment field onto the new client and installs it on the WebView. In mode 0 the client
 * forwards page start and finish to the handler and asks it first for each request, stamping
 * permissive CORS headers on any response it returns; other modes fall through to the base client.
 */
package com.cytavel.h5offline;

import android.graphics.Bitmap;
import android.os.Build;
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

public class OfflineWebFragment extends WebFragment {
    private static final String TAG = "OfflineWebFragment";

    public static final String KEY_OFFLINE_STATUS = "KEY_OFFLINE_STATUS";

    /**
     * Caches the single client; provideWebViewClient fills it and initWebSetting uses it as its
     * "already set up" test.
     */
    BaseWebViewClient myWebViewClient;

    private BaseWebViewClient createWebViewClient() {
        // Missing arguments or a missing "mode" key both give 0, the mode that routes through the
        // offline handler.
        int mode = getArguments() != null ? getArguments().getInt("mode", 0) : 0;
        WebView webView = getWebView();
        // Built on the fragment's current WebView, so getWebView must already return the view when
        // this runs.
        OfflineHandler offlineHandler = new OfflineHandler(webView);
        return new OfflineWebViewClient(offlineHandler, mode);
    }

    @Override
    protected void initWebSetting() {
        super.initWebSetting();
        // Runs only while no client has been created; because provideWebViewClient stores the
        // client in myWebViewClient, once it has been called this copy-and-install step is
        // skipped.
        if (myWebViewClient == null) {
            BaseWebViewClient webViewClient = provideWebViewClient();

            try {
                // Only fields declared directly on BaseWebFragment are scanned, and the type test
                // uses ==, so a field typed as a subtype or supertype of ClientListener is not
                // matched; the loop stops at the first match.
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
        // Created once per fragment; later calls return the same client and do not rewrite the
        // arguments.
        if (myWebViewClient == null) {
            myWebViewClient = createWebViewClient();
            if (getArguments() != null) {
                getArguments().putInt(KEY_OFFLINE_STATUS, 1);
            }
        }

        return myWebViewClient;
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
         * Both the base callback and the handler call sit inside the try, so an exception from
         * either is printed and the page-finished event ends quietly.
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
         * Not wrapped in a try, so an exception from the base class or the handler propagates to
         * the WebView.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (mode == 0) {
                offlineHandler.onPageStarted(view, url);
            }

        }

        /**
         * When the handler returns null or throws, the request goes to the base client, so the
         * network path is the fallback. setResponseHeaders replaces the response's headers with
         * the CORS map rather than merging.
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
         * Legacy String overload; setResponseHeaders exists only from API 21 (LOLLIPOP), so on
         * older devices the handler's response is returned without the CORS headers.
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
         * A new map on each call, allowing any origin, the listed methods and credentials.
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
