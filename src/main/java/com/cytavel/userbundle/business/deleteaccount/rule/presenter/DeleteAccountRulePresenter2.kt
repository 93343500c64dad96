/*
 * Drives the offline account-deletion flow on the rule page: it loads a hint from remote config,
 * runs a swipe captcha, submits a DeleteAccountAction through DeleteAccountApi, and branches on
 * the server's result code. submitVerification and submitReason open the captcha. When the captcha
 * produces a code, the matching *WithCallback method builds the request and awaits it in a
 * coroutine. A success dismisses the captcha and opens the success screen. Failures can re-show
 * the captcha error, start identity verification and resubmit with the returned token, show an
 * intercept dialog, or offer a penalty-waiver resubmission. Every path shares the one lazily built
 * captcha and assumes context is a BaseActivity.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter
import com.cytavel.bundlelibrary.util.FingerprintUtil
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.callback.ApiResultObserver
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.OfflineDeleteSwipeCaptcha
import com.cytavel.userbundle.business.deleteaccount.callback.DeleteAccountCallback
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.cytavel.userbundle.business.deleteaccount.rule.presenter.DeleteAccountCheckPresenter.DeleteAccountCheckView
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import com.cytavel.userbundle.utils.UserLoginUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Presenter for delete account rule page
 */
