/*
 * Declares the contract between an identity-verification presenter and its screen: the presenter
 * takes the launching Intent, checks name, ID card and mobile input and reports back through a
 * listener, while the view shows loading, errors, empty or account-list results. The presenter
 * also drives loading state and a swipe captcha.
 */
package com.cytavel.userbundle.business.login.accountexception.identityverification.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.login.accountexception.retrieveaccount.model.AccountDesensitizationInfo
import com.cytavel.userbundle.business.login.presenter2.LoginContract

interface IdentityVerificationPresenter : BasePresenter {
    fun verifyIdentity(name: String, identityCard: String, mobile: String, nextListener: IdentityVerificationPresenter2.NextListener)
    fun handleIntent(intent: Intent)
    fun setLoadingState(isLoading: Boolean)
    fun getIdentityType(): Int
    fun showSwipeCaptcha(personalNumber: String)

    /**
     * The view combines the shared page, loading, error, lifecycle and login roles, so one screen
     * serves all of them.
     */
    interface IdentityVerificationView : PresenterView, LoadingView, ErrorView, ActivityLifeView, LoginContract.LoginView {
        fun showEmptyState()
        // The list and the error message are both nullable, so the view must handle either being
        // absent.
        fun showAccounts(list: List<AccountDesensitizationInfo>?, errorMsg: String?)
        fun dismissLoading()
        fun setIdCardInputVisible(isVisible: Boolean)
    }
}
