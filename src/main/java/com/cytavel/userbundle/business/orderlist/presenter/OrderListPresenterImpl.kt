/*
 * Loads the order list page by page with coroutines and pushes each result to the view while
 * reporting analytics. A first-page load cancels running requests and resets the cursor before it
 * fetches. Each later page sends the lastOrderId cursor stored from the previous successful page.
 * orderIndex numbers exposed orders across pages, and detachView nulls the view so that late
 * responses are dropped.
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
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.router.Router
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.orderlist.api.OrderListApi2
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.business.orderlist.presenter.OrderListPresenter.OrderListView
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class OrderListPresenterImpl(
    context: Context,
    view: OrderListView
) : BasePresenterImpl(context, view), OrderListPresenter {

    /**
     * Every later view call uses a safe call, so once this is null, responses that arrive are
     * ignored.
     */
    var view: OrderListView? = view
    /**
     * Paging cursor: cleared by cancelPending and set from each non-empty response. It is sent by
     * fetchMoreOrders.
     */
    private var lastOrderId: String = ""
    /**
     * Status key for every request and for the analytics index; initData sets it, and refresh,
     * retry and reload reuse it.
     */
    private var status: String = OrderStatus.ALL_ORDER.key
    /**
     * Position of the next exposed order, continuing across pages: a first page of 10 uses
     * positions 0 to 9, and the next page starts at 10.
     */
    private var orderIndex = 0

    override fun refresh() {
        UbtUtil.addPlatformClickBtn(
            "APP_\u6211\u7684_\u6211\u7684\u8ba2\u5355_\u5168\u90e8",
            "APP_\u6211\u7684_\u6211\u7684\u8ba2\u5355_\u5168\u90e8_\u4e0b\u62c9\u5237\u65b0",
            null
        )

        loadOrders(status)
    }

    override fun onOrderClick(order: Order, position: Int) {
        // Tracked before navigating, so the click is recorded even if navigation fails.
        trackOrderClick(order, position)

        try {
            // A String url in businessParams takes precedence and returns early. Otherwise the
            // handler registered for businessType runs, and nothing happens if none is registered.
            // Exceptions from either path are caught.
            if (order.businessParams?.containsKey("url") == true) {
                val url = order.businessParams?.get("url")
                if (url is String) {
                    UrlRouter.from(context).url(url).open()
                    return
                }
            }

            OrderListRegistry.orderActions[order.businessType]?.let {
                it.handle(
                    context,
                    OrderClickEvent.ITEM_CLICK,
                    order.businessParams ?: Model()
                )
            }
        } catch (e: Exception) {
        }
    }

    override fun initData(status: String) {
        // Stored before loading so later refresh and loadMore calls reuse this status.
        this.status = status
        UbtUtil.addPlatformPageView("APP_\u6211\u7684_\u6211\u7684\u8ba2\u5355_\u5168\u90e8", null)
        loadOrders(status)
    }

    override fun loadMore() {
        UbtUtil.addPlatformClickBtn(
            "APP_\u6211\u7684_\u6211\u7684\u8ba2\u5355_\u5168\u90e8",
            "APP_\u6211\u7684_\u6211\u7684\u8ba2\u5355_\u5168\u90e8_\u4e0a\u6ed1\u52a0\u8f7d",
            null
        )

        // Pending requests are not cancelled here; the page is fetched from the current
        // lastOrderId.
        fetchMoreOrders()
    }

    override fun exposeOrder(order: Order?, position: Int) {
        // A null order sends no event.
        order ?: return
        val exposeEvent = ExposeEvent(
            "platform",
            "NEW_MY_ORDER",
            "MY_ORDER_module",
            "MY_ORDER_module",
            1
        )
        exposeEvent.putBusinessInfo("order_sort", position)
        exposeEvent.putBusinessInfo("type", order.statusText)
        exposeEvent.putBusinessInfo("order_id", order.orderId)
        exposeEvent.putBusinessInfo("line", order.businessText)
        exposeEvent.putBusinessInfo("order_status", getStatusIndex())
        UbtTracker.getInstance().track(exposeEvent)
    }

    override fun openHome() {
        // Clears activities above home and passes the tab to select as an extra.
        Router.createPathRequest(context, "/app/home")
            .setIntentFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("bottomTab", "travel")
            .start()
    }

    override fun retry() {
        loadOrders(status)
    }

    override fun detachView() {
        this.view = null
    }

    override fun reload() {
        loadOrders(status)
    }

    override fun getStatusDesc(): String {
        // An unknown key and ALL_ORDER both give an empty description; any other match gives its
        // desc or an empty string.
        return when (OrderStatus.values().firstOrNull { it.key == status }) {
            null, OrderStatus.ALL_ORDER -> ""
            else -> (OrderStatus.values().firstOrNull { it.key == status })?.desc
                ?: ""
        }
    }

    private fun trackOrderClick(order: Order, pos: Int) {
        val clickEvent = ClickButtonEvent(
            "platform",
            "NEW_MY_ORDER",
            "MY_ORDER_module"
        )
        clickEvent.putBusinessInfo("order_sort", pos)
        clickEvent.putBusinessInfo("type", order.statusText)
        clickEvent.putBusinessInfo("order_id", order.orderId)
        clickEvent.putBusinessInfo("line", order.businessText)
        clickEvent.putBusinessInfo("order_status", getStatusIndex())
        UbtTracker.getInstance().track(clickEvent)
    }

    /**
     * Each order takes the current orderIndex and advances it, so positions keep counting across
     * calls.
     */
    private fun exposeOrders(data: List<Order>?) {
        data?.forEach { order ->
            exposeOrder(order, orderIndex++)
        }
    }

    /**
     * Position of the matching key in OrderStatus declaration order; for example, the third
     * constant gives 2. With no match it gives -1.
     */
    private fun getStatusIndex(): Int {
        OrderStatus.values().forEachIndexed { index, orderStatus ->
            if (orderStatus.key == status) return index
        }
        return -1
    }

    /**
     * 重置分页并取消进行中的请求
     */
    private fun cancelPending() {
        lastOrderId = ""
        // Cancels any running first-page or load-more coroutine, so a stale response cannot
        // overwrite or append to the new list.
        coroutine.coroutineContext.cancelChildren()
    }

    /**
     * 拉取第一页订单
     */
    private fun loadOrders(status: String) {
        // Must run before launching, otherwise the new request itself would be cancelled.
        cancelPending()

        coroutine.launch {
            val response = ServiceLocator.create(OrderListApi2::class.java)
                .fetchOrderList(OrderListRequest(orderStatus = status))
                .awaitHiResponse(this@OrderListPresenterImpl)

            if (response.isSuccess()) {
                view?.setRefreshing(true)
                val orderListResponse = response.getData()

                val orderList = orderListResponse.orderList
                // With no orders, the view gets an empty list plus footer and the empty view, and
                // the cursor stays cleared.
                if (orderList.isNullOrEmpty()) {
                    view?.initOrderList(
                        mutableListOf(),
                        orderListResponse.bottomContent
                    )
                    view?.showEmptyView(orderListResponse.bottomContent)
                } else {
                    // Reset before exposing, so the new first page starts again at position 0.
                    orderIndex = 0
                    exposeOrders(orderList)
                    view?.clearOrderList()

                    // 显示订单列表
                    view?.initOrderList(
                        orderList,
                        orderListResponse.bottomContent
                    )

                    // The cursor is updated only for a non-empty page; the next loadMore continues
                    // from here.
                    lastOrderId = orderListResponse.lastOrderId
                }
            } else {
                // A request cancelled by cancelPending ends its coroutine before this point, so
                // the error view shows only for a failed request.
                view?.setErrorVisible(true)
                view?.setRefreshing(false)
            }
        }
    }

    /**
     * 继续拉取更多订单
     */
    private fun fetchMoreOrders() {
        coroutine.launch {
            val response = ServiceLocator.create(OrderListApi2::class.java)
                .fetchOrderList(OrderListRequest(lastOrderId, orderStatus = status))
                .awaitHiResponse(this@OrderListPresenterImpl)

            if (response.isSuccess()) {
                view?.setLoadMoreVisible(true)
                val orderListResponse = response.getData()

                val orderList = orderListResponse.orderList
                if (orderList.isNullOrEmpty()) {
                    // An empty page marks the end of the list and leaves the cursor unchanged.
                    view?.setEmptyVisible(true)
                } else {
                    view?.setEmptyVisible(false)
                    exposeOrders(orderList)
                    view?.appendOrderList(orderList)
                    lastOrderId = orderListResponse.lastOrderId
                }
            } else {
                // On failure, the cursor is unchanged, so the next loadMore requests the same page
                // again.
                view?.setLoadMoreVisible(false)
            }
        }
    }

}