class DeleteAccountRulePresenter2(
    context: Context,
    var view: DeleteAccountCheckView,
) : BasePresenter2(context, view), DeleteAccountCheckPresenter {

    /**
     * Built on first use, then reused by every submit path, so dismissCaptcha and showError act on
     * the same captcha that startVerifyWithScene or startVerifyWithSource opened. The cast means
     * context must be a BaseActivity, or the first access throws ClassCastException.
     */
    private val captcha: OfflineDeleteSwipeCaptcha by lazy {
        OfflineDeleteSwipeCaptcha(
            context as BaseActivity,
            FingerprintUtil.getFingerprintHash(context)
        )
    }

    /**
     * Asks for the single config key "userLogoffHint". The request runs on the IO scheduler and
     * its result is delivered on the main thread, so view calls in the observer happen on the UI
     * thread. The subscription passes through the base class's autoDispose(). Only onApiSuccess is
     * overridden, so a failed fetch gets no handling here beyond what ApiResultObserver does
     * itself.
     */
    override fun requestDeleteAccount() {
        // Pull the logoff hint config from Apollo
        val setInfoService = ServiceLocator.factory.createService(SetInfoService::class.java)
        setInfoService.getUserConfigsApollo(UserConfigsApolloPlusAction(arrayOf("userLogoffHint")))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiResultObserver<UserConfigsApolloModel>() {
                override fun onApiSuccess(userConfigsApolloModel: UserConfigsApolloModel?) {
                    super.onApiSuccess(userConfigsApolloModel)
                    // The response can arrive after the screen has gone, so the view is left alone
                    // once the activity is destroyed.
                    if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return
                    if (userConfigsApolloModel != null) {
                        val configs = userConfigsApolloModel.configs
                        if (configs != null) {
                            val hint = configs["userLogoffHint"]
                            // The hint is shown only when the key exists and its value is a
                            // String. A missing key, null configs, a null model or a non-string
                            // value all leave the view unchanged and raise no error.
                            if (hint != null && hint is String) {
                                view.showHint(hint)
                            }
                        }
                    }
                }
            })
    }

    /**
     * Opens the scene-based captcha for this mobile. Nothing is sent to the server until the
     * captcha reports a code through notifyCode.
     */
    override fun submitVerification(mobile: String?, authToken: String?) {
        captcha.startVerifyWithScene(mobile, object : DeleteAccountCallback {
            override fun notifyCode(captchaCode: Int) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return
                // Passes the callback itself on as the listener, so a later code-107 result can
                // hand it back to captcha.showError and a retried captcha lands in this same
                // callback.
                submitVerificationWithCallback(mobile, authToken, captchaCode, this)
            }

            override fun notifyCodeWithMessage(code: Int, message: String) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return
                // Code 2000 from the captcha is replaced with the generic network-error string.
                // Any other code shows the captcha's own message, for example code 1 with message
                // "x" shows "x".
                val errorMsg = if (code == 2000) {
                    getString(R.string.usercenter_network_error_warning)
                } else {
                    message ?: ""
                }
                view.showMessage(errorMsg)
            }
        })
    }

    /**
     * Sends the offline delete with offLine fixed to true and the captcha code converted to its
     * decimal string, so 4821 becomes "4821". voluntaryWaiver is never set here, and this is the
     * plain first attempt that the waiver paths fall back to.
     */
    override fun submitVerificationWithCallback(mobile: String?, authToken: String?, captchaCode: Int, listener: DeleteAccountCallback?) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = mobile
        request.offLine = true
        request.authToken = authToken
        request.captcha = captchaCode.toString()

        // Runs in the base class's coroutine scope. The loading indicator shown above stays
        // visible until the await returns.
        coroutine.launch {
            val service = ServiceLocator.factory.createService(DeleteAccountApi::class.java)
            val result = service.submitOffDeleteWithoutLogin(request).awaitHiResponse()

            // Hidden before the result is examined, so every outcome, including the early return
            // for a destroyed activity, clears the loading state.
            view.hideLoading()

            // Only success and API failure have branches. A result that is neither only hides the
            // loading.
            when {
                result.isSuccess -> {
                    // Closes the captcha, logs out through a fresh LogoutPresenter with no
                    // callback, then opens the success screen, in that order.
                    captcha.dismissCaptcha()
                    LogoutPresenter(context, null).logout()
                    DeleteAccountSuccessActivity.launch(context)
                }
                result.isApiFailed() -> {
                    // The destroyed check sits before any dialog or captcha call, because each of
                    // them needs a live activity.
                    if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                    when (result.getCode()) {
                        // swipe captcha check failed
                        107 -> {
                            // The captcha is kept open and switched to its error state with the
                            // original listener. A new swipe then calls notifyCode again and
                            // resubmits through the same flow.
                            captcha.showError(true, context.getString(R.string.usercenter_swipe_captcha_check_error), listener)
                        }
                        // Code 6005 asks for identity verification. The safe cast yields null when
                        // the data is missing or of another type, and showCaptchaVerify then
                        // rejects the empty URL or token with a request-exception message.
                        6005 -> {
                            captcha.dismissCaptcha()
                            val data = result.getData() as? UserOffDeleteCheckBean
                            showCaptchaVerify(
                                authUrl = data?.authUrl,
                                authToken = data?.authToken,
                                mobile = request.mobile,
                                captchaCode = captchaCode,
                                request = request,
                                listener = listener
                            )
                        }
                        // Intercept codes. The list in the response is scanned for an entry whose
                        // code equals the result code. forEach keeps overwriting the match, so the
                        // last matching entry wins: code 311102 against entries [311102 "a",
                        // 311102 "b"] shows "b". With no match, an empty message or no list,
                        // onFailed reports the raw code and message instead.
                        311101, 311102, 311103 -> {
                            captcha.dismissCaptcha()
                            var isHandled = false
                            if (result.getData() != null && (result.getData() as UserOffDeleteCheckBean).interceptList != null
                                && !(result.getData() as UserOffDeleteCheckBean).interceptList.isNullOrEmpty()) {
                                var interceptItem: DeleteAccountCheckData? = null
                                (result.getData() as UserOffDeleteCheckBean).interceptList!!.forEach {
                                    if (it.code == result.getCode()) {
                                        interceptItem = it
                                    }
                                }
                                if (interceptItem != null && !TextUtils.isEmpty(interceptItem!!.msg)) {
                                    EasyBikeDialog.Builder(context)
                                        .setTitle(interceptItem!!.msg)
                                        .setPositiveButton(R.string.usercenter_confirm) { dialog, _ ->
                                            dialog.dismiss()
                                        }
                                        .create()
                                        .show()
                                    // Marks the result as reported so the generic onFailed below
                                    // is skipped.
                                    isHandled = true
                                }
                            }
                            if (!isHandled) {
                                onFailed(result.getCode(), result.getMsg())
                            }
                        }
                        // Codes 3003 and 3116 offer a penalty waiver. Confirming resubmits the
                        // same mobile, token and captcha code with voluntaryWaiver set to true.
                        // Cancelling only closes the dialog and leaves the captcha dismissed.
                        3003,
                        3116 -> {
                            captcha.dismissCaptcha()
                            EasyBikeDialog.Builder(context)
                                .setTitle(getString(R.string.usercenter_offlinedelete_punish_hint_title))
                                .setPositiveButton(R.string.usercenter_offdelete_submit) { dialog, which ->
                                    dialog.dismiss()
                                    submitOfflineDeleteWaiver(mobile, authToken, captchaCode, listener, true)
                                }
                                .setNegativeButton(R.string.usercenter_cancel) { dialog, which ->
                                    dialog.dismiss()
                                }.create().show()
                        }
                        else -> {
                            // Any other API code is reported through onFailed and the captcha is
                            // closed.
                            onFailed(result.getCode(), result.getMsg())
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Same submission as submitVerificationWithCallback, plus voluntaryWaiver. Its handling of
     * result codes differs in three ways. 3003 has no branch of its own and falls to the generic
     * failure. 3116 leaves the captcha as it is. The 3116 continue button goes back to
     * submitVerificationWithCallback, which sends no waiver flag, so the two methods can hand the
     * user back and forth while the server keeps answering 3116.
     */
    fun submitOfflineDeleteWaiver(mobile: String?, authToken: String?, captchaCode: Int, listener: DeleteAccountCallback?, isOfflineDeleteWaiver: Boolean?) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = mobile
        request.offLine = true
        request.authToken = authToken
        request.captcha = captchaCode.toString()
        // Sent as given. The only caller in this class passes true.
        request.voluntaryWaiver = isOfflineDeleteWaiver

        coroutine.launch {
            val service = ServiceLocator.factory.createService(DeleteAccountApi::class.java)
            val result = service.submitOffDeleteWithoutLogin(request).awaitHiResponse()

            view.hideLoading()

            when {
                result.isSuccess -> {
                    captcha.dismissCaptcha()
                    LogoutPresenter(context, null).logout()
                    DeleteAccountSuccessActivity.launch(context)
                }
                result.isApiFailed() -> {
                    if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                    when (result.getCode()) {
                        // swipe captcha check failed
                        107 -> {
                            captcha.showError(true, context.getString(R.string.usercenter_swipe_captcha_check_error), listener)
                        }
                        6005 -> {
                            captcha.dismissCaptcha()
                            val data = result.getData() as? UserOffDeleteCheckBean
                            showCaptchaVerify(
                                authUrl = data?.authUrl,
                                authToken = data?.authToken,
                                mobile = request.mobile,
                                captchaCode = captchaCode,
                                request = request,
                                listener = listener
                            )
                        }
                        311101, 311102, 311103 -> {
                            captcha.dismissCaptcha()
                            var isHandled = false
                            if (result.getData() != null && (result.getData() as UserOffDeleteCheckBean).interceptList != null
                                && (result.getData() as UserOffDeleteCheckBean).interceptList!!.isNotEmpty()) {
                                var interceptItem: DeleteAccountCheckData? = null
                                (result.getData() as UserOffDeleteCheckBean).interceptList!!.forEach {
                                    if (it.code == result.getCode()) {
                                        interceptItem = it
                                    }
                                }
                                if (interceptItem != null && !TextUtils.isEmpty(interceptItem!!.msg)) {
                                    EasyBikeDialog.Builder(context)
                                        .setTitle(interceptItem!!.msg)
                                        .setPositiveButton(R.string.usercenter_confirm) { dialog, _ ->
                                            dialog.dismiss()
                                        }
                                        .create()
                                        .show()
                                    isHandled = true
                                }
                            }
                            if (!isHandled) {
                                onFailed(result.getCode(), result.getMsg())
                            }
                        }
                        // Unlike the first path, the captcha is not dismissed before this dialog.
                        3116 -> {
                            EasyBikeDialog.Builder(context)
                                .setTitle(getString(R.string.usercenter_offlinedelete_punish_hint_title))
                                .setPositiveButton(R.string.usercenter_offdelete_continue) { dialog, which ->
                                    dialog.dismiss()
                                    // Continuing returns to the plain submit without the waiver
                                    // flag, reusing the same token and captcha code.
                                    submitVerificationWithCallback(mobile, authToken, captchaCode, listener)
                                }
                                .setNegativeButton(R.string.usercenter_cancel) { dialog, which ->
                                    dialog.dismiss()
                                }.create().show()
                        }
                        else -> {
                            // Unmatched codes, including 3003 here, go to onFailed and the captcha
                            // is closed.
                            onFailed(result.getCode(), result.getMsg())
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Waiver resubmission for the reason flow. It carries encryptUid and scenes as well, and the
     * only caller here passes the scenes value it was given together with waiver true. On success
     * it logs out and opens the success screen without the uid, unlike submitReasonWithCallback.
     */
    fun submitOfflineDeleteEncrypted(mobile: String?, authToken: String?, captchaCode: Int, encryptUid: String?, scenes: Int, listener: DeleteAccountCallback?, isOfflineDeleteWaiver: Boolean?) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = mobile
        request.encryptUid = encryptUid
        request.scenes = scenes
        request.offLine = true
        request.authToken = authToken
        request.captcha = captchaCode.toString()
        request.voluntaryWaiver = isOfflineDeleteWaiver

        coroutine.launch {
            val service = ServiceLocator.factory.createService(DeleteAccountApi::class.java)
            val result = service.submitOffDeleteWithoutLogin(request).awaitHiResponse()

            view.hideLoading()

            when {
                // Success follows the same order as the other logout paths: dismiss the captcha,
                // log out, then open the success screen.
                result.isSuccess -> {
                    captcha.dismissCaptcha()
                    LogoutPresenter(context, null).logout()
                    DeleteAccountSuccessActivity.launch(context)
                }
                result.isApiFailed() -> {
                    if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                    when (result.getCode()) {
                        // swipe captcha check failed
                        107 -> {
                            // The captcha stays open in its error state so the user can swipe
                            // again through the passed listener.
                            captcha.showError(true, context.getString(R.string.usercenter_swipe_captcha_check_error), listener)
                        }
                        6005 -> {
                            captcha.dismissCaptcha()
                            val data = result.getData() as? UserOffDeleteCheckBean
                            // Identity verification here resubmits through showCaptchaVerify, so
                            // the retried request carries no encryptUid, scenes or waiver flag.
                            showCaptchaVerify(
                                authUrl = data?.authUrl,
                                authToken = data?.authToken,
                                mobile = request.mobile,
                                captchaCode = captchaCode,
                                request = request,
                                listener = listener
                            )
                        }
                        311101, 311102, 311103 -> {
                            captcha.dismissCaptcha()
                            var isHandled = false
                            // Last matching intercept entry supplies the dialog title. With no
                            // usable entry, the failure goes to onFailed.
                            if (result.getData() != null && (result.getData() as UserOffDeleteCheckBean).interceptList != null
                                && (result.getData() as UserOffDeleteCheckBean).interceptList!!.isNotEmpty()) {
                                var interceptItem: DeleteAccountCheckData? = null
                                (result.getData() as UserOffDeleteCheckBean).interceptList!!.forEach {
                                    if (it.code == result.getCode()) {
                                        interceptItem = it
                                    }
                                }
                                if (interceptItem != null && !TextUtils.isEmpty(interceptItem!!.msg)) {
                                    EasyBikeDialog.Builder(context)
                                        .setTitle(interceptItem!!.msg)
                                        .setPositiveButton(R.string.usercenter_confirm) { dialog, _ ->
                                            dialog.dismiss()
                                        }
                                        .create()
                                        .show()
                                    isHandled = true
                                }
                            }
                            if (!isHandled) {
                                onFailed(result.getCode(), result.getMsg())
                            }
                        }
                        // The continue button routes to submitVerificationWithCallback, which
                        // sends neither encryptUid nor scenes.
                        3116 -> {
                            EasyBikeDialog.Builder(context)
                                .setTitle(getString(R.string.usercenter_offlinedelete_punish_hint_title))
                                .setPositiveButton(R.string.usercenter_offdelete_continue) { dialog, which ->
                                    dialog.dismiss()
                                    submitVerificationWithCallback(mobile, authToken, captchaCode, listener)
                                }
                                .setNegativeButton(R.string.usercenter_cancel) { dialog, which ->
                                    dialog.dismiss()
                                }.create().show()
                        }
                        else -> {
                            // All remaining codes, 3003 included, are reported through onFailed
                            // and the captcha is dismissed.
                            onFailed(result.getCode(), result.getMsg())
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the source-based captcha with source 7. A captcha code then triggers
     * submitReasonWithCallback with scenes fixed to 4. Captcha errors are shown the same way as in
     * submitVerification.
     */
    override fun submitReason(mobile: String?, encryptUid: String?, authToken: String?) {
        captcha.startVerifyWithSource(mobile, 7, object : DeleteAccountCallback {
            override fun notifyCode(captchaCode: Int) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return
                // The callback passes itself on as the listener, so follow-up flows can report
                // back to it.
                submitReasonWithCallback(mobile, encryptUid, authToken, 4, captchaCode, this)
            }

            override fun notifyCodeWithMessage(code: Int, message: String) {
                if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return
                // A captcha code of 2000 becomes the network-error string. Any other code shows
                // the captcha's message as given.
                val errorMsg = if (code == 2000) {
                    getString(R.string.usercenter_network_error_warning)
                } else {
                    message ?: ""
                }
                view.showMessage(errorMsg)
            }
        })
    }

    /**
     * Submits with encryptUid and scenes in addition to the mobile, token and captcha fields.
     * There is no 107 branch here, so a failed swipe check takes the generic path: onFailed is
     * called and the captcha closes instead of showing its error state.
     */
    override fun submitReasonWithCallback(mobile: String?, encryptUid: String?, authToken: String?, scenes: Int, captchaCode: Int, listener: DeleteAccountCallback?) {
        view.showLoading()
        val request = DeleteAccountAction()
        request.mobile = mobile
        request.encryptUid = encryptUid
        request.scenes = scenes
        request.offLine = true
        request.authToken = authToken
        request.captcha = captchaCode.toString()

        coroutine.launch {
            val service = ServiceLocator.factory.createService(DeleteAccountApi::class.java)
            val result = service.submitOffDeleteWithoutLogin(request).awaitHiResponse()

            view.hideLoading()

            when {
                // This success path opens the screen with the encrypted uid and creates no
                // LogoutPresenter, unlike the other submit methods.
                result.isSuccess -> {
                    captcha.dismissCaptcha()
                    DeleteAccountSuccessActivity.launchWithUid(context, encryptUid)
                }
                result.isApiFailed() -> {
                    if (UserLoginUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                    when (result.getCode()) {
                        6005 -> {
                            captcha.dismissCaptcha()
                            val data = result.getData() as? UserOffDeleteCheckBean
                            // Passes scenes as 4 whatever value this call received, so the
                            // resubmission after verification always uses scene 4.
                            showEncryptedCaptchaVerify(
                                authUrl = data?.authUrl,
                                authToken = data?.authToken,
                                mobile = request.mobile,
                                captchaCode = captchaCode,
                                encryptUid = encryptUid,
                                scenes = 4,
                                request = request,
                                listener = listener
                            )
                        }
                        311101, 311102, 311103 -> {
                            captcha.dismissCaptcha()
                            var isHandled = false
                            // Looks for the intercept entry whose code matches. If several match,
                            // the last one is kept, and its message becomes the dialog title.
                            if (result.getData() != null && (result.getData() as UserOffDeleteCheckBean).interceptList != null
                                && !(result.getData() as UserOffDeleteCheckBean).interceptList.isNullOrEmpty()) {
                                var interceptItem: DeleteAccountCheckData? = null
                                (result.getData() as UserOffDeleteCheckBean).interceptList!!.forEach {
                                    if (it.code == result.getCode()) {
                                        interceptItem = it
                                    }
                                }
                                if (interceptItem != null && !TextUtils.isEmpty(interceptItem!!.msg)) {
                                    EasyBikeDialog.Builder(context)
                                        .setTitle(interceptItem!!.msg)
                                        .setPositiveButton(R.string.usercenter_confirm) { dialog, _ ->
                                            dialog.dismiss()
                                        }
                                        .create()
                                        .show()
                                    isHandled = true
                                }
                            }
                            if (!isHandled) {
                                onFailed(result.getCode(), result.getMsg())
                            }
                        }
                        // Codes 3003 and 3116 close the captcha and offer the waiver. Confirming
                        // resubmits through submitOfflineDeleteEncrypted with this call's scenes
                        // value and waiver true.
                        3003,
                        3116 -> {
                            captcha.dismissCaptcha()
                            EasyBikeDialog.Builder(context)
                                .setTitle(getString(R.string.usercenter_offlinedelete_punish_hint_title))
                                .setPositiveButton(R.string.usercenter_offdelete_submit) { dialog, which ->
                                    dialog.dismiss()
                                    submitOfflineDeleteEncrypted(mobile, authToken, captchaCode, encryptUid, scenes, listener, true)
                                }
                                .setNegativeButton(R.string.usercenter_cancel) { dialog, which ->
                                    dialog.dismiss()
                                }.create().show()
                        }
                        else -> {
                            // Any other failure code is reported through onFailed and the captcha
                            // is closed.
                            onFailed(result.getCode(), result.getMsg())
                            captcha.dismissCaptcha()
                        }
                    }
                }
            }
        }
    }

    /**
     * Both authUrl and authToken must be non-empty; if either is missing, a request-exception
     * message is shown and nothing is submitted. On success, the code returned by IdentityVerifier
     * replaces the earlier auth token, and the request is resubmitted with the mobile already
     * stored in the request and the original captcha code.
     */
    private fun showCaptchaVerify(authUrl: String?, authToken: String?, mobile: String?, captchaCode: Int, request: DeleteAccountAction, listener: DeleteAccountCallback?) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.request_exception))
            return
        }
        IdentityVerifier.verifyIdentity(
            context,
            authUrl,
            authToken,
            mobile,
            { vCode: String ->
                submitVerificationWithCallback(
                    request.mobile,
                    vCode,
                    captchaCode,
                    listener
                )
            },
            {
                // A failed identity verification only shows a message. The request is not resent
                // and the captcha stays dismissed.
                view.showMessage(getString(R.string.usercenter_verify_failed))
            }
        )
    }

    /**
     * Same precondition as showCaptchaVerify: a non-empty auth URL and token. A successful
     * verification resubmits through submitReasonWithCallback with the returned code as the auth
     * token, the same encryptUid and captcha code, and scenes fixed to 4.
     */
    private fun showEncryptedCaptchaVerify(authUrl: String?, authToken: String?, mobile: String?, captchaCode: Int, encryptUid: String?, scenes: Int, request: DeleteAccountAction, listener: DeleteAccountCallback?) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            view.showMessage(getString(R.string.request_exception))
            return
        }
        IdentityVerifier.verifyIdentity(
            context,
            authUrl,
            authToken,
            mobile,
            { vCode: String ->
                submitReasonWithCallback(
                    request.mobile,
                    encryptUid,
                    vCode,
                    4,
                    captchaCode,
                    listener
                )
            },
            {
                // On failure the user sees the verify-failed message and no request is sent.
                view.showMessage(getString(R.string.usercenter_verify_failed))
            }
        )
    }
}
