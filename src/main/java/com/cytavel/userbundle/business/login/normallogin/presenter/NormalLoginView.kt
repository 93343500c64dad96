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
 * Presenter contract for the normal login page; NormalLoginUi is the view side it drives.
 */
interface NormalLoginView : BasePresenter {
    /**
     * One UI object serves as the presenter view, error view, lifecycle view, captcha callback and
     * login view, so the presenter needs only this single reference.
     */
    interface NormalLoginUi : PresenterView, ErrorView, ActivityLifeView, 
        CaptchaContract.CaptchaCallback, LoginContract.LoginView {
        fun showPhoneNumber(phone: String)
        fun showAvatar(drawable: Drawable)
        fun showCaptchaImages(bitmap1: Bitmap, bitmap2: Bitmap, inputValidity: Int)
        fun dismissSwipeCaptcha()
        fun showLoginProblems(problems: List<ProblemInfo>)
        fun showResult(success: Boolean, message: String)
    }
    
    fun attachContext(context: Context)
    fun handleKeyEvent(keyCode: KeyEvent?)
    /**
     * The bundle may be null, as on a first start with no saved state.
     */
    fun restoreState(bundle: Bundle?)
    fun setPassword(password: String)
    fun setAccount(account: String)
    fun setLoading(isLoading: Boolean)
    fun clearInputs()
    fun showMessageRes(resId: Int)
    fun setLoginType(type: Int)
    fun onLoginClick()
    fun onForgotPassword()
    fun onRegister()
    fun onAgreementClick()
    fun onCaptchaClick()
    fun onSwitchLoginType()
    fun onBackClick()
    fun onLoginSuccess()
    fun onLoginFailed()
    fun onOtherLoginClick()
}
