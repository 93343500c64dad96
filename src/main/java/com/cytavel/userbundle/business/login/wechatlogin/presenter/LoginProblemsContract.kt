package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract.LoginView

/**
 * Presenter for the WeChat quick-login screen (WechatLoginPresenterImpl): loading the login-problem
 * list, the agreement toggle, the protocol pages, the login action and the switches to other
 * login ways.
 */
interface LoginProblemsContract : Presenter {
    fun loadProblems()

    fun attachContext(context: Context?)

    fun restoreState(bundle: Bundle)

    fun openCarrierProtocol(platformType: String)

    fun resetLogin()

    fun openUrl(url: String?)

    fun getCarrierProtocolTitle(platformType: String): String

    fun loginWithAlipay()

    fun switchToQuickLogin()

    fun switchToNormalLogin()

    fun detachView()

    fun toggleAgreement()

    fun loginWithWeChat()

    /**
     * The view must also satisfy the error, lifecycle and shared login view contracts. Problems
     * arrive as a list of ProblemInfo.
     */
    interface LoginProblemsViewCallback : PresenterView, ErrorView, ActivityLifeView, LoginView {
        fun showAgreementIcon(resId: Int)

        fun showProblems(problems: List<ProblemInfo>)
    }
}
