/*
 * Declares what a presenter for the combined login screen offers: attaching and detaching,
 * restoring state, third-party logins, carrier protocol links, loading problems and switching
 * login modes. It also declares the view that presenter drives, which adds problem display and a
 * login-type icon to the shared view contracts.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.os.Bundle

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface AllLoginPresenter : IBasePresenter {

  fun detachView()

  fun attachContext(context: Context)

  fun restoreState(savedInstanceState: Bundle)

  fun openUrl(url: String)

  fun loginWithAlipay()

  fun openCarrierProtocol(platformType: String)

  fun getCarrierProtocolTitle(platformType: String): String

  fun loginWithWeChat()

  fun loadProblems()

  fun switchToQuickLogin()

  fun resetLogin()

  fun switchLoginStrategy()

  fun toggleLoginMode()

  interface AllLoginPresenterView : PresenterView, ErrorView, ActivityLifeView,
    LoginContract.LoginView {

    // The result is nullable, so callers must handle null as well as true and false.
    fun isOneCheckLogin(): Boolean?

    fun showProblems(problems: List<ProblemInfo>?)

    fun setLoginTypeIcon(resId: Int)
  }
}
