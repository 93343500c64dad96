// Stand-in for mPaaS Nebula's APWebViewClient: the container web view's callbacks. Each has the plain
// answer (nothing handled, nothing intercepted), so a client overrides only what it needs.
package com.alipay.mobile.nebula.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface APWebViewClient {

    default void doUpdateVisitedHistory(APWebView view, String url, boolean isReload) { }

    default String getJSBridge() { return null; }

    default String getPageUrl() { return null; }

    default Map getRequestMap() { return null; }

    default void onFirstVisuallyRender(APWebView view) { }

    default void onFormResubmission(APWebView view, Message dontResend, Message resend) { }

    default void onLoadResource(APWebView view, String url) { }

    default void onPageFinished(APWebView view, String url, long pageSize) { }

    default void onPageStarted(APWebView view, String url, Bitmap favicon) { }

    default void onReceivedError(APWebView view, int errorCode, String description, String failingUrl) { }

    default void onReceivedHttpAuthRequest(APWebView view, APHttpAuthHandler handler, String host, String realm) { }

    default void onReceivedHttpError(APWebView view, int statusCode, String url) { }

    default void onReceivedLoginRequest(APWebView view, String realm, String account, String args) { }

    default void onReceivedResponseHeader(Map<String, List<String>> headers) { }

    default void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) { }

    default void onResourceFinishLoad(APWebView view, String url, long size) { }

    default void onResourceResponse(APWebView view, HashMap<String, String> response) { }

    default void onScaleChanged(APWebView view, float oldScale, float newScale) { }

    default void onTooManyRedirects(APWebView view, Message cancelMsg, Message continueMsg) { }

    default void onUnhandledKeyEvent(APWebView view, KeyEvent event) { }

    default void onWebViewEvent(APWebView view, int event, Object extra) { }

    default WebResourceResponse shouldInterceptRequest(APWebView view, APWebResourceRequest request) { return null; }

    default WebResourceResponse shouldInterceptRequest(APWebView view, String url) { return null; }

    default boolean shouldInterceptResponse(APWebView view, HashMap<String, String> response) { return false; }

    default boolean shouldOverrideKeyEvent(APWebView view, KeyEvent event) { return false; }

    default boolean shouldOverrideUrlLoading(APWebView view, String url) { return false; }

    default boolean shouldOverrideUrlLoadingForUC(APWebView view, String url, int type) { return false; }
}
