/*
 * Runs the offline account-deletion flow: it loads a configured logoff hint, shows a swipe
 * captcha, and sends deletion requests whose response codes lead to success, a captcha retry,
 * identity verification, an intercept dialog or a region-consent dialog. The phone path
 * (sendVerifyCode) and the encrypted-uid path (verifyCode) both show the one lazily built captcha.
 * A passed swipe sends its x offset as the captcha field of a DeleteAccountAction on a coroutine.
 * The response handlers call back into the request methods: code 6005 runs identity verification
 * and resubmits with the returned token, and the consent dialog resubmits with voluntaryWaiver
 * set. The destroyed-activity checks cast context to BaseActivity, so the presenter must be built
 * with one.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.account.identityverify.UserEntityVerifyInterceptor
import com.cytavel.userbundle.business.account.model.entity.UserOffDeleteCheckBean
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService
import com.cytavel.userbundle.business.deleteaccount.OfflineDeleteSwipeCaptcha
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.listener.OnOfflineDeleteSwipeCaptchaListener
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.setinfo.model.SetInfoService
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel
import com.cytavel.userbundle.net.UserNetClient
import com.cytavel.userbundle.utils.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.launch

/**
 * Presenter for the offline deletion screen; every deletion request it sends has offLine set to
 * true, and loading, messages and hints are reported through presenterView.
 */
