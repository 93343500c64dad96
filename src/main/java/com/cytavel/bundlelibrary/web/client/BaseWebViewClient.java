package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The web client of the app's web screens: shows the progress bar while a page loads (unless the
 * page turned it off) and tells its listener when a page starts, finishes or fails, and which
 * links it takes over.
 */
public class BaseWebViewClient extends WebViewClient {

    public interface ClientListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);

        void onReceivedError(WebView view, String url);

        /** True when the host opened the link itself and the web view must not load it. */
        boolean shouldOverrideUrlLoading(WebView view, String url);
    }

    private ClientListener clientListener;
    private View progressView;
    private boolean progressVisible = true;

    public void setClientListener(ClientListener clientListener) {
        this.clientListener = clientListener;
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public void setProgressVisible(boolean visible) {
        progressVisible = visible;
        if (!visible && progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (progressView != null && progressVisible) {
            progressView.setVisibility(View.VISIBLE);
        }
        if (clientListener != null) {
            clientListener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
        if (clientListener != null) {
            clientListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (request.isForMainFrame() && clientListener != null) {
            clientListener.onReceivedError(view, request.getUrl().toString());
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return clientListener != null && clientListener.shouldOverrideUrlLoading(view, url);
    }
}
