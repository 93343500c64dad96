/*
 * Declares the contract of a change-mobile screen. The presenter takes the launch Intent, requests
 * a captcha for a mobile number, submits the number with its captcha and reports the current
 * countdown. The view combines the loading, error, lifecycle, captcha and login view roles and
 * adds countdown display.
 */
package com.cytavel.userbundle.business.login.accountexception.loginchangemobile.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.captcha.CaptchaContract.CaptchaView
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface ChangeMobilePresenter : Presenters.BasePresenter {

    /**
     * Any implementation must also satisfy the captcha and login view contracts it inherits.
     */
    interface ChangeMobileView : PresenterView, LoadingView, ErrorView, ActivityLifeView, CaptchaView, LoginContract.LoginView {


        // 加载进度条弹框
        fun showCountdown(message: String)

        // 隐藏进度条弹框
        fun resetCountdown()

        fun dismissLoading()

    }

    /**
     * 处理传递过来的参数
     */
    fun handleIntent(intent: Intent)

    /**
     * 请求验证码
     */
    fun requestCaptcha(mobile: String?)

    /**
     * 换绑手机号
     */
    fun changeMobile(mobile: String?, captcha: String?)

    /**
     * 获取当前倒计时
     * @return 倒计时
     */
    fun getCountdown(): Int
}
