/*
 * Declares the contract for a presenter that saves a third-party authorization and then routes to
 * a redirect address.
 */
package com.cytavel.userbundle.business.ThirdAuth.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters.BasePresenter
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

interface ThirdAuthPresenter : BasePresenter {
    interface ThirdAuthView : PresenterView, ErrorView, ActivityLifeView
    /**
     * The implementation treats the second argument as an optional redirect that takes priority
     * over the one the server returns.
     */
    fun authorize(platform: Int,extra:String?)
    fun openRedirect(redirectUrl:String)
}
