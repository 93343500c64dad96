/*
 * Defines the contract between the login screen and its presenter. The presenter side handles
 * one-check, account, quick, WeChat and Alipay login, and it also toggles protocol agreement,
 * reads launch arguments and detaches the view. The nested View reports errors, loading and
 * messages, receives login-check callbacks, answers whether the protocol is agreed and swaps the
 * checkbox icon.
 */
package com.cytavel.userbundle.business.login.allogin.presenter

import android.content.Context
import android.os.Bundle
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.loginProblems.model.ProblemInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface AlLoginPresenterI : BasePresenter {
    fun onOneCheckLogin()

    fun onAccountLoginClick()

    fun onQuickLogin()

    fun loadLoginProblems()

    fun onWeChatLoginClick()

    fun getProtocolStatusText(loginType: String): String

    fun startThirdPartyLogin(loginType: String)

    fun onAlipayLoginClick()

    fun openWebPage(url: String?)

    fun setLoginCallback(context: Context?)

    fun toggleProtocolAgreement()

    /**
     * Receives the screen's launch arguments; the implementation reads only the token-invalid flag
     * from them.
     */
    fun readArguments(arguments: Bundle)

    /**
     * After this call, every view or dialog access in the implementation goes through a null-safe
     * call and becomes a no-op.
     */
    fun detachView()

    /**
     * isProtocolAgreed returns a nullable Boolean, so callers must decide how to treat null; the
     * implementation counts only true when choosing what to track.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, ILoginCheck.View {

        /**
         * 展示登录异常页面
         */
        fun showLoginProblems(problems: List<ProblemInfo>?)

        /**
         * 是否同意协议
         */
        fun isProtocolAgreed(): Boolean?

        /**
         * 修改协议选中icon
         */
        fun setProtocolCheckIcon(iconDrawableRes: Int)
    }
}
