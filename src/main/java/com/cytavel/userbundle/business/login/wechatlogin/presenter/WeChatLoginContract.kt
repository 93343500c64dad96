/*
 * Declares what a phone login screen and its presenter expect of each other. The presenter side
 * handles phone input, sending SMS codes with a swipe captcha, switching the captcha mode,
 * one-click binding and opening protocol or web pages. The view side enables buttons, shows
 * captcha images and results and phone numbers, starts intents and reports whether it is
 * finishing.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.captcha.CaptchaContract.CaptchaCallback
import com.cytavel.userbundle.business.login.presenter2.LoginContract.LoginView

interface WeChatLoginContract : Presenter {
    fun toggleCaptchaMode()

    fun getCarrierProtocolTitle(platformType: String): String

    fun onKeyEvent(keyEvent: KeyEvent?)

    fun clearPhoneInput()

    fun refreshSwipeCaptcha()

    fun updateOneClickLayout()

    fun openWebPage(url: String?)

    fun restoreState(savedInstanceState: Bundle)

    /**
     * The captcha is passed as an Int here, while sendSmsCode takes only the phone number.
     */
    fun sendCodeWithCaptcha(captcha: Int)

    fun onInputFocusChanged(hasFocus: Boolean)

    fun sendSmsCode(phone: String)

    fun onInputChanged(count: Int)

    fun openCarrierProtocol(platformType: String)

    fun bindWithOneClick(phone: String?)

    /**
     * Any view that implements this must also implement the base view, error, lifecycle, captcha
     * and LoginView interfaces.
     */
    interface LoginViewCallback : PresenterView, ErrorView, ActivityLifeView, CaptchaCallback, LoginView {
        fun setSubmitEnabled(enabled: Boolean)

        fun dismissSwipeCaptcha()

        fun setOneClickEnabled(enabled: Boolean)

        fun openIntent(intent: Intent, requestCode: Int?)

        fun showModeIcon(resId: Int)

        // Both captcha bitmaps are passed in one call, along with the captcha level.
        fun showCaptchaImages(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaLevel: Int)

        fun showOneClickPhone(phone: String)

        fun showCaptchaResult(success: Boolean, errorMsg: String)

        fun showPhoneNumber(phone: String)

        fun isViewFinishing(): Boolean
    }
}
