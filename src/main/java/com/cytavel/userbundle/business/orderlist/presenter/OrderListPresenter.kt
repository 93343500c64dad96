/*
 * Contract between the order-list screen and its presenter. The view calls the presenter to load,
 * page and reload orders and to report exposures and clicks. The presenter answers through
 * OrderListView, which replaces, clears or appends the shown list and toggles the empty,
 * load-more, refreshing and error states.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.Presenters
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.Order

interface OrderListPresenter : Presenters.BasePresenter {
    /**
     * The default status key selects all orders; the status given here is the one later refresh
     * and paging calls keep using.
     */
    fun initData(status: String = OrderStatus.ALL_ORDER.key)

    fun refresh()

    fun loadMore()

    fun exposeOrder(order: Order?, position: Int)

    fun onOrderClick(order: Order, position: Int)

    fun openHome()

    fun retry()

    fun detachView()

    fun reload()

    fun getStatusDesc(): String

    interface OrderListView : PresenterView, ErrorView, ActivityLifeView {

        /**
         * Content is the footer text from the response and is passed even when the list is empty.
         */
        fun initOrderList(data: List<Order>, content: String? = "")

        @Deprecated("")
        fun addOrders(data: List<Order>)

        fun clearOrderList()

        fun setEmptyVisible(visible: Boolean)

        fun appendOrderList(data: List<Order>)

        fun showEmptyView(value: String? = "")

        fun setLoadMoreVisible(visible: Boolean)

        fun setRefreshing(refreshing: Boolean)

        fun setErrorVisible(visible: Boolean)

    }
}
