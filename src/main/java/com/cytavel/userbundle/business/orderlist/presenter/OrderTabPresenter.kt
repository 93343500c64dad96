/*
 * Declares the contract for a presenter that loads, refreshes and pages order tabs, together with
 * the view it updates with tab lists, loading, progress and empty state.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter
import com.cytavel.business.order.model.OrderTabInfo

interface OrderTabPresenter : Presenter {
    fun loadTabs()
    fun refreshTabs()
    fun loadMoreTabs()

    /**
     * Combines the shared view, error and activity-lifecycle roles with the tab display calls.
     */
    interface OrderTabView : PresenterView, ErrorView, ActivityLifeView {
        fun showTabs(tabs: List<OrderTabInfo>)
        fun showLoading(isLoading: Boolean)
        fun showProgress(isLoading: Boolean, progress: Double)
        fun showEmptyState(isEmpty: Boolean)
    }
}
