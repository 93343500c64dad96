/*
 * Drives a paged order list screen built on AbstractMustLoginPresenter. The first page loads on
 * construction, and later pages are requested with the last order id from the previous response as
 * a cursor. Each order shown is reported as an exposure event with a running sort index. Refresh
 * and retry clear the cursor and call coroutine.cancelAll before reloading, while load-more
 * appends to the list. A click tracks an event, then opens a web page or hands off to a handler
 * chosen by business type.
 */
package com.cytavel.userbundle.business.orderlist.presenter

import android.content.Context
import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.model.Model
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.NewOrderListServiceManager
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.networking.http.core.await
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent
import com.cytavel.userbundle.business.orderlist.datasource.OrderListService
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.model.OrderListRequest
import com.cytavel.userbundle.net.UserNetClient

import kotlinx.coroutines.launch

class OrderListPresenterImplOld(context: Context, view: OrderListPresenterOld.View?) : AbstractMustLoginPresenter(context, view as ErrorMessageView?), OrderListPresenterOld {

    var view: OrderListPresenterOld.View? = view
    /**
     * Paging cursor sent with the next-page request. It is empty after a reset and changes only
     * when a non-empty page arrives.
     */
    private var lastOrderId = ""
    /**
     * Running exposure position across pages. For example, a first page of 10 orders gets 0 to 9
     * and the next page continues at 10. It is zeroed only when a first page comes back non-empty.
     */
    private var orderSortIndex = 0


    /**
     * The first request starts during construction, so the view passed in receives results without
     * any further call.
     */
    init {
        UbtUtil.addPlatformPageView("APP_我的_我的订单_全部", null)
        loadFirstPage()
    }

    /**
     * Sends one event per order. The post-increment gives each order the current index and then
     * advances it.
     */
    private fun reportExposure(list: List<Order>?) {
        list?.forEach {
            val ubtEvent: BaseUbtEvent = ExposeEvent(
                    "platform",
                    "platform_APPorder",
                    "platform_orderclick",
                    "platform_orderclick",
                    1
            )
            ubtEvent.putBusinessInfo("order_id", it.orderId)
            ubtEvent.putBusinessInfo("order_sort", orderSortIndex++)
            ubtEvent.putBusinessInfo("order_status", it.statusText)
            ubtEvent.putBusinessInfo("business_name", it.businessText)
            HiUBT.getInstance().track(ubtEvent)
        }
    }

    private fun loadFirstPage() {
        // Clears the cursor before the request is built, so this request asks for the first page.
        resetState()
        coroutine.launch {
            val result = UserNetClient.createService(OrderListService::class.java)
                .getOrderList(OrderListRequest()).await(this@OrderListPresenterImplOld)
            if (result.isSuccess) {
                view?.setErrorVisible(false)
                view?.setContentVisible(true)
                val list = result.data.orderList
                // An empty first page clears the list and shows the empty state, leaving the
                // cursor empty.
                if (list.isNullOrEmpty()) {
                    view?.showList(emptyList())
                    view?.showEmpty()
                } else {
                    orderSortIndex = 0
                    reportExposure(list)
                    view?.hideEmpty()
                    view?.showList(list)
                    lastOrderId = result.data.lastOrderId
                }
            } else if (!result.isCanceled) {
                view?.setErrorVisible(true)
                view?.setContentVisible(false)
            }
        }
    }

    private fun resetState() {
        lastOrderId = ""
        coroutine.cancelAll()
        view?.setNoMore(false)
    }

    private fun loadNextPage() {
        coroutine.launch {
            val result = UserNetClient.createService(OrderListService::class.java)
                .getOrderList(OrderListRequest(lastOrderId = lastOrderId)).await(this@OrderListPresenterImplOld)
            if (result.isSuccess) {
                val list = result.data.orderList
                view?.setLoadMoreLoading(true)
                // An empty page marks the end of the list and keeps the cursor where it was.
                if (list.isNullOrEmpty()) {
                    view?.setNoMore(true)
                } else {
                    reportExposure(list)
                    view?.appendList(list)
                    lastOrderId = result.data.lastOrderId
                }
            } else if (!result.isCanceled) {
                view?.setLoadMoreLoading(false)
            }
        }
    }

    override fun onOrderClick(order: Order, posotion: Int) {
        trackOrderClick(order, posotion)
        try {
            // A String "url" parameter opens a web page. Any other case goes to the handler
            // registered for businessType, and nothing happens if none is registered. Exceptions
            // thrown here are caught and dropped.
            if (order.businessParams?.containsKey("url") == true) {
                val url = order.businessParams?.get("url")
                if (url is String) {
                    WebStarter.with(context).setUrl(url).start()
                } else {
                    NewOrderListServiceManager.orderActions[order.businessType]?.handleClick(context, OrderClickEvent.ITEM_CLICK, order.businessParams ?: Model())
                }
            } else {
                NewOrderListServiceManager.orderActions[order.businessType]?.handleClick(context, OrderClickEvent.ITEM_CLICK, order.businessParams ?: Model())
            }
        } catch (e: Exception) {
        }
    }

    override fun onRefresh() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_下拉刷新", null)
        loadFirstPage()
    }

    override fun onLoadMore() {
        UbtUtil.addPlatformClickBtn("APP_我的_我的订单_全部", "APP_我的_我的订单_全部_上滑加载", null)
        loadNextPage()
    }

    override fun openHome() {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context.
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing home screen and clears the screens above it.
        HelloRouter.build(context, "/app/home").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("bottomTab", "travel").start()
    }

    override fun retry() {
        loadFirstPage()
    }

    /**
     * Refreshes the first page in place without touching the cursor, the sort index or exposure
     * reporting. Failures and empty results leave the current list as it is.
     */
    override fun updateFirstPage() {
        coroutine.launch {
            val result = UserNetClient.createService(OrderListService::class.java)
                .getOrderList(OrderListRequest()).await(this@OrderListPresenterImplOld)
            if (result.isSuccess) {
                view?.setErrorVisible(false)
                view?.setContentVisible(true)
                val list = result.data.orderList
                if (!list.isNullOrEmpty()) {
                    view?.updateList(list)
                }
            }
        }
    }

    /**
     * Position comes from the caller and is separate from the exposure sort index.
     */
    fun trackOrderClick(item: Order, position: Int) {
        val ubtEvent = ClickButtonEvent(
                "platform",
                "platform_APPorder",
                "platform_orderclick"
        )
        ubtEvent.putBusinessInfo("order_id", item.orderId)
        ubtEvent.putBusinessInfo("business_name", item.businessText)
        ubtEvent.putBusinessInfo("order_status", item.statusText)
        ubtEvent.putBusinessInfo("order_sort", position)
        HiUBT.getInstance().track(ubtEvent)
    }


    /**
     * After detach, view calls made by still-running coroutines do nothing, because each call goes
     * through the null-safe view reference.
     */
    override fun detachView() {
        view = null
    }

}
