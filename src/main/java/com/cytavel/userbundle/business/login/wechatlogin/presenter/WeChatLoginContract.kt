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

/**
 * Presenter side of the WeChat login screen. The view it drives is LoginViewCallback below.
 */
interface WeChatLoginContract : Presenter {
    fun onRetry()

    fun formatText(text: String): String

    fun onKeyEvent(keyEvent: KeyEvent?)

    fun onBackClick()

    fun onAgreeClick()

    fun onLoginClick()

    fun openWebPage(url: String?)

    fun restoreState(savedInstanceState: Bundle)

    fun setTitleRes(resId: Int)

    fun setLoadingVisible(visible: Boolean)

    fun showAccountName(accountName: String)

    fun showMessageRes(resId: Int)

    fun showPhoneNumber(phoneNumber: String)

    fun showHint(hint: String?)

    /**
     * A single screen object must satisfy this contract together with the captcha, error,
     * lifecycle and shared login view contracts.
     */
    interface LoginViewCallback : PresenterView, ErrorView, ActivityLifeView, CaptchaCallback, LoginView {
        fun setSubmitEnabled(enabled: Boolean)

        fun getNativeContainer()

        fun setScanEnabled(enabled: Boolean)

        fun openIntent(intent: Intent, requestCode: Int?)

        fun showErrorCode(errCode: Int)

        // Both QR bitmaps are passed in one call, along with a seconds count.
        fun showQrCodes(qrCode: Bitmap, qrCodeAll: Bitmap, seconds: Int)

        fun showQrText(qrText: String)

        fun showScanResult(success: Boolean, msg: String)

        fun showTip(tip: String)

        fun isScanning(): Boolean
    }
}
