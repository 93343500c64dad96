package com.alipay.mywebview.sdk;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;

import com.alipay.mywebview.sdk.extension.EmbedViewConfig;
import com.alipay.mywebview.sdk.extension.IEmbedView;
import com.alipay.mywebview.sdk.extension.IEmbedViewContainer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

/**
 * Base callback class for the web view. Every method here is either a no-op or a fixed default, so
 * a subclass overrides only the events it handles.
 */
public class WebViewClient {

    public void onPageCommitVisible(WebView ww, String s) {
    }

    public WebResourceResponse shouldInterceptRequest(WebView ww, WebResourceRequest webResourceRequest) {
        return null;
    }

    public String populateErrorPage(WebView view, String url, int errorCode, String description) {
        return null;
    }

    public void onLoadResource(WebView ww, String s) {
    }

    public void doUpdateVisitedHistory(WebView ww, String s, boolean b) {
    }

    public void onFormResubmission(WebView ww, Message message, Message message1) {
        // The default dispatches the first of the two messages; override to send the other one
        // instead.
        message.sendToTarget();
    }

    public boolean onRenderProcessGone(WebView ww, RenderProcessGoneDetail detail) {
        return false;
    }

    public void onSafeBrowsingHit(WebView ww, WebResourceRequest webResourceRequest, int i, SafeBrowsingResponse safeBrowsingResponse) {
        // The default always answers a hit by showing the interstitial.
        safeBrowsingResponse.showInterstitial(true);
    }

    public void onPageStarted(WebView ww, String url, Bitmap bitmap) {
    }

    public void onPageFinished(WebView ww, String s) {
    }

    public void onFirstVisuallyNonEmptyDraw() {
    }

    public void onReceivedClientCertRequest(WebView ww, ClientCertRequest clientCertRequest) {
        // The default declines, so no client certificate is offered unless a subclass supplies
        // one.
        clientCertRequest.cancel();
    }

    public void onReceivedLoginRequest(WebView ww, String s, String s1, String s2) {
    }

    public void onReceivedDispatchResponse(HashMap<String, String> map) {
    }

    /**
     * Key events go through onUnhandledKeyEvent, so a subclass that overrides only that method
     * still receives them. All other input reaches the private handler, which does nothing.
     */
    public void onUnhandledInputEvent(WebView ww, InputEvent event) {
        if ((event instanceof KeyEvent)) {
            onUnhandledKeyEvent(ww, (KeyEvent) event);
        } else {
            onUnhandledInputEventInternal(ww, event);
        }
    }

    public void onGpuProcessGone(String s) {
    }

    private void onUnhandledInputEventInternal(WebView ww, InputEvent event) {
    }

    public void onReceivedHttpAuthRequest(WebView ww, HttpAuthHandler httpAuthHandler, String s, String s1) {
        // The default declines the challenge; a subclass must override this to provide
        // credentials.
        httpAuthHandler.cancel();
    }

    public void onReceivedSslError(WebView ww, SslErrorHandler sslErrorHandler, SslError sslError) {
        // The default cancels the load on every SSL error, whatever its type.
        sslErrorHandler.cancel();
    }

    public boolean shouldOverrideKeyEvent(WebView ww, KeyEvent keyEvent) {
        return false;
    }

    public void onUnhandledKeyEvent(WebView ww, KeyEvent event) {
        // The base key handler also ends in the private no-op, so by default unhandled events are
        // dropped.
        onUnhandledInputEventInternal(ww, event);
    }

    @Deprecated
    public void onReceivedError(WebView ww, int errorCode, String s, String s1) {
    }

