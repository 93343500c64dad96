/*
 * Runs the account-deletion flow: it requests an SMS code for a phone number, adding an image
 * captcha when the server asks for one, then checks the code, asks the user to confirm, and
 * submits the deletion. Each network call runs in the inherited coroutine scope between
 * view.showLoading and view.hideLoading, and its result goes back through the view or through
 * dialogs. The phone field is shared, so captcha refreshes and captcha input reuse the number from
 * the last request or submit. The image captcha view and its dialog are kept as fields and cleared
 * once an SMS is sent or the dialog closes. A failed deletion can lead to a redirect dialog, an
 * identity check that resubmits with a token, or a waiver screen, depending on the error code.
 */
package com.cytavel.userbundle.business.deleteaccount.check.presenter

import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter2
import com.cytavel.bundlelibrary.business.presenter.logout.LogoutPresenter
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.R
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.account.captcha.IdentityVerifier
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountAction
import com.cytavel.userbundle.business.deleteaccount.check.model.api.DeleteAccountCheckAction
import com.cytavel.userbundle.business.deleteaccount.model.entity.DeleteAccountCheckData
import com.cytavel.userbundle.business.deleteaccount.success.DeleteAccountSuccessActivity
import com.cytavel.userbundle.business.login.api.LoginApi
import com.cytavel.userbundle.business.login.model.api.CaptchaAction
import com.cytavel.userbundle.business.login.model.api.ImageCaptchaAction
import com.cytavel.userbundle.business.login.model.entity.CaptchaInfo
import com.cytavel.user.service.services.guide.captcha.ImageCaptchaContract
import com.cytavel.userbundle.business.login.view.ImageCaptchaLoginView
import kotlinx.coroutines.launch

/**
 * isCertificate picks which DeleteAccountAction constructor is used after a successful code check.
 * The presenter also listens to its own image captcha view.
 */
