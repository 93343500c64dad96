/*
 * Declares the contract for saving a third-party authorization for a platform and opening a
 * redirect URL, with a View that combines the loading, error-message and message views.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter

interface UserThirdAuthPresenter : BasePresenter {

    fun saveThirdAuthInfo(platform: Int, redirectUrl: String?)

    fun openUrl(redirectUrl: String)

    interface View : LoadingView, ErrorMessageView, MessageView
}
