package com.cytavel.userbundle.business.feedback.presenter

import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.feedback.model.entity.BizEntity

/**
 * The business picker of the suggestion form (SelectBusinessActivity) and its presenter.
 */
interface BusinessSelectContract {

    interface BusinessTypeView : PresenterView, LoadingView {
        fun showBusinesses(list: List<BizEntity>)
    }
}
