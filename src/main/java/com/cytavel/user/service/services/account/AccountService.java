package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** The user module's account service, as the web screens use it. */
public interface AccountService {

    /**
     * Opens a partner's page in the given web view after signing the user in to the partner;
     * the callback gets whether it opened.
     */
    void openFzUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                   WebChromeClient webChromeClient, ValueCallback<Boolean> callback);
}
