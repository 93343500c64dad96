// Stand-in for mPaaS's H5Service (the H5 container service): makes a plain H5 page, an Android WebView
// whose page events go to the page's APWebViewClient, with no container plugins, offline packages or
// tiny apps behind it.
package com.alipay.mobile.h5container.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;

public class H5Service {

    /** Makes the page on the main thread and hands it to the listener there. */
    public void createPageAsync(final Activity activity, final H5Bundle bundle, final H5PageReadyListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.getH5Page(new Page(activity, bundle == null ? new Bundle() : bundle.getParams()));
            }
        });
    }

    private static final class Page implements H5Page {
        private final Bundle params;
        private final Web web;
        private final APWebViewClient pageClient = new APWebViewClient() {
        };
        private H5TitleView titleBar;

        Page(Activity activity, Bundle params) {
            this.params = params;
            this.web = new Web(new WebView(activity));
            web.setWebViewClient(pageClient);
        }

        @Override
        public boolean isTinyApp() {
            return false;
        }

        @Override
        public void setTitle(String title) {
            if (titleBar != null) {
                titleBar.setTitle(title);
            }
        }

        @Override
        public APWebView getWebView() {
            return web;
        }

        @Override
        public View getContentView() {
            return web.view;
        }

        @Override
        public APWebViewClient getAPWebViewClient() {
            return pageClient;
        }

        @Override
        public H5TitleView getH5TitleBar() {
            return titleBar;
        }

        @Override
        public void setH5TitleBar(H5TitleView titleView) {
            titleBar = titleView;
        }

        @Override
        public String getUrl() {
            return web.getUrl();
        }

        @Override
        public Bundle getParams() {
            return params;
        }
    }

    /** An Android WebView as the container's APWebView. */
    private static final class Web implements APWebView {
        private final WebView view;

        @SuppressLint("SetJavaScriptEnabled")
        Web(WebView view) {
            this.view = view;
            view.getSettings().setJavaScriptEnabled(true);
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void loadUrl(String url) {
            view.loadUrl(url);
        }

        @Override
        public void reload() {
            view.reload();
        }

        @Override
        public void goBack() {
            view.goBack();
        }

        @Override
        public boolean canGoBack() {
            return view.canGoBack();
        }

        @Override
        public String getUrl() {
            return view.getUrl();
        }

        @Override
        public int getProgress() {
            return view.getProgress();
        }

        @Override
        public void onResume() {
            view.onResume();
        }

        @Override
        public void onPause() {
            view.onPause();
        }

        @Override
        public void evaluateJavascript(String script, android.webkit.ValueCallback<String> callback) {
            view.evaluateJavascript(script, callback);
        }

        @SuppressLint("JavascriptInterface")
        @Override
        public void addJavascriptInterface(Object object, String name) {
            view.addJavascriptInterface(object, name);
        }

        @Override
        public void setWebViewClient(final APWebViewClient client) {
            final APWebView self = this;
            view.setWebViewClient(new WebViewClient() {
                private long started;

                @Override
                public void onPageStarted(WebView v, String url, Bitmap favicon) {
                    started = System.currentTimeMillis();
                    client.onPageStarted(self, url, favicon);
                }

                @Override
                public void onPageFinished(WebView v, String url) {
                    client.onPageFinished(self, url, System.currentTimeMillis() - started);
                }

                @Override
                public void onReceivedError(WebView v, WebResourceRequest request, WebResourceError error) {
                    client.onReceivedError(self, error.getErrorCode(), String.valueOf(error.getDescription()),
                            request.getUrl().toString());
                }

                @Override
                public void onReceivedHttpError(WebView v, WebResourceRequest request, WebResourceResponse response) {
                    client.onReceivedHttpError(self, response.getStatusCode(), request.getUrl().toString());
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView v, final WebResourceRequest request) {
                    return client.shouldInterceptRequest(self, () -> request.getUrl());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView v, WebResourceRequest request) {
                    Uri url = request.getUrl();
                    return client.shouldOverrideUrlLoading(self, url.toString());
                }
            });
        }
    }
}
