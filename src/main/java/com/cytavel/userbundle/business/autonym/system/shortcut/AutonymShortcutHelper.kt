/*
 * Runs a real-name certification through Alipay. startAuthFlow fetches an order string from the
 * backend, startAliGrant passes it to the Alipay grant agent, and verifyAliCode sends the returned
 * auth code to the server for checking. Both outcomes end in notifyCertSuccess or
 * notifyCertFailed, which broadcast the result, set the shared CertAuthCallbackInstance status,
 * finish the tracked autonym activities, open desUrl if given, and call release. Before it
 * continues, each stage checks isActivityGone and releases if the host activity is null, finishing
 * or destroyed. All network calls run in one lazily created coroutine scope, and release cancels
 * that scope.
 */
package com.cytavel.userbundle.business.autonym.system.shortcut

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.cytavel.aliauth.model.AliAuthAgentGrantStatus
import com.cytavel.aliauth.model.IAuthGrantListener
import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.gateway.GatewayRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.business.autonym.AutonymActivityManager
import com.cytavel.userbundle.business.autonym.AutonymApi
import com.cytavel.userbundle.business.autonym.tracking.AutonymTrackingHelper
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance

import kotlinx.coroutines.launch

/**
 * Holds the state for one certification attempt. release sets activity to null, which stops any
 * later stage. certStatus true adds a change broadcast on success, and showQueryAccount controls
 * whether the too-many-accounts dialog is shown.
 */
