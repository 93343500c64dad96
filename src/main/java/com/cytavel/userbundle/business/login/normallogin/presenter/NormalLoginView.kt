/*
 * Declares the two-way contract between a login screen and its presenter. The nested NormalLoginUi
 * interface lists what the presenter may tell the screen to render, such as a phone number,
 * captcha images, a problem list or a result. The outer interface lists the input, click and
 * lifecycle events that the screen hands to the presenter. Neither interface holds state, so
 * implementations own it.
 */
package com.cytavel.userbundle.business.login.normallogin.presenter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.captcha.CaptchaContract
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

/**
 * Because this extends BasePresenter, every implementation must also provide that interface's
 * members alongside the calls declared below.
 */
interface NormalLoginView : BasePresenter {
    /**
     * An implementing screen must also satisfy every inherited interface, including the captcha
     * callback and the login view contract.
     */
    interface NormalLoginUi : PresenterView, ErrorView, ActivityLifeView, 
        CaptchaContract.CaptchaCallback, LoginContract.LoginView {
        fun showPhoneNumber(phone: String)
        fun showProtocolCheckIcon(drawable: Drawable)
        fun showCaptchaImages(bgBitmap: Bitmap, swipeBitmap: Bitmap, captchaLevel: Int)
        fun dismissSwipeCaptcha()
        fun showLoginProblems(problems: List<ProblemInfo>)
        fun showResult(success: Boolean, message: String)
    }
    
    fun attachContext(context: Context)
    fun handleKeyEvent(keyCode: KeyEvent?)
    fun restoreState(bundle: Bundle?)
    fun openUrl(url: String)
    fun sendSmsCode(phone: String)
    fun onInputFocusChanged(hasFocus: Boolean)
    fun onBackClick()
    fun sendCodeWithCaptcha(captcha: Int)
    fun onInputChanged(count: Int)
    fun switchToNormalLogin()
    fun onViewDestroyed()
    fun toggleProtocolCheck()
    fun loginWithAlipay()
    fun loginWithWeChat()
    fun refreshSwipeCaptcha()
    fun clearInputs()
    fun openAccountRetrieval()
    fun loadProblems()
    fun resetLogin()
}
