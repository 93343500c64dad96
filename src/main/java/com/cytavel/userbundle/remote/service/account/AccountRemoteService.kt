package com.cytavel.userbundle.remote.service.account

import android.app.Activity
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.user.service.services.account.AccountService
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback
import com.cytavel.userbundle.business.auth.oyoauth.AuthDialogController

/**
 * The user module's account service for the web screens: the user's authorisation for a partner
 * (asked on the user gateway, with the consent dialog when the user has not allowed it yet) and the
 * partner's pages.
 */
class AccountRemoteService : AccountService {

    private val authController by lazy { AuthDialogController() }

    /**
     * The partner's (Alibaba BaiChuan) sign-in SDK is not part of this build, so no partner session is
     * made: the page opens in the given web view with its clients and signs the user in itself.
     */
    override fun openFzUrl(
        activity: Activity?,
        url: String?,
        webView: WebView?,
        webViewClient: WebViewClient?,
        webChromeClient: WebChromeClient?,
        callback: ValueCallback<Boolean>?
    ) {
        if (activity == null || webView == null || url.isNullOrEmpty()) {
            callback?.onReceiveValue(false)
            return
        }
        webViewClient?.let { webView.webViewClient = it }
        webChromeClient?.let { webView.webChromeClient = it }
        webView.loadUrl(url)
        callback?.onReceiveValue(true)
    }

    override fun getUserAuthInfo(activity: Activity?, clientId: String?, type: Int, callback: UserAuthCodeCallback?) {
        if (activity == null || callback == null) {
            return
        }
        authController.attachActivity(activity)
        authController.authorize(clientId ?: "", type.toString(), callback)
    }

    /** No partner sign-in SDK here, so the user never holds a partner session. */
    override fun hasAliBcAuth(): Boolean = false
}
