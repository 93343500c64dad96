/*
 * Runs a cursor-paged order list. Each load calls OrderListApi2 through ServiceLocator on the
 * presenter's coroutine scope, passes the results to the optional view, and logs exposure or click
 * events. The lastOrderId from each response feeds the next page request. A first-page load clears
 * that cursor and cancels pending jobs before it starts. Clicking an order opens a url from its
 * params or hands off to a registered OrderAction.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.OrderListRegistry
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.user.service.services.orderlist.inter.OrderAction
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.orderlist.api.OrderListApi2
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.model.OrderListResponse
import com.cytavel.userbundle.business.orderlist.presenter.OrderListContract.OrderListView
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class OrderListPresenter2 internal constructor(
    context: Context,
    listView: OrderListView?
) : BasePresenterImpl(context, listView), OrderListContract {

    /**
     * The view is cleared by detachView, and every callback reaches it through ?., so responses
     * that arrive after detach are dropped.
     */
    var view: OrderListView? = listView

    /**
     * Paging cursor, where empty means the first page. It is set from each non-empty response and
     * sent by loadNextPage; an empty first page leaves it empty.
     */
    private var lastOrderId = ""

    /**
     * Running position for exposure events, continued across appended pages. For example, a first
     * page of 10 orders gets 0..9 and the next page starts at 10. It is reset only when a
     * non-empty first page arrives.
     */
    private var orderSortIndex = 0

    /**
     * Building the presenter logs the page view and starts the first load, so the view passed in
     * can receive callbacks as soon as that load finishes.
     */
    init {
        UbtUtil.addPlatformPageView(ORDER_PAGE_KEY, null)
        loadFirstPage()
    }

    private fun exposeOrders(orders: List<Order>?) {
        if (null != orders) {
            for (order in orders) {
                val event = ExposeEvent("platform", "platform_APPorder", "platform_orderclick", "platform_orderclick", 1)
                event.putBusinessInfo("order_id", order.orderId)
                event.putBusinessInfo("order_sort", orderSortIndex++)
                event.putBusinessInfo("order_status", order.statusText)
                event.putBusinessInfo("business_name", order.businessText)

                UbtTracker.getInstance().track(event)
            }
        }
    }

    private fun loadFirstPage() {
        // Clearing the cursor and cancelling jobs first stops a late next-page result from
        // appending to the newly loaded list.
        resetState()

        coroutine.launch {
            val response: HiResponse<OrderListResponse> = ServiceLocator.create(OrderListApi2::class.java)
                .fetchOrderList(OrderListRequest())
                .awaitHiResponse(this@OrderListPresenter2)

            if (response.isSuccess) {
                view?.showError(false)
                view?.finishRefresh(true)
                val orderList: List<Order>? = response.getData().orderList
                if (orderList.isNullOrEmpty()) {
                    // Passing an empty list clears rows from an earlier load before the empty
                    // state is shown.
                    view?.showOrders(emptyList())
                    view?.showEmpty()
                } else {
                    orderSortIndex = 0
                    exposeOrders(orderList)
                    view?.hideEmpty()
                    view?.showOrders(orderList)

                    lastOrderId = response.getData().lastOrderId
                }
            } else {
                view?.showError(true)
                view?.finishRefresh(false)
            }
        }
    }

    private fun resetState() {
        lastOrderId = ""
        // Cancels every child job of the shared scope, including a running loadNextPage or
        // refreshQuietly.
        coroutine.coroutineContext.cancelChildren()
        view?.showNoMoreData(false)
    }

    private fun loadNextPage() {
        coroutine.launch {
            val response: HiResponse<OrderListResponse> = ServiceLocator.create(OrderListApi2::class.java)
                .fetchOrderList(OrderListRequest(lastOrderId))
                .awaitHiResponse(this@OrderListPresenter2)

            if (response.isSuccess) {
                val orderList: List<Order>? = response.getData().orderList
                view?.finishLoadMore(true)
                if (orderList.isNullOrEmpty()) {
                    view?.showNoMoreData(true)
                } else {
                    exposeOrders(orderList)
                    view?.appendOrders(orderList)

                    lastOrderId = response.getData().lastOrderId
                }
            } else {
                // The cursor is unchanged on failure, so the next onLoadMore asks for the same
                // page again.
                view?.finishLoadMore(false)
            }
        }
    }

    override fun detachView() {
        this.view = null
    }

    override fun onOrderClick(order: Order, index: Int) {
        trackOrderClick(order, index)

        // Any exception from routing or from the handler is swallowed, so a faulty order does
        // nothing when tapped.
        try {
            val params: Model? = order.businessParams
            // A String url in businessParams takes priority; a non-String url value falls through
            // to the registry lookup.
            if (params?.containsKey("url") == true) {
                val url: Any? = order.businessParams?.get("url")
                if (url is String) {
                    UrlRouter.from(context).url(url).open()
                    return
                }
            }

            // If no handler is registered for this businessType, the click is only tracked.
            val orderClickHandler: OrderAction = OrderListRegistry.orderActions[order.businessType]
                ?: return
            orderClickHandler.handle(context, OrderClickEvent.ITEM_CLICK, order.businessParams ?: Model())
        } catch (ignored: Exception) {
        }
    }

    /**
     * Uses the caller's index as order_sort rather than orderSortIndex, so click and exposure
     * numbers match only if the caller passes the same position.
     */
    fun trackOrderClick(item: Order, index: Int) {
        val event = ClickButtonEvent("platform", "platform_APPorder", "platform_orderclick")
        event.putBusinessInfo("order_id", item.orderId)
        event.putBusinessInfo("business_name", item.businessText)
        event.putBusinessInfo("order_status", item.statusText)
        event.putBusinessInfo("order_sort", index)

        UbtTracker.getInstance().track(event)
    }

    override fun onRefresh() {
        UbtUtil.addPlatformClickBtn(ORDER_PAGE_KEY, "$ORDER_PAGE_KEY_REFRESH", null)
        loadFirstPage()
    }

    override fun onLoadMore() {
        UbtUtil.addPlatformClickBtn(ORDER_PAGE_KEY, "$ORDER_PAGE_KEY_LOAD_MORE", null)
        loadNextPage()
    }

    override fun goBackHome() {
        Router.createPathRequest(context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", "travel")
            .start()
    }

    override fun retry() {
        loadFirstPage()
    }

    // Reloads the first page and updates the shown orders, moving the paging cursor back to that page
    override fun refreshQuietly() {
        // Unlike loadFirstPage, it neither cancels pending jobs nor logs exposure. An empty or
        // failed response leaves the shown list and the cursor as they were.
        coroutine.launch {
            val response: HiResponse<OrderListResponse> = ServiceLocator.create(OrderListApi2::class.java)
                .fetchOrderList(OrderListRequest())
                .awaitHiResponse(this@OrderListPresenter2)
            if (response.isSuccess) {
                view?.showError(false)
                view?.finishRefresh(true)
                val orderList: List<Order>? = response.getData().orderList
                if (!orderList.isNullOrEmpty()) {
                    view?.replaceOrders(orderList)
                    view?.showNoMoreData(false)

                    lastOrderId = response.getData().lastOrderId
                }
            }
        }
    }

    /**
     * The refresh and load-more keys are built by appending a suffix to ORDER_PAGE_KEY.
     */
    companion object {
        const val ORDER_PAGE_KEY = "APP_我的_我的订单_全部"
        const val ORDER_PAGE_KEY_REFRESH = "${ORDER_PAGE_KEY}_下拉刷新"
        private const val ORDER_PAGE_KEY_LOAD_MORE = "${ORDER_PAGE_KEY}_上滑加载"
    }
}
