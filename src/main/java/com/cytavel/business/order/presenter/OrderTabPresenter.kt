/*
 * Declares the contract for an order tab screen. The presenter refreshes, pages and exposes its
 * tabs, where getTabs may return null. The view shows the tabs, a progress value with visibility,
 * a red dot, and whether the refresh button is visible.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.business.order.model.OrderTabInfo

interface OrderTabPresenter : Presenters.BasePresenter{

    fun refresh()
    fun loadMore()
    fun getTabs():List<OrderTabInfo>?
    fun release()


    interface OrderTabView : PresenterView,ErrorView, ActivityLifeView{

        fun showTabs(tabs:List<OrderTabInfo>)
        fun showProgress(visible:Boolean, progress:Double)
        fun showRedDot(shown:Boolean)
        fun setRefreshButtonVisible(visbile:Boolean)
    }
}
