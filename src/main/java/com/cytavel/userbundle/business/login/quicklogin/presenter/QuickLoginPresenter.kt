/*
 * Declares the contract between a quick-login screen and the object that drives it. QuickLoginView
 * combines several shared view roles and adds a protocol-check icon, a problem list and a loading
 * flag. The presenter side offers phone, WeChat and Alipay login, a switch to password login,
 * agreement checks and problem loading.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface QuickLoginPresenter : BasePresenter {

    interface QuickLoginView : PresenterView, ErrorView, ActivityLifeView, LoginContract.LoginView, ILoginCheck.View {
        fun showProtocolCheckIcon(drawable: Drawable?)
        fun showProblems(problems: MutableList<ProblemInfo>?)
        fun setLoading(loading: Boolean)
    }

    fun attachContext(context: Context)
    fun restoreState(bundle: Bundle?)

    fun openProtocolPage(type: String)
    /**
     * code is nullable, so implementations must accept a call that carries only the phone number.
     */
    fun loginWithPhone(phone: String, code: String?)
    fun getProtocolName(type: String?): String?
    fun resetLogin()
    fun loginWithWeChat()
    fun goToPasswordLogin()
    fun detachView()
    fun checkAgreement()
    fun toggleProtocolCheck()

    fun loadProblems()
    fun loginWithAlipay()

    fun startQuickLogin()

}