class OfflineDeleteAccountCheckInitPresenterImpl(context: Context, view: OfflineDeleteAccountCheckInitPresenter.View) :
    AbstractMustLoginPresenter(context, view), OfflineDeleteAccountCheckInitPresenter {

    /**
     * Holds the view passed to the constructor; every showLoading, hideLoading, showMessage and
     * showHint call in this class goes through this field, so reassigning it redirects later
     * callbacks.
     */
    var presenterView: OfflineDeleteAccountCheckInitPresenter.View = view

    /**
     * One captcha instance, created on first use, shared by every path so that the dismiss and
     * showError calls in the response handlers act on the same dialog that was shown.
     */
    private val offlineDeleteSwipeCaptcha by lazy { OfflineDeleteSwipeCaptcha(context) }

    /**
     * Asks for the single config key "userLogoffHint"; the request runs on the io scheduler and
     * results arrive on the main thread, with disposal bound through autoDispose().
     */
    override fun startOfflineCheck() {
        UserNetClient.create(SetInfoService::class.java).getUserConfigsApollo(
            UserConfigsApolloPlusAction(arrayOf("userLogoffHint"))
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(autoDispose())
            .subscribe(object : ApiObserver<UserConfigsApolloModel>() {

                override fun onApiSuccess(model: UserConfigsApolloModel?) {
                    super.onApiSuccess(model)
                    // The response can arrive after the screen is gone, so the view is not touched
                    // once the activity is destroyed.
                    if (UserUtils.isActivityDestroyed(context as BaseActivity)) return
                    val hint = model?.configs?.get("userLogoffHint")
                    // Only a String value is shown; a missing key, a null model or a value of any
                    // other type shows no hint.
                    if (hint is String) {
                        presenterView.showHint(hint)
                    }
                }
            })
    }

    /**
     * Phone-number entry point: a passed swipe goes straight to requestSwipeCaptcha with the
     * swipe's x offset as the captcha value.
     */
    override fun sendVerifyCode(phoneNumber: String?, authToken: String?) {
        offlineDeleteSwipeCaptcha.show(phoneNumber, object : OnOfflineDeleteSwipeCaptchaListener {
            override fun onSwipeCaptchaPassed(xOffset: Int) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return
                // Passes this listener on so that a later code 107 can re-show the captcha error
                // with the same callbacks, and a retry comes back here.
                requestSwipeCaptcha(phoneNumber, authToken, xOffset, this)
            }

            override fun onSwipeCaptchaError(errorCode: Int, errorMsg: String?) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return
                // Error code 2000 becomes the local network-unavailable text; any other code shows
                // the captcha's own message, or an empty string when that is null.
                val msg = when (errorCode) {
                    2000 -> getString(R.string.bundle_common_error_network_unavailable)
                    else -> errorMsg ?: ""
                }
                presenterView.showMessage(msg)
            }
        })
    }

    /**
     * Encrypted-uid entry point: the captcha is shown with scene 7, while the deletion request
     * that follows is sent with scenes 4.
     */
    override fun verifyCode(phoneNumber: String?, encryptUid: String?, authToken: String?) {
        offlineDeleteSwipeCaptcha.showWithScene(phoneNumber, 7, object : OnOfflineDeleteSwipeCaptchaListener {
            override fun onSwipeCaptchaPassed(xOffset: Int) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return
                // Scenes is fixed at 4 here, the same value checkAndDeleteAccountWithUid uses for
                // its retry.
                verifyCodeWithCaptcha(phoneNumber, encryptUid, authToken, 4, xOffset, this)
            }

            override fun onSwipeCaptchaError(errorCode: Int, errorMsg: String?) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return
                val msg = when (errorCode) {
                    2000 -> getString(R.string.bundle_common_error_network_unavailable)
                    else -> errorMsg ?: ""
                }
                presenterView.showMessage(msg)
            }
        })
    }

    /**
     * Sends the uid-based deletion request. On success it opens the success screen with encryptUid
     * and runs no logout, unlike the phone-path methods. It has no branch for code 107, so that
     * code falls to the generic failure branch.
     */
    override fun verifyCodeWithCaptcha(
        mobile: String?,
        encryptUid: String?,
        authToken: String?,
        scenes: Int,
        captcha: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        // Loading starts before the request and is hidden as soon as the awaited response arrives,
        // before any branching, so no branch below has to hide it.
        presenterView.showLoading()
        val request = DeleteAccountAction().apply {
            this.mobile = mobile
            this.encryptUid = encryptUid
            this.scenes = scenes
            this.offLine = true
            this.authToken = authToken
            // The swipe offset goes out as a decimal string; for example an offset of 153 is sent
            // as "153".
            this.captcha = captcha.toString()
        }

        // The request is awaited inside the presenter's coroutine, so the branches below run only
        // after the response has arrived.
        coroutine.launch {
            val api =
                UserNetClient.create(DeleteAccountService::class.java).deleteAccount(request)
            val response = api.await()

            presenterView.hideLoading()

            // The success branch does not check whether the activity was destroyed; only the
            // failure branch below does.
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                DeleteAccountSuccessActivity.startWithEncryptUid(context, encryptUid)
            } else if (response.isApiFailed) {
                // Ends the coroutine body without touching the view or showing dialogs when the
                // activity is already gone.
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                when (response.code) {
                    // Code 6005 asks for identity verification: the response data supplies authUrl
                    // and authToken, and the captcha is closed first because verification opens
                    // its own flow.
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // The cast allows null data; both fields then arrive as null and
                        // checkAndDeleteAccountWithUid shows the server-error message instead of
                        // verifying.
                        val data = response.data as UserOffDeleteCheckBean?
                        checkAndDeleteAccountWithUid(
                            data?.authUrl,
                            data?.authToken,
                            request.mobile,
                            captcha,
                            encryptUid,
                            4,
                            request,
                            listener
                        )
                    }
                    // Intercept codes: the dialog text comes from the interceptList entry whose
                    // code matches the response code; if none matches, the list is empty or
                    // absent, or the message is empty, onFailed handles it.
                    311101,
                    311102,
                    311103 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        //有交互协议，查看失败提示
                        var hasIntercept = false
                        (response.data as UserOffDeleteCheckBean?)?.interceptList?.let {
                            if (it.isNotEmpty()) {
                                var t: DeleteAccountCheckData? = null
                                // Every entry is scanned and t is overwritten on each match, so
                                // the last matching entry wins; for example, with entries 311101
                                // "A" and 311102 "B", a response code of 311102 shows "B".
                                it.forEach { item ->
                                    if (item.code == response.code) {
                                        t = item
                                    }
                                }
                                // t is captured and reassigned inside the forEach lambda, so
                                // Kotlin cannot smart-cast it and the !! operators are needed.
                                if (t != null && !t!!.msg.isNullOrEmpty()) {
                                    val builder = EasyBikeDialog.Builder(context)
                                        .setMessage(t!!.msg ?: "")
                                        .setPositiveButton(R.string.bundle_common_sure) { dialog, which ->
                                            dialog.dismiss()
                                        }
                                    builder.create().show()
                                    // The flag keeps the generic failure handling below from also
                                    // running once a dialog has been shown.
                                    hasIntercept = true
                                }
                            }
                        }
                        if (!hasIntercept) {
                            // 无交互协议
                            onFailed(response.code, response.msg)
                        }
                    }
                    // Codes 3003 and 3116 show the region-consent dialog; cancelling only closes
                    // it and sends nothing.
                    3003, 3116 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val builder = EasyBikeDialog.Builder(context)
                            .setMessage(getString(R.string.bundle_account_delete_gdpr_region_text))
                            .setPositiveButton(R.string.bundle_account_delete_gdpr_region_button_agree) { dialog, which ->
                                dialog.dismiss()
                                // Agreeing resubmits the same uid, scenes, offset and token with
                                // voluntaryWaiver set to true.
                                deleteAccountWaiveWelfareWithUid(
                                    mobile,
                                    authToken,
                                    captcha,
                                    encryptUid,
                                    scenes,
                                    listener,
                                    true
                                )
                            }
                            .setNegativeButton(R.string.common_cancel) { dialog, which -> dialog.dismiss() }
                        builder.create().show()
                    }
                    else -> {
                        // Any other API failure code goes to onFailed with the server's code and
                        // message, and the captcha is then closed.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Sends the phone-based deletion request, which has no encryptUid or scenes. It is also the
     * retry target for identity verification and for the consent dialog in both waiver methods.
     */
    override fun requestSwipeCaptcha(
        phoneNumber: String?,
        authToken: String?,
        captcha: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        presenterView.showLoading()
        val request = DeleteAccountAction().apply {
            this.mobile = phoneNumber
            this.offLine = true
            this.authToken = authToken
            this.captcha = captcha.toString()
        }
        coroutine.launch {
            val api =
                UserNetClient.create(DeleteAccountService::class.java).deleteAccount(request)
            val response = api.await()

            presenterView.hideLoading()

            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                // On success the local session is logged out before the success screen opens, so
                // the deleted account no longer counts as signed in.
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.start(context)
            } else if (response.isApiFailed) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                when (response.code) {
                    // Code 107 means the swipe check failed; the captcha stays open and shows the
                    // error with the same listener, so a new swipe resubmits through
                    // sendVerifyCode's callback.
                    107 -> {
                        val errorMsg = context.getString(R.string.bundle_account_swipe_captcha_check_error)
                        offlineDeleteSwipeCaptcha.showError(true, errorMsg, listener)
                    }

                    // Identity verification as in the uid path, but checkAndDeleteAccount
                    // resubmits through requestSwipeCaptcha with the same x offset.
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val data = response.data as UserOffDeleteCheckBean?
                        checkAndDeleteAccount(
                            data?.authUrl,
                            data?.authToken,
                            request.mobile,
                            captcha,
                            request,
                            listener
                        )
                    }
                    // Same intercept-list lookup as in verifyCodeWithCaptcha: the last entry whose
                    // code matches wins, and onFailed runs when no non-empty message is found.
                    311101,
                    311102,
                    311103 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        //有交互协议，查看失败提示
                        var hasIntercept = false
                        (response.data as UserOffDeleteCheckBean?)?.interceptList?.let {
                            if (it.isNotEmpty()) {
                                var t: DeleteAccountCheckData? = null
                                it.forEach { item ->
                                    if (item.code == response.code) {
                                        t = item
                                    }
                                }
                                if (t != null && !t!!.msg.isNullOrEmpty()) {
                                    val builder = EasyBikeDialog.Builder(context)
                                        .setMessage(t!!.msg ?: "")
                                        .setPositiveButton(R.string.bundle_common_sure) { dialog, which ->
                                            dialog.dismiss()
                                        }
                                    builder.create().show()
                                    hasIntercept = true
                                }
                            }
                        }
                        if (!hasIntercept) {
                            // 无交互协议
                            onFailed(response.code, response.msg)
                        }
                    }
                    // Agreeing in the consent dialog resubmits through deleteAccountWaiveWelfare
                    // with voluntaryWaiver set to true.
                    3003, 3116 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val builder = EasyBikeDialog.Builder(context)
                            .setMessage(getString(R.string.bundle_account_delete_gdpr_region_text))
                            .setPositiveButton(R.string.bundle_account_delete_gdpr_region_button_agree) { dialog, which ->
                                dialog.dismiss()
                                deleteAccountWaiveWelfare(phoneNumber, authToken, captcha, listener, true)
                            }
                            .setNegativeButton(R.string.common_cancel) { dialog, which -> dialog.dismiss() }
                        builder.create().show()
                    }
                    else -> {
                        // Fallback for every other failure code: the error is reported, then the
                        // captcha is closed.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Runs identity verification for the phone path. A missing or empty authUrl or authToken gives
     * the server-error message and no verification. On success the token passed to the callback
     * replaces the old one, and the request is resent with the original mobile and offset.
     */
    private fun checkAndDeleteAccount(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        xOffset: Int,
        request: DeleteAccountAction,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            presenterView.showMessage(getString(R.string.bundle_common_error_server))
        } else {
            // The failure callback only shows the delete-limit message, which ends the flow until
            // the user starts it again.
            UserEntityVerifyInterceptor.startIdentityVerify(
                context,
                authUrl,
                authToken,
                mobile,
                success = {
                    requestSwipeCaptcha(request.mobile, it, xOffset, listener)
                },
                failure = {
                    presenterView.showMessage(getString(R.string.bundle_delete_account_limit))
                }
            )
        }
    }

    /**
     * Uid version of checkAndDeleteAccount, with the same empty-field guard and failure message.
     * The scenes parameter is not read; the retry passes 4.
     */
    private fun checkAndDeleteAccountWithUid(
        authUrl: String?,
        authToken: String?,
        mobile: String?,
        xOffset: Int,
        encryptUid: String?,
        scenes: Int,
        request: DeleteAccountAction,
        listener: OnOfflineDeleteSwipeCaptchaListener?
    ) {
        if (authUrl.isNullOrEmpty() || authToken.isNullOrEmpty()) {
            presenterView.showMessage(getString(R.string.bundle_common_error_server))
        } else {
            UserEntityVerifyInterceptor.startIdentityVerify(
                context,
                authUrl,
                authToken,
                mobile,
                success = {
                    // Retries with the auth token returned by identity verification and the uid scene
                    verifyCodeWithCaptcha(request.mobile, encryptUid, it, 4, xOffset, listener)
                },
                failure = {
                    presenterView.showMessage(getString(R.string.bundle_delete_account_limit))
                }
            )
        }
    }


    /**
     * Phone-path request with voluntaryWaiver added, sent after the user agrees to the
     * region-consent dialog. Its success, 107, 6005 and intercept handling matches
     * requestSwipeCaptcha, while 3003 falls to the generic failure branch.
     */
    fun deleteAccountWaiveWelfare(
        phoneNumber: String?,
        authToken: String?,
        captcha: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?,
        voluntaryWaiver: Boolean?
    ) {
        presenterView.showLoading()
        val request = DeleteAccountAction().apply {
            this.mobile = phoneNumber
            this.offLine = true
            this.authToken = authToken
            this.captcha = captcha.toString()
            // Nullable flag; the one caller in this class passes true.
            this.voluntaryWaiver = voluntaryWaiver
        }
        coroutine.launch {
            val api =
                UserNetClient.create(DeleteAccountService::class.java).deleteAccount(request)
            val response = api.await()

            presenterView.hideLoading()

            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.start(context)
            } else if (response.isApiFailed) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                when (response.code) {
                    107 -> {
                        val errorMsg = context.getString(R.string.bundle_account_swipe_captcha_check_error)
                        offlineDeleteSwipeCaptcha.showError(true, errorMsg, listener)
                    }

                    // A second 3116 shows the consent text again, this time without closing the
                    // captcha. Agreeing retries through requestSwipeCaptcha, whose request sets no
                    // voluntaryWaiver.
                    3116 -> {
                        val builder = EasyBikeDialog.Builder(context)
                            .setMessage(getString(R.string.bundle_account_delete_gdpr_region_text))
                            .setPositiveButton(R.string.bundle_account_delete_account_verify_code_send_agree) { dialog, which ->
                                dialog.dismiss()
                                requestSwipeCaptcha(phoneNumber, authToken, captcha, listener)
                            }
                            .setNegativeButton(R.string.common_cancel) { dialog, which -> dialog.dismiss() }
                        builder.create().show()
                    }

                    // The identity-verification retry started here also goes through
                    // requestSwipeCaptcha, so the waiver flag is not carried into it.
                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        val data = response.data as UserOffDeleteCheckBean?
                        checkAndDeleteAccount(
                            data?.authUrl,
                            data?.authToken,
                            request.mobile,
                            captcha,
                            request,
                            listener
                        )
                    }
                    // Same intercept-list lookup as the other handlers, with the last matching
                    // entry supplying the dialog text.
                    311101,
                    311102,
                    311103 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        //有交互协议，查看失败提示
                        var hasIntercept = false
                        (response.data as UserOffDeleteCheckBean?)?.interceptList?.let {
                            if (it.isNotEmpty()) {
                                var t: DeleteAccountCheckData? = null
                                it.forEach { item ->
                                    if (item.code == response.code) {
                                        t = item
                                    }
                                }
                                if (t != null && !t!!.msg.isNullOrEmpty()) {
                                    val builder = EasyBikeDialog.Builder(context)
                                        .setMessage(t!!.msg ?: "")
                                        .setPositiveButton(R.string.bundle_common_sure) { dialog, which ->
                                            dialog.dismiss()
                                        }
                                    builder.create().show()
                                    hasIntercept = true
                                }
                            }
                        }
                        if (!hasIntercept) {
                            // 无交互协议
                            onFailed(response.code, response.msg)
                        }
                    }
                    else -> {
                        // Unhandled codes are reported through onFailed, and the captcha is closed
                        // afterwards.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }

    /**
     * Uid version of deleteAccountWaiveWelfare that also sends scenes and encryptUid. Its success
     * branch logs out and opens the success screen without the uid, and its 107, 3116 and 6005
     * branches retry through the phone-path methods.
     */
    fun deleteAccountWaiveWelfareWithUid(
        phoneNumber: String?,
        authToken: String?,
        captcha: Int,
        encryptUid: String?,
        scenes: Int,
        listener: OnOfflineDeleteSwipeCaptchaListener?,
        voluntaryWaiver: Boolean?
    ) {
        presenterView.showLoading()
        val request = DeleteAccountAction().apply {
            this.mobile = phoneNumber
            this.offLine = true
            this.authToken = authToken
            this.captcha = captcha.toString()
            this.voluntaryWaiver = voluntaryWaiver
            // Scenes and encryptUid are set only on this request; none of the retries started
            // below pass them on.
            this.scenes = scenes
            this.encryptUid = encryptUid
        }
        coroutine.launch {
            val api =
                UserNetClient.create(DeleteAccountService::class.java).deleteAccount(request)
            val response = api.await()

            presenterView.hideLoading()

            // Unlike verifyCodeWithCaptcha, success here logs out and calls start(context), not
            // startWithEncryptUid.
            if (response.isSuccess) {
                offlineDeleteSwipeCaptcha.dismiss()
                LogoutCommandImpl(context, null).execute()
                DeleteAccountSuccessActivity.start(context)
            } else if (response.isApiFailed) {
                if (UserUtils.isActivityDestroyed(context as BaseActivity)) return@launch
                when (response.code) {
                    107 -> {
                        val errorMsg = context.getString(R.string.bundle_account_swipe_captcha_check_error)
                        offlineDeleteSwipeCaptcha.showError(true, errorMsg, listener)
                    }

                    3116 -> {
                        val builder = EasyBikeDialog.Builder(context)
                            .setMessage(getString(R.string.bundle_account_delete_gdpr_region_text))
                            .setPositiveButton(R.string.bundle_account_delete_account_verify_code_send_agree) { dialog, which ->
                                dialog.dismiss()
                                // Agreeing retries through requestSwipeCaptcha, so this retry
                                // carries neither the uid nor the waiver flag.
                                requestSwipeCaptcha(phoneNumber, authToken, captcha, listener)
                            }
                            .setNegativeButton(R.string.common_cancel) { dialog, which -> dialog.dismiss() }
                        builder.create().show()
                    }

                    6005 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        // Identity verification here continues through checkAndDeleteAccount, the
                        // phone-path variant, not checkAndDeleteAccountWithUid.
                        val data = response.data as UserOffDeleteCheckBean?
                        checkAndDeleteAccount(
                            data?.authUrl,
                            data?.authToken,
                            request.mobile,
                            captcha,
                            request,
                            listener
                        )
                    }
                    // Same intercept-list lookup as above; onFailed runs when no entry matches or
                    // its message is empty.
                    311101,
                    311102,
                    311103 -> {
                        offlineDeleteSwipeCaptcha.dismiss()
                        //有交互协议，查看失败提示
                        var hasIntercept = false
                        (response.data as UserOffDeleteCheckBean?)?.interceptList?.let {
                            if (it.isNotEmpty()) {
                                var t: DeleteAccountCheckData? = null
                                it.forEach { item ->
                                    if (item.code == response.code) {
                                        t = item
                                    }
                                }
                                if (t != null && !t!!.msg.isNullOrEmpty()) {
                                    val builder = EasyBikeDialog.Builder(context)
                                        .setMessage(t!!.msg ?: "")
                                        .setPositiveButton(R.string.bundle_common_sure) { dialog, which ->
                                            dialog.dismiss()
                                        }
                                    builder.create().show()
                                    hasIntercept = true
                                }
                            }
                        }
                        if (!hasIntercept) {
                            // 无交互协议
                            onFailed(response.code, response.msg)
                        }
                    }
                    else -> {
                        // Remaining codes, 3003 included, are reported through onFailed before the
                        // captcha is dismissed.
                        onFailed(response.code, response.msg)
                        offlineDeleteSwipeCaptcha.dismiss()
                    }
                }
            }
        }
    }
}
