/*
 * Declares the contract between a quick-login presenter and its screen: the presenter takes input,
 * lifecycle (resume, pause, restore) and selection events, and sends problem lists, counts,
 * errors, loading state and messages back through the nested View.
 */
package com.cytavel.userbundle.business.login.wechatlogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface WeChatQuickLoginPresenterI : BasePresenter {

    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {
        /**
         * The list may be null, and its count is reported separately through showProblemCount, so
         * an implementation cannot assume the two agree.
         */
        fun showProblems(list: List<ProblemInfo>?)
        fun showProblemCount(count: Int)
    }

    fun openLoginPage(context: Context)
    fun restoreState(savedInstanceState: Bundle?)
    fun onResume()
    fun onPause()
    fun clearSession()
    fun loadLoginOptions()
    fun dismissProblems()
    fun onPhoneInput(phone: String?)
    fun onAccountInput(account: String?)
    fun maskPhone(phone: String?): String
    fun requestQuickLogin()
    fun onSubmit()
    fun onWeChatSelected()
}