internal class DeleteAccountCheckPresenter(
    context: Context,
    val view: DeleteAccountCheckContract.DeleteAccountView,
    private val isCertificate: Boolean
) : BasePresenter2(context, view), DeleteAccountCheckContract, ImageCaptchaContract.CaptchaImageListener {

    /**
     * This holds the last number passed to requestCheck or submitCode. onCaptchaRefresh and
     * onInputFinish read it because they get no phone argument.
     */
    private var phone: String? = null
    /**
     * This is non-null only between building a captcha dialog and either closing it or sending an
     * SMS successfully.
     */
    private var imageCaptchaView: ImageCaptchaLoginView? = null
    private var imageCaptchaDialog: Dialog? = null

    override fun requestCheck(phone: String?) {
        this.phone = phone
        // A null image captcha makes the first, plain SMS request. The server may answer with
        // imageStatus 1, which opens the captcha dialog.
        sendSmsCaptcha(this.phone, null)
    }

    override fun submitCode(phone: String?, code: String) {
        this.phone = phone
        submitVerifyCode(this.phone, code)
    }

    override fun onCaptchaClose() {
        imageCaptchaDialog?.dismiss()
        // The view is dropped, so later captcha responses create a fresh dialog rather than
        // updating this one.
        imageCaptchaView = null
    }

    override fun onCaptchaRefresh() {
        view.showLoading()
        coroutine.launch {
            val response = ServiceLocator.factory.create(LoginApi::class.java)
                .callImageCaptcha(ImageCaptchaAction(phone))
                .awaitHiResponse()
            view.hideLoading()
            // On failure nothing is shown and the old image stays in place.
            if (response.isSuccess) {
                imageCaptchaView?.onCaptchaClear()
                imageCaptchaView?.onCaptchaImage(response.data.imageCaptcha)
            }
        }
    }

    override fun onInputFinish(content: String?) {
        // The typed captcha goes with the stored phone. handleCaptchaInfo then either closes the
        // dialog or swaps in a new image.
        sendSmsCaptcha(phone, content)
    }

    private fun submitVerifyCode(phone: String?, code: String) {

        // A separate coroutine checks the code. It does not use the SMS flow's fields.
        view.showLoading(getString(R.string.userbundle_business_deleteaccount_account_check_ing))

        coroutine.launch {

            val response = ServiceLocator.factory.create(DeleteAccountApi::class.java)
                .checkAccountDelete(DeleteAccountCheckAction(phone, code))
                .awaitHiResponse()

            view.hideLoading()

            if (response.isSuccess) {
                // If the presenter was torn down while the request was in flight, no dialog is
                // built on its context.
                if (isDestroy) {
                    return@launch
                }
                EasyBikeDialog.Builder(context)
                    .setTitle(R.string.userbundle_business_deleteaccount_account_delete_confirm_tips)
                    .setMessage(R.string.userbundle_business_deleteaccount_account_cacellation_confirm_desc)
                    .setPositiveButton(R.string.userbundle_business_deleteaccount_account_delete_confirm_btn) { dialog, _ ->
                        dialog.dismiss()
                        // The deletion carries response.data.verifyCode from the check response,
                        // not the code the user typed.
                        submitDeletion(
                            if (isCertificate) {
                                // The certificate form passes null for the third argument plus the
                                // flag. The short form leaves both to the constructor defaults.
                                DeleteAccountAction(
                                    phone,
                                    response.data.verifyCode,
                                    null,
                                    isCertificate
                                )
                            } else {
                                DeleteAccountAction(phone, response.data.verifyCode)
                            }
                        )
                    }
                    .setNegativeButton(R.string.userbundle_business_userbundle_login_sign_up_cancel) { dialog, _ -> dialog.dismiss() }.create()
                    .show()
            } else if (response.isApiFailed) {
                if (isDestroy) {
                    return@launch
                }
                // Code 3005 gets its own single-button retry dialog. Every other API failure goes
                // to the inherited onFailed.
                if (response.code != 3005) {
                    onFailed(response.code, response.msg)
                } else {
                    EasyBikeDialog.Builder(context)
                        .setTitle(R.string.userbundle_business_deleteaccount_account_check_code_missing)
                        .setPositiveButton(R.string.userbundle_business_deleteaccount_account_check_code_retry) { dialog, _ -> dialog.dismiss() }
                        .create()
                        .show()
                }
            }

        }
    }

    private fun sendSmsCaptcha(phone: String?, imageCaptcha: String?) {

        view.showLoading()

        coroutine.launch {

            val response = ServiceLocator.factory.create(LoginApi::class.java)
                .callCaptcha(CaptchaAction(imageCaptcha, phone, "3"))
                .awaitHiResponse()

            view.hideLoading()

            // Only a successful response reaches handleCaptchaInfo. Transport failures, which are
            // neither success nor API failure, show nothing.
            if (response.isSuccess) {
                if (isDestroy) {
                    return@launch
                }
                handleCaptchaInfo(response.data)
            } else if (response.isApiFailed) {
                view.showMessage(response.msg)
                // The server's message is shown and the countdown is stopped, so the user can ask
                // again.
                view.onStopCountDown()
            }
        }
    }

    private fun handleCaptchaInfo(info: CaptchaInfo) {
        // There are three outcomes. If info is OK, the SMS was sent and any captcha dialog closes.
        // If imageStatus is 2, an error message is shown and the existing view gets a new image.
        // If imageStatus is 1, a captcha is needed. Any other not-OK status is ignored.
        if (info.isOk()) {
            view.showMessage(getString(R.string.userbundle_business_userbundle_login_captcha_send_success))
            imageCaptchaDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                    // The view is made inactive only when the dialog was actually open. The field
                    // is cleared in either case.
                    imageCaptchaView?.inactive()
                }
            }
            imageCaptchaView = null
            // The countdown starts only on this path, never while a captcha is still pending.
            view.onStartCountDown()

        } else if (info.imageStatus == 2) {
            view.showMessage(getString(R.string.userbundle_business_userbundle_login_request_image_captcha_error))
            imageCaptchaView?.onCaptchaClear()
            imageCaptchaView?.onCaptchaImage(info.imageCaptcha)
        } else if (info.imageStatus == 1) {
            // A dialog is built only when none is showing. An open dialog keeps its view, which
            // gets the new image.
            if (imageCaptchaDialog == null || !imageCaptchaDialog!!.isShowing) {
                imageCaptchaView = ImageCaptchaLoginView(context)
                // The presenter registers itself, so refresh, input and close events come back to
                // onCaptchaRefresh, onInputFinish and onCaptchaClose.
                imageCaptchaView!!.setOnCaptchaImageListener(this)
                imageCaptchaView!!.onCaptchaImage(info.imageCaptcha)
                imageCaptchaDialog = EasyBikeDialog.Builder(context)
                    .setCustomView(imageCaptchaView!!)
                    .setCancelable(false).create()
                // The view is activated once the dialog is on screen, not when it is built.
                imageCaptchaDialog?.setOnShowListener { imageCaptchaView?.active() }
                imageCaptchaDialog?.show()
            } else {
                imageCaptchaView?.onCaptchaClear()
                imageCaptchaView?.onCaptchaImage(info.imageCaptcha)
            }
        }
    }

    /**
     * This is reached only from error 6005. Both the url and the token must be non-empty. On
     * success the same action object gets the returned authToken and is submitted again, and
     * failure just shows a message.
     */
    private fun verifyAndDelete(
        url: String?,
        token: String?,
        phone: String?,
        action: DeleteAccountAction
    ) {
        if (url.isNullOrEmpty() || token.isNullOrEmpty()) {
            view.showMessage(getString(R.string.userbundle_business_deleteaccount_auth_failed))
            return
        }
        IdentityVerifier.verifyIdentity(context, url, token, phone, {
            action.authToken = it
            submitDeletion(action)
        }, {
            //认证失败
            view.showMessage(getString(R.string.userbundle_business_userbundle_business_certification_failed))
        })

    }

    /**
     * The deletion request uses the same loading text as the code check.
     */
    private fun submitDeletion(accountAction: DeleteAccountAction) {

        view.showLoading(getString(R.string.userbundle_business_deleteaccount_account_check_ing))

        coroutine.launch {

            val response = ServiceLocator.factory.create(DeleteAccountApi::class.java)
                .submitOffDelete(accountAction)
                .awaitHiResponse()

            view.hideLoading()

            if (response.isSuccess) {
                // Logout runs before the success screen is launched, and the deletion response
                // data is not read.
                LogoutPresenter(context, null).logout()
                DeleteAccountSuccessActivity.launch(context)
            } else if (response.isApiFailed) {
                when (response.code) {

                    // These three codes look for an entry with the same code in interceptList. The
                    // loop has no break, so the last match wins. For example, with code 311102 and
                    // a list holding 311101 and 311102, the second entry is used.
                    311101,
                    311102,
                    311103 -> {
                        if (response.data != null && response.data.interceptList != null && !response.data.interceptList.isNullOrEmpty()) {
                            var deleteAccountCheckData: DeleteAccountCheckData? = null
                            for (data in response.data.interceptList!!) {
                                if (data.code == response.code) {
                                    deleteAccountCheckData = data
                                }
                            }
                            // The redirect dialog needs both msg and redirectUrl. Otherwise the
                            // generic onFailed path runs.
                            if (deleteAccountCheckData != null && !TextUtils.isEmpty(deleteAccountCheckData.msg) && !TextUtils.isEmpty(
                                    deleteAccountCheckData.redirectUrl
                                )
                            ) {
                                EasyBikeDialog.Builder(context)
                                    .setTitle(deleteAccountCheckData.msg)
                                    .setPositiveButton(R.string.userbundle_business_deleteaccount_confirm) { dialog, _ ->
                                        dialog.dismiss()
                                        // Confirming hands redirectUrl to UrlRouter, while
                                        // cancelling only closes the dialog.
                                        UrlRouter.from(context)
                                            .setUrl(deleteAccountCheckData.redirectUrl)
                                            .start()
                                    }
                                    .setNegativeButton(R.string.userbundle_business_capture_camera_permission_denied_cancel) { dialog, _ ->
                                        dialog.dismiss()
                                    }.create()
                                    .show()
                            } else {
                                onFailed(response.code, response.msg)
                            }
                        } else {
                            onFailed(response.code, response.msg)
                        }
                    }
                    // The auth url and token come from response.data, which may be null.
                    // verifyAndDelete then shows its auth-failed message.
                    6005 -> {

                        verifyAndDelete(
                            response.data?.authUrl,
                            response.data?.authToken,
                            accountAction.mobile,
                            accountAction
                        )
                    }
                    3116, 3003 -> {
                        EasyBikeDialog.Builder(context)
                            .setTitle(getString(R.string.userbundle_business_deleteaccount_waiver))
                            .setPositiveButton(R.string.userbundle_business_deleteaccount_account_delete_confirm_btn) { dialog, _ ->
                                dialog.dismiss()
                                // Confirming reopens DeleteAccountActivity with the waiver flag
                                // set to true.
                                DeleteAccountActivity.startWithWaiver(context, true)
                            }
                            .setNegativeButton(R.string.userbundle_business_userbundle_login_sign_up_cancel) { dialog, _ -> dialog.dismiss() }.create()
                            .show()
                    }

                    else -> onFailed(response.code, response.msg)
                }
                return@launch
            }

        }
    }
}
