package com.cytavel.userbundle.remote.service.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.user.service.services.account.AccountService
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.user.service.services.account.userinfo.callback.SecurityPswCheckListener
import com.cytavel.user.service.services.account.userinfo.callback.UserAuthCodeCallback
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.auth.oyoauth.AuthDialogController
import com.cytavel.userbundle.business.securitypsw.set.SetUserSecurityPSWActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.api.CheckSecurityPSWStatusAction
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The user module's account service for the web screens: the user's authorisation for a partner
 * (asked on the user gateway, with the consent dialog when the user has not allowed it yet) and the
 * partner's pages.
 */
class AccountRemoteService : AccountService {

    private val authController by lazy { AuthDialogController() }

    /**
     * The partner's (Alibaba BaiChuan) sign-in SDK is not part of the app, so no partner session is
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

    /** Asked with `user.security.checkStatus`; the answer comes on the main thread. */
    override fun checkSecurityPswStatus(listener: SecurityPswCheckListener?) {
        MainScope().launch {
            val result = ServiceLocator.getService(SetInfoService::class.java)
                .checkSecurityPSWStatusKt(CheckSecurityPSWStatusAction()).awaitHiResponse()
            if (result.isSuccess) listener?.onCheckResult(result.data == true) else listener?.onCheckFailed(result.code, result.msg)
        }
    }

    /** "Set a security password": setting it opens the password page, the other button closes. */
    override fun getSetSecurityPSWGuideDialog(context: Context): Dialog =
        HMUIDialogHelper.Builder02(context)
            .setTitle(context.getString(R.string.user_security_psw_guide_title))
            .setMessage(context.getString(R.string.user_security_psw_guide_message))
            .setButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.user_security_psw_guide_later)
                buttonType = 1
                closeListener = View.OnClickListener { HMUIDialogHelper.dismissDialog(it) }
            })
            .setButton(IDialogContentProvider.DialogConfig().apply {
                title = context.getString(R.string.user_security_psw_guide_set)
                buttonType = 0
                closeListener = View.OnClickListener {
                    HMUIDialogHelper.dismissDialog(it)
                    SetUserSecurityPSWActivity.start(context, null)
                }
            })
            .build()
}
