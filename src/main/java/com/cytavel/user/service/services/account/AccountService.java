package com.cytavel.user.service.services.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswCheckListener;
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback;

/** The user module's account service, as the web screens use it. */
public interface AccountService {

    /**
     * Opens a partner's page in the given web view after signing the user in to the partner;
     * the callback gets whether it opened.
     */
    void openFzUrl(Activity activity, String url, WebView webView, WebViewClient webViewClient,
                   WebChromeClient webChromeClient, ValueCallback<Boolean> callback);

    /**
     * Asks for an authorisation of the user for a partner (clientId; type 0 is the user
     * authorisation); the callback gets the partner's access token or the failure.
     */
    void getUserAuthInfo(Activity activity, String clientId, int type, UserAuthCodeCallback callback);

    /** Whether the user is signed in to the partner (Alipay) account. */
    boolean hasAliBcAuth();

    /** Asks whether the signed-in account has a security password set. */
    void checkSecurityPswStatus(SecurityPswCheckListener listener);

    /** The pop-up that invites the user to set a security password. */
    Dialog getSetSecurityPSWGuideDialog(Context context);
}
