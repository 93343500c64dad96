/*
 * Runs an Alipay grant for real-name authentication and reports the outcome. startAuth fetches an
 * order string, startGrant passes it to the Alipay grant SDK, and initAuthInfo sends the returned
 * auth code to the server. Every path ends in finishSuccess or finishFailure, which broadcast the
 * result, update CertAuthCallbackInstance, close the autonym activity stack and then call release.
 * release clears context, so isActivityGone turns true and any later callback only releases again.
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
import com.cytavel.aliauth.model.entity.AliAuthResultModel
import com.cytavel.aliauth.model.entity.AuthOrderInfo
import com.cytavel.allpay.paycomponent.view.NoDoubleClickListener
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.utils.EmptyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.HMUILoadingDialogHorizontal
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.autonym.AutonymStackManager
import com.cytavel.userbundle.business.autonym.AutoymService
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity
import com.cytavel.userbundle.business.autonym.system.model.api.AutonymAuthAction
import com.cytavel.userbundle.business.autonym.utils.AutonymUtil
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.AuthAction
import com.cytavel.userbundle.business.login.model.entity.AuthInfo
import com.cytavel.userbundle.account.model.AliService
import com.cytavel.userbundle.account.model.api.AutonymAlipayAction
import com.cytavel.userbundle.hybrid.CertAuthCallbackInstance
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

/**
 * openType decides whether a result broadcast is sent, isCertStatus adds a change broadcast,
 * callbackKey names the extra in the completed broadcast, and showQueryAccount controls the
 * accounts-exceeded dialog.
 */
