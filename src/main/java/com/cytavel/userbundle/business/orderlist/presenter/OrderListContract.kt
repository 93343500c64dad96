package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * The all-orders page (OrderListFragment) and its presenter (OrderListPresenter2): the presenter
 * pages through the user's orders by lastOrderId and the view shows them.
 */
interface OrderListContract : Presenters.BasePresenter {

    fun onOrderClick(order: Order, index: Int)

    fun onRefresh()

    fun onLoadMore()

    fun goBackHome()

    fun retry()

    /** Reloads the first page into the shown list and moves paging back to that page. */
    fun refreshQuietly()

    /** After this, results of requests still running reach no view. */
    fun detachView()

    interface OrderListView : PresenterView, ErrorView, ActivityLifeView {

        /** isError true shows the error layout while the list is empty. */
        fun showError(isError: Boolean)

        fun showOrders(orderList: List<Order>)

        fun replaceOrders(orderList: List<Order>)

        fun appendOrders(orderList: List<Order>)

        fun showEmpty()

        fun hideEmpty()

        fun finishRefresh(success: Boolean)

        fun finishLoadMore(success: Boolean)

        fun showNoMoreData(noMoreData: Boolean)
    }
}
