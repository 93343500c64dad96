/*
 * Declares the contract for a one-tap login screen: the view forwards lifecycle events, back
 * presses, link opening and login choices (a listed account, two third-party logins, switching to
 * quick login) to the presenter. The presenter answers through PreferenceLoginView.
 */
package com.cytavel.userbundle.business.login.preferencelogin.presenter

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

/**
 * 倾向性一键登录
 * Presenter
 */
interface PreferenceLoginPresenter : BasePresenter {

    override fun onCreate()
    override fun onDestroy()
    override fun onResume()
    override fun onPause()
    fun onBackClick()

    fun attachContext(context: Context?)
    fun openUrl(url: String?)
    fun loginWithThisAccount(phone: String?, type: Int)

    fun loginWithWeChat()
    fun loginWithAlipay()
    fun switchToQuickLogin()

    /**
     * Besides the shared presenter, error, activity-life and LoginContract views, the view shows a
     * problem list, sets a switch label from a resource id and hides progress.
     */
    interface PreferenceLoginView : PresenterView,
        ErrorView,
        ActivityLifeView,
        LoginContract.LoginView{
        fun showLoginProblems(loginProblems: List<ProblemInfo>)
        fun setSwitchTag(areaEntryResId: Int)
        fun hideProgress()
    }
}