class AlipayAutonym(
    var context: Activity?,
    var scope: String?,
    var openType: Int = 1001,
    var desUrl: String?,
    var callbackKey: String?,
    var isCertStatus: Boolean = false,
    var showQueryAccount: Boolean = true
) {

    /**
     * Built lazily, so the CoroutineSupport is created on the first launch, or by release() if
     * nothing was launched before.
     */
    private val coroutine = lazy { CoroutineSupport() }

    private val coroutineSupport
        get() = coroutine.value

    private var loadingDialog: HMUILoadingDialogHorizontal? = null

    /**
     * The order source depends on scope: an empty or null scope uses the login auth info,
     * otherwise the scope-specific autonym auth info. Both feed startGrant.
     */
    fun startAuth() {
        if (TextUtils.isEmpty(scope)) {
            coroutineSupport.launch {
                val call = UserNetClient.create(LoginService::class.java).getAuthInfo(AuthAction())
                val result = call.await()
                if (result.isSuccess) {
                    startGrant(result.data)
                }else if (result.isApiFailed) {
                    // The server message is stored before finishFailure so that the invoke() there
                    // carries it to the front end.
                    result.msg?.let {
                        CertAuthCallbackInstance.getInstance().setMsg(it)

                    }     //回调前端
                    finishFailure()
                }

            }
        } else {
            coroutineSupport.launch {
                val call = UserNetClient.create(AutoymService::class.java)
                    .getAutonymAuthInfo(AutonymAuthAction(scope))
                val result = call.await()
                if (result.isSuccess) {
                    startGrant(result.data)
                }else if (result.isApiFailed) {
                    result.msg?.let {
                        CertAuthCallbackInstance.getInstance().setMsg(it)
                    }     //回调前端
                    finishFailure()
                }
            }
        }
    }

    /**
     * Callers pass 0 for success and 2 for failure, under the caller's key as the extra name.
     * Receivers listen for this action through LocalBroadcastManager.
     */
    private fun sendCompletedBroadcast(context: Context?, key: String?, code: Int) {
        val intent = Intent("com.cytavel.userbundle.autonym.completed")
        intent.putExtra(key, code)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(intent)
    }

    private fun startGrant(info: AuthInfo?) {
        // The activity may have finished while the request was pending, so this check comes before
        // any UI or SDK work.
        if (isActivityGone()) {
            release()
            return
        }
        if (context == null) {
            return
        }
        // An order string that is missing or empty cannot start a grant, so it counts as failure.
        if (info == null || TextUtils.isEmpty(info.getInfoStr())) {
            finishFailure()
            return
        }
        val aliAuthAgentGrantStatus = AliAuthAgentGrantStatus(context)
        val authOrderInfo = AuthOrderInfo()
        authOrderInfo.orderInfo = info.getInfoStr()
        // The SDK reports back through the listener: a failed grant ends the flow, and a granted
        // auth code goes on to server verification.
        aliAuthAgentGrantStatus.startGrantAuthRequest(
            authOrderInfo,
            object : IAuthGrantListener {
                override fun grantFail(aliAuthResultModel: AliAuthResultModel) {
                    finishFailure()
                }

                override fun grantSuccess(aliAuthResultModel: AliAuthResultModel) {
                    val authCode = aliAuthResultModel.authCode
                    initAuthInfo(authCode)
                }
            })
    }

    /**
     * Sends the auth code together with the same scope used in startAuth.
     */
    private fun initAuthInfo(authCode: String) {
        if (isActivityGone()) {
            release()
            return
        }
        coroutineSupport.launch {
            val call =
                UserNetClient.create(AliService::class.java)
                    .aliCheck1(
                        AutonymAlipayAction(authCode, scope)
                    )
            val response = call.await()
            // The activity is checked again after the await, because it can close while the
            // verification request runs.
            if (isActivityGone()) {
                release()
                return@launch
            }
            if (response.isSuccess) {
                handleSuccessPath()
                // The success event is tracked after handleSuccessPath has already released this
                // instance; tracking does not use context.
                val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_succ")
                HiUBT.getInstance().track(event)
            }else if (response.isApiFailed) {
                response.msg?.let {
                    CertAuthCallbackInstance.getInstance().setMsg(it)
                }
                // Code 2017 shows the accounts-exceeded dialog instead of a toast. Every other API
                // failure toasts the server message.
                if (response.code == 2017) {
                    showAccountsExceededDialog()
                } else {
                    context?.run {
                        HMUIToast.toast(this, response.msg)
                    }
                }
                // finishFailure runs right after the dialog is shown and clears context, but the
                // dialog keeps the activity it was built with.
                finishFailure()
                val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_certification_failure")
                HiUBT.getInstance().track(event)
            }
        }
    }

    private fun handleSuccessPath() {
        if (isActivityGone()) {
            release()
            return
        }
        finishSuccess()
    }

    /**
     * 支付宝账号数量超限-弹窗
     */
    private fun showAccountsExceededDialog() {
        // When showQueryAccount is false, no dialog is shown, but the expose event below is still
        // reported.
        if (showQueryAccount) {
            val buttonParams = IDialogContentProvider.ButtonParams()
            buttonParams.setText(context?.getString(R.string.bu_account_query_account) ?: "")
            buttonParams.setType(0)
            // The activity is captured in a local because release() will have nulled context by
            // the time the button is tapped.
            val activity = context
            val l =  object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    reportClickEvent()
                    val targetUrl = buildH5Url()
                    activity?.run {
                        WebStarter.with(this).url(targetUrl).start()
                    }
                }
            }
            buttonParams.setClickListener(l)
            context?.let {
                // The dialog's single button records a click, then opens the accounts page built
                // by buildH5Url.
                val drawable = ContextCompat.getDrawable(it, R.mipmap.bu_icon_alipay_ex)!!
                HMUIDialogHelper.Builder06(it)
                    .setTitle(it.getString(R.string.autonym_failed))
                    .setMessage(it.getString(R.string.autonym_result_fail_idcard_limited))
                    .setIcon(drawable)
                    .setCancelable(true)
                    .addButton(buttonParams)
                    .build()
                    .apply { show() }
            }
        }

        reportExposeEvent()
    }

    /**
     * Context-dependent steps (broadcasts, toast, routing) run before release() at the end, since
     * release clears context.
     */
    private fun finishSuccess() {
        // The result broadcast carries autonymResult = 1 and is sent only when openType equals
        // OPEN_TYPE_RESULT.
        if (openType == AutonymFastActivity.OPEN_TYPE_RESULT) {
            val intent = Intent("com.cytavel.userbundle.autonym.result")
            intent.putExtra("autonymResult", 1)
            context?.run {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }

        if (isCertStatus) {
            val intent = Intent("com.cytavel.autonym.change")
            context?.run {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            }
        }

        // The completed broadcast is sent only when a callbackKey was supplied.
        callbackKey?.let {
            sendCompletedBroadcast(context, it, 0)
        }


        context?.run {

            HMUIToast.toast(this, context!!.getString(R.string.bu_auth_success))
        }

        AutonymUtil.notifyResult(callbackKey, 0, 1)

        // Routes to desUrl with certStatus 0 only when a destination was given.
        if (context != null && EmptyUtils.isNotEmpty(desUrl)) {
            HelloRouter.build(context, desUrl)
                .putInt("certStatus", 0)
                .start()
        }

        // Status 0 is the success value; finishFailure uses 2 at the same call.
        CertAuthCallbackInstance.getInstance().setCertStatus(0) //回调前端
        CertAuthCallbackInstance.getInstance().invoke()

        // Closes the activities tracked by AutonymStackManager, then releases this instance.
        AutonymStackManager.getInstance().finishAll()
        release()
    }

    private fun reportExposeEvent() {
        val event = ExposeEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded", "usr_alipay_accounts_exceeded", 1)
        HiUBT.getInstance().track(event)
    }

    private fun reportClickEvent() {
        val event = ClickButtonEvent("usr", "usr_certification_options", "usr_alipay_accounts_exceeded_click")
        HiUBT.getInstance().track(event)
    }

    /**
     * Mirrors finishSuccess with status 2, but has no toast or result broadcast. When the activity
     * is already gone, it releases and sends nothing.
     */
    private fun finishFailure() {
        if (isActivityGone()) {
            release()
            return
        }
        callbackKey?.let {
            sendCompletedBroadcast(context, it, 2)
        }

        CertAuthCallbackInstance.getInstance().setCertStatus(2) //回调前端
        CertAuthCallbackInstance.getInstance().invoke()
        AutonymStackManager.getInstance().finishAll()

        // Routes to desUrl with certStatus 2 so the destination can show the failed state.
        if (EmptyUtils.isNotEmpty(desUrl)) {
            HelloRouter.build(context, desUrl)
                .putInt("certStatus", 2)
                .start()
        }
        release()
    }

    /**
     * Cancels pending coroutines and drops the activity reference. After this, isActivityGone
     * returns true and every guarded method only releases again.
     */
    private fun release() {
        coroutineSupport.cancel()
        loadingDialog = null
        context = null
    }

    /**
     * True when there is no activity, or when it is finishing or destroyed.
     */
    private fun isActivityGone() = context == null || context?.isFinishing == true || context?.isDestroyed == true

    /**
     * The environment tag becomes an extra path segment unless it is "pro". For example, tag
     * "test" gives ".../AppAuthH5/test/latest/index.html#/accounts/", while "pro" gives
     * ".../AppAuthH5/latest/index.html#/accounts/".
     */
    private fun buildH5Url(): String {
        val envEnum = EnvironmentManger.getInstance().getEnvTag()
        return "https://m.mobility.example/AppAuthH5/${if ("pro" != envEnum) "$envEnum/" else ""}latest/index.html#/accounts/"
    }
}