    /**
     * Only main-frame failures are forwarded to the deprecated four-argument callback; subresource
     * errors stop here. The request must be non-null because it is used before any check.
     */
    public void onReceivedError(WebView ww, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
        if (webResourceRequest.isForMainFrame()) {
            // Defaults of -1 (ERROR_UNKNOWN) and empty strings are passed on when the error, its
            // description or the URL is null.
            int errorCode = -1;
            String description = "";
            String url = "";
            if (webResourceError != null) {
                errorCode = webResourceError.getErrorCode();
                if (webResourceError.getDescription() != null) {
                    description = webResourceError.getDescription().toString();
                }
            }
            if (webResourceRequest.getUrl() != null) {
                url = webResourceRequest.getUrl().toString();
            }
            onReceivedError(ww, errorCode, description, url);
        }
    }

    public void onReceivedHttpError(WebView ww, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
    }

    public void onScaleChanged(WebView ww, float v, float v1) {
    }

    public boolean shouldOverrideUrlLoading(WebView ww, WebResourceRequest webResourceRequest) {
        return false;
    }

    public IEmbedView getEmbedView(EmbedViewConfig config, IEmbedViewContainer container) {
        // Returning null supplies no embedded view for this config.
        return null;
    }

    /**
     * Marker for the threat-type int constants below; with SOURCE retention it does not exist at
     * runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SafeBrowsingThreat {
    }

    /**
     * Threat posed by a URL that is not known to be unsafe. Note: SafeBrowsing
     * won't return this value as the threat type in
     * {@link WebViewClient#onSafeBrowsingHit}. It is provided for compatibility only.
     */
    public static final int SAFE_BROWSING_THREAT_UNKNOWN = 0;

    /**
     * Threat posed by malware: malicious binary downloads.
     */
    public static final int SAFE_BROWSING_THREAT_MALWARE = 1;

    /**
     * Threat posed by phishing: fake sites that mask as trustworthy ones.
     */
    public static final int SAFE_BROWSING_THREAT_PHISHING = 2;

    /**
     * Threat posed by unwanted software: software that doesn't behave as
     * expected.
     */
    public static final int SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE = 3;

    /**
     * Threat posed by billing: premium SMS fraud.
     */
    public static final int SAFE_BROWSING_THREAT_BILLING = 4;

    /**
     * An unknown error has occurred.
     */
    public static final int ERROR_UNKNOWN = -1;
    /**
     * The host lookup failed, i.e. the DNS could not resolve the host name.
     */
    public static final int ERROR_HOST_LOOKUP = -2;
    /**
     * Unsupported authentication scheme.
     */
    public static final int ERROR_UNSUPPORTED_AUTH_SCHEME = -3;
    /**
     * The server failed to authenticate the request.
     */
    public static final int ERROR_AUTHENTICATION = -4;
    /**
     * The proxy requested authentication.
     */
    public static final int ERROR_PROXY_AUTHENTICATION = -5;
    /**
     * Failed to connect to the server.
     */
    public static final int ERROR_CONNECT = -6;
    /**
     * The proxy or server failed to respond.
     */
    public static final int ERROR_IO = -7;
    /**
     * The connection timed out.
     */
    public static final int ERROR_TIMEOUT = -8;
    /**
     * Too many redirects created a cycle of redirect requests.
     */
    public static final int ERROR_REDIRECT_LOOP = -9;
    /**
     * Unsupported URI scheme.
     */
    public static final int ERROR_UNSUPPORTED_SCHEME = -10;
    /**
     * Failed to perform the SSL handshake.
     */
    public static final int ERROR_FAILED_SSL_HANDSHAKE = -11;
    /**
     * The URL used to fetch content, such as a file url, was malformed.
     */
    public static final int ERROR_BAD_URL = -12;
    /**
     * Generic file error.
     */
    public static final int ERROR_FILE = -13;

    /**
     * File not found.
     */
    public static final int ERROR_FILE_NOT_FOUND = -14;
    /**
     * Too many requests sent to a particular host.
     */
    public static final int ERROR_TOO_MANY_REQUESTS = -15;
    /**
     * Unsafe resource fetch was blocked.
     */
    public static final int ERROR_UNSAFE_RESOURCE = -16;

}
