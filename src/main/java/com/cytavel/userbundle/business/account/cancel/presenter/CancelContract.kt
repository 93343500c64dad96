package com.cytavel.userbundle.business.account.cancel.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView

/**
 * The account cancel screen: the number typed there opens the offline deletion rules.
 */
interface CancelContract : Presenters.BasePresenter {

    fun openDeleteRule(phoneNumber: String)

    interface CancelView : PresenterView
}
