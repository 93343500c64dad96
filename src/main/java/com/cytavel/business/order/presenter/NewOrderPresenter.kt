/*
 * Declares the contract for the new-order list. The presenter offers a full refresh, a next-page
 * load and a top refresh. The nested view receives the resulting orders, tip, end description,
 * empty or failed state, and the completion signals for refresh and load-more.
 */
package com.cytavel.business.order.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.TipEntity

interface NewOrderPresenter : Presenters.BasePresenter {
    fun refresh()
    fun loadMore()
    fun refreshTop()

    interface NewOrderView : PresenterView, LoadingView, ErrorView, ActivityLifeView{
        fun onRefreshDone()
        fun showTip(tip: TipEntity?)
        fun showEndDesc(desc: String?)
        fun showEmpty()
        fun showOrders(orders: ArrayList<NewOrderEntity>)
        fun onLoadMoreDone()
        fun onLoadFailed()


    }
}
