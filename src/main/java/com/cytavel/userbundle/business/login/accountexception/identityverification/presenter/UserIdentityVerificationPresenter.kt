/*
 * Declares the contract between the identity verification screen and its presenter. The presenter
 * reads the launching Intent, checks an entered account, verifies the user's id, name and card
 * fields, and records whether the agreement is checked. The View answers with loading and
 * messages, an account list with a phone number, an empty state or a retry prompt, and it turns
 * the next step on or off.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.check.ILoginCheck

interface UserIdentityVerificationPresenter : BasePresenter {

    /**
     * 获取校验方式
     */
    fun getVerificationType(): Int

    /**
     * The Intent is nullable, so implementations must handle a screen that was started without
     * one.
     */
    fun handleIntent(intent: Intent?)

    fun checkAccount(text: String)

    /**
     * The listener type is declared inside UserIdentityVerificationPresenterImpl, so this
     * interface depends on that concrete class, and callers may pass null.
     */
    fun verifyIdentity(
        userId: String, userName: String, userCardId: String,
        nextOnListener: UserIdentityVerificationPresenterImpl.NextOnListener?
    )

    /**
     * 设置是否同意协议
     */
    fun setAgreementChecked(isChecked: Boolean)

    /**
     * A single screen class must implement the loading, message and error views together with the
     * login check view.
     */
    interface View : LoadingMessageView, LoadingView, MessageView, ErrorMessageView,
        ILoginCheck.View {

        /**
         * 设置身份验证是否可以进入下一步
         */
        fun setNextEnabled(enabled: Boolean)

        /**
         * 展示列表
         */
        fun showAccountList(accountList: List<AccountDesensitizationInfo>, phoneNum: String)

        /**
         * 展示缺省页
         */
        fun showEmptyState()

        /**
         * 展示重试
         */
        fun showRetry()
    }
}
