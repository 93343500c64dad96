/*
 * Declares the contract for a phone-binding screen: a presenter whose methods receive user input,
 * key and back events and saved state, and a nested View that the presenter drives to show
 * results. The View also inherits the error, loading, message, captcha and login-check display
 * contracts, so one screen implementation serves all of them. Data flows from the screen into the
 * presenter's input methods and back out through View calls; the interfaces themselves fix no call
 * order.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.captcha.ICaptcha
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface ThirdBindPhonePresenter : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView,
            ICaptcha.View, ILoginCheck.View {
        fun showPhone(phone: String?)
        fun showMaskedPhone(maskedPhone: String)
        fun clearInput()
        fun setAgreementVisible(visible: Boolean)
        /**
         * This is the only View member that returns a value, so it is how the presenter can query
         * the agreement state from the screen.
         */
        fun isAgreementChecked(): Boolean
        fun setSubmitEnabled(enabled: Boolean)
        fun showVerifyState(isHelloPhone: Boolean, phone: String)
        fun showCaptchaImages(captchaImage: Bitmap?, verifyImage: Bitmap?,
                              position: Int)
        fun showErrorCode(errorCode: Int)
        fun startActivityForResult(intent: Intent?,
                                   requestCode: Int?)
    }

    fun restoreState(savedInstanceState: Bundle?)
    fun onKeyDown(event: KeyEvent)
    fun onPhoneInput(phone: String?)
    /**
     * Returns a non-null String even for a null phone, which matches the non-null parameter of
     * showMaskedPhone.
     */
    fun maskPhone(phone: String?): String
    fun setAgreementChecked(enabled: Boolean)
    fun onErrorCode(errorCode: Int)
    fun onCaptchaInput(captcha: String?)
    fun submitBind()
    fun setCountdown(secondsUntilFinished: Int)
    fun clearPhone()
    fun formatPhone(phone: String?)
    fun verifyPhone(phone: String?)
    fun requestCaptcha()
    fun onBackPressed()
}
