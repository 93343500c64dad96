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
 * Presenter for the login-problems screen. It covers loading the problem list, input, confirm and
 * resend, and the agree and login actions.
 */
interface LoginProblemsContract : Presenter {
    fun loadData()

    fun attachContext(context: Context)

    fun restoreState(savedInstanceState: Bundle?)

    fun updateInput(text: String)

    fun onBackClick()

    fun openWebPage(url: String)

    fun formatText(text: String): String

    fun onConfirmClick()

    fun onResendClick()

    fun onProblemsClick()

    fun onServiceClick()

    fun onAgreeClick()

    fun onLoginClick()

    /**
     * The view must also satisfy the error, lifecycle and shared login view contracts. Problems
     * arrive as a list of ProblemInfo.
     */
    interface LoginProblemsView : PresenterView, ErrorView, ActivityLifeView, LoginView {
        fun showErrorCode(errCode: Int)

        fun showProblems(problems: List<ProblemInfo>)
    }
}