class AutonymShortcutHelper(
    var activity: Activity?,
    var scope: String?,
    var openType: Int = 1001,
    var desUrl: String?,
    var callbackKey: String?,
    var certStatus: Boolean = false,
    var showQueryAccount: Boolean = true
) {

    /**
     * The scope is built on first use, so a helper that is never started creates none; release
     * reads it and so creates it if no call did.
     */
    private val helperLazy = lazy {
        CoroutineScopeHolder()
    }

    private val loadingHelper
        get() = helperLazy.value

    private var loadingDialog: HMUILoadingDialogHorizontal? = null

    /**
     * Puts status under the extra named by key, so receivers read their own key. Success sends 0
     * and failure sends 2. Context must be non-null, and callers only pass activity after a gone
     * check.
     */
    private fun sendAutonymBroadcast(context: Context?, key: String?, status: Int) {
        Intent("com.cytavel.userbundle.autonym.completed").also {
            it.putExtra(key, status)
            LocalBroadcastManager.getInstance(context!!).sendBroadcast(it)
        }
    }

    /**
     * 支付宝授权
     */
    private fun startAliGrant(authInfo: AuthInfo?) {
        // Checks the activity again, since this runs after the first network call has resumed.
        if (isActivityGone()) {
            release()
            return
        }

        activity?.let {
            authInfo?.apply {
                // An empty order string cannot start the grant, so it is treated as a failed
                // certification.
                if (TextUtils.isEmpty(infoStr)) {
                    notifyCertFailed()
                    return
                }
                val authOrderInfo = AliPayAuthInfo().apply {
                    orderInfo = infoStr
                }
                AliAuthAgentGrantStatus(it).startGrantAuthRequest(authOrderInfo, object : IAuthGrantListener {
                    override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                        val code = aliAuthResultModel.authCode
                        // A null auth code becomes an empty string and is still sent for
                        // verification.
                        verifyAliCode(code.orEmpty())

                    }

                    override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                        notifyCertFailed()
                    }

                })

            } ?: notifyCertFailed()
        }

    }

    /**
     * 获取支付宝授权code后认证
     */
    private fun verifyAliCode(authCode: String) {
        if (isActivityGone()) {
            release()
            return
        }
        loadingHelper.launch {
            // The scope field goes with the Alipay auth code, so the server checks the code within
            // that scope.
            val autonymResult = ServiceLocator.getService(AliService::class.java)
                    .aliCheck1(AutonymAlipayAction(authCode, scope))
                    .awaitHiResponse()

            // The activity may have been finished while the request was suspended, so it is
            // checked again before any UI work.
            if (isActivityGone()) {
                release()
                return@launch
            }

            if (autonymResult.isSuccess) {
                onCertSuccess()

                val buttonEvent = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_succ")
                UbtTracker.getInstance().track(buttonEvent)

            } else if (autonymResult.isApiFailed) {
                autonymResult.msg?.also {
                    // The server message is stored on the shared callback before notifyCertFailed
                    // invokes it, so listeners can read the reason.
                    CertAuthCallbackInstance.getInstance().msg = it
                }

                // 2017: too many accounts
                if (autonymResult.code == 2017) {
                    showAccountsExceeded()
                } else {
                    activity?.also {
                        HMUIToast.toast(it, autonymResult.getMsg())
                    }
                }

                // Runs after the dialog or toast is shown. Its release clears activity, but the
                // dialog that is already showing stays on screen.
                notifyCertFailed()

                val buttonEvent = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_failure")
                UbtTracker.getInstance().track(buttonEvent)
            }
        }

    }


    private fun showAccountsExceeded() {
        if (showQueryAccount) {
            // Captured before the dialog is shown, because notifyCertFailed runs right after this
            // and sets activity to null before the button can be clicked.
            val host = activity
            val dialogContentProvider = IDialogContentProvider.DialogConfig().apply {
                // Falls back to an empty title if activity is already null.
                title = activity?.getString(R.string.user_view_check_account_dialog_title) ?: ""
                buttonType = 0
                closeListener = object : NoDoubleClickListener() {
                    override fun onNoDoubleClick(view: View) {
                        trackAccountsClick()
                        val url = buildAuthUrl()
                        host?.apply {
                            UrlRouter.with(this)
                                .url(url)
                                .start()
                        }

                    }

                }
            }

            activity?.also {
                // Assumes the drawable resource exists; getDrawable returning null would throw
                // here.
                val img = ContextCompat.getDrawable(it, R.drawable.user_dialog_person)!!
                HMUIDialogHelper.Builder06(it)
                    .setMessage(it.getString(R.string.autonym_failed))
                    .setTitle(it.getString(R.string.autonym_result_fail_idcard_limited))
                    .setImage(img)
                    .setCancelable(true)
                    .setButton(dialogContentProvider)
                    .build()
                    .show()
            }

        }
        // The exposure is tracked even when showQueryAccount is false and no dialog appears.
        trackAccountsExposure()
    }

    private fun trackAccountsExposure() {
        val exposeEvent = ExposeEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded", "usr_alipay_accounts_exceeded", 1)
        UbtTracker.getInstance().track(exposeEvent)
    }


    /**
     * Adds a gone check before notifyCertSuccess, which has none of its own.
     */
    private fun onCertSuccess() {
        if (isActivityGone()) {
            release()
            return
        }
        notifyCertSuccess()

    }


    private fun notifyCertFailed() {
        if (isActivityGone()) {
            release()
            return
        }
        // Without a callbackKey there is no keyed broadcast; the shared callback below is still
        // invoked.
        if (callbackKey != null) {
            sendAutonymBroadcast(activity, callbackKey, 2)
        }

        CertAuthCallbackInstance.getInstance().certStatus = 2
        CertAuthCallbackInstance.getInstance().invoke()
        // Tracked activities are finished before desUrl is opened, so the target page starts with
        // the flow screens gone.
        AutonymActivityManager.getInstance().finishAll()

        if (!desUrl.isNullOrEmpty()) {
            val uriRequest = Router.createUriRequest(activity, desUrl)
            // Failure passes certStatus 2 to the target, matching the value set on the shared
            // callback.
            uriRequest.putExtra("certStatus", 2)
            uriRequest.start()
        }

        release()
    }


    private fun notifyCertSuccess() {
        // Only the Alipay certification open type gets the autonymResult broadcast with value 1.
        if (openType == AutonymFastActivity.openTypeAliCert) {
            val intent = Intent("com.cytavel.userbundle.autonym.result")
            intent.putExtra("autonymResult", 1)
            activity?.also {
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }

        }
        if (certStatus) {
            Intent("com.cytavel.autonym.change").also {
                activity?.also { a: Activity ->
                    LocalBroadcastManager.getInstance(a).sendBroadcast(it)
                }
            }
        }
        if (callbackKey != null) {
            sendAutonymBroadcast(activity, callbackKey, 0)
        }
        activity?.also {
            // The outer let already guarantees activity is non-null at this point.
            HMUIToast.toast(it, activity!!.getString(R.string.user_cert_success))
        }

        AutonymTrackingHelper.trackResult(callbackKey, 0, 1)

        // Opens desUrl only while activity is still set, passing certStatus 0 as success.
        if (activity != null && !desUrl.isNullOrEmpty()) {
            val uriRequest = Router.createUriRequest(activity, desUrl)
            uriRequest.putExtra("certStatus", 0)
            uriRequest.start()
        }

        CertAuthCallbackInstance.getInstance().certStatus = 0
        CertAuthCallbackInstance.getInstance().invoke()
        AutonymActivityManager.getInstance().finishAll()

        release()
    }

    /**
     * Cancelling the scope also cancels the coroutine that is calling this, which is why each
     * caller returns right after. Clearing activity makes every later isActivityGone call return
     * true.
     */
    private fun release() {
        loadingHelper.cancel()
        loadingDialog = null
        activity = null

    }

    private fun isActivityGone() = (activity == null || activity?.isFinishing == true || activity?.isDestroyed == true)

    /**
     * Production uses the bare base path. For any other environment, for example "test", the path
     * becomes base + "test/" + "latest/index.html#/accounts/".
     */
    private fun buildAuthUrl(): String {
        val environment = GatewayRouter.getInstance().getEnvironment()
        val builder = StringBuilder()
        builder.append("https://m.appauth.example/AppAuthH5/")
        if ("pro" != environment) {
            builder.append(environment)
            builder.append("/")
        }
        builder.append("latest/index.html#/accounts/")
        return builder.toString()
    }

    private fun trackAccountsClick() {
        val buttonEvent = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded_click")
        UbtTracker.getInstance().track(buttonEvent)
    }

    /**
     * Entry point. Without a scope it asks the login API for the order string; with a scope it
     * asks the autonym API. Both paths pass the result to startAliGrant.
     */
    fun startAuthFlow() {
        if (scope.isNullOrEmpty()) {
            loadingHelper.launch {
                val authResult = ServiceLocator.getService(LoginApi::class.java)
                        .callAuth(AuthAction())
                        .awaitHiResponse()

                if (authResult.isSuccess) {
                    startAliGrant(authResult.data)
                } else if (authResult.isApiFailed) {
                    authResult.msg?.also {
                        CertAuthCallbackInstance.getInstance().msg = it
                    }
                    notifyCertFailed()

                }
            }
        } else {
            loadingHelper.launch {
                val authResult = ServiceLocator.getService(AutonymApi::class.java)
                        .authAutonymCall(AutonymAuthAction(scope))!!
                        .awaitHiResponse()!!

                if (authResult.isSuccess) {
                    startAliGrant(authResult.data)
                } else if (authResult.isApiFailed) {
                    authResult.msg?.also {
                        CertAuthCallbackInstance.getInstance().msg = it
                    }
                    notifyCertFailed()

                }
            }
        }
    }


}
