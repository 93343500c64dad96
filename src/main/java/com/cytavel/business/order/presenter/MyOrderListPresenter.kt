/*
 * Loads a paged list of the user's orders for one business type, shows it in a view, and starts
 * payment for an order that can still be paid. refresh, refreshTop and loadMore each build a
 * MyOrderListApi and give a success lambda and a failure lambda to one of two transports, chosen
 * by OrderFeatureFlag: a Lumos call, or a coroutine fetch through TradeServiceFactory. orderList
 * is the shared state. refresh and refreshTop clear it before merging the first page, and loadMore
 * reads its paging fields and merges the next page onto it. Until onTypeChanged runs, requests
 * carry the initial bizType. After a payment succeeds, that one order is fetched again and redrawn
 * at its position.
 */
package com.cytavel.business.order.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.business.order.config.OrderFeatureFlag
import com.cytavel.business.order.model.api.MyOrderInfoApi
import com.cytavel.business.order.model.api.MyOrderListApi
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.MyOrderListEntity
import com.cytavel.business.order.remote.OrderApi
import com.cytavel.business.order.remote.TradeServiceFactory
import com.cytavel.component.logger.Logger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.lumos.Lumos
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class MyOrderListPresenter constructor(context: Context, view: MyOrderPresenter.MyOrderView?) : BasePresenterImpl(context, view), MyOrderPresenter {

    /**
     * All callbacks reach the view through getView, so after setView(null) they do nothing.
     */
    private var orderView: MyOrderPresenter.MyOrderView? = view

    /**
     * Holds both the paging state (pageNo, getColdData, offset) and the loaded orders, and every
     * success path merges into it through updateFromNet.
     */
    private val orderList = MyOrderListEntity()

    private var bizType = ""

    override fun onTypeChanged(type: String?) {
        // A null type is stored as an empty string, so requests and tracking never get null.
        this.bizType = type.orEmpty()
    }

    override fun loadMore() {
        // The paging arguments are whatever the last updateFromNet left in orderList, so this
        // request depends on an earlier refresh having loaded a page.
        val myOrderApi = MyOrderListApi(bizType, orderList.pageNo, orderList.getColdData, orderList.offset)
        val onLoadNextPageSuccess: (MyOrderListEntity) -> Unit = {
            orderList.updateFromNet(it)
            getView()?.onRefreshDone()
            notifyIfLoadEnd()
        }
        val onLoadNextPageFailed: () -> Unit = {
            getView()?.onRefreshDone()
            getView()?.onLoadFailed()
        }

        // Both branches end in the same two lambdas, so the view sees the same result whichever
        // transport is used.
        if (OrderFeatureFlag.isEnabled()) {
            loadOrderList(myOrderApi, onLoadNextPageSuccess, onLoadNextPageFailed)
        } else {
            // On this path a failed response is reported to the view as a failed load.
            coroutine.launch {
                val response = TradeServiceFactory.createTradeService(OrderApi::class.java).fetchMyOrderList(myOrderApi).awaitHiResponse(this@MyOrderListPresenter)
                if (response.isSuccess) {
                    onLoadNextPageSuccess.invoke(response.data)
                } else {
                    onLoadNextPageFailed.invoke()
                }
            }
        }
    }

    /**
     * Reloads the first page without a loading indicator. On success it replaces orderList's
     * contents and passes the whole list to appendOrders. Failures reach the view on neither path.
     */
    override fun refreshTop() {
        //刷新最新状态
        val onUpdateFirstPageSuccess: (MyOrderListEntity) -> Unit = {
            orderList.clear()
            orderList.updateFromNet(it)
            getView()?.appendOrders(orderList.data)
        }
        val myOrderApi = MyOrderListApi(bizType)

        if (OrderFeatureFlag.isEnabled()) {
            loadOrderList(myOrderApi, onUpdateFirstPageSuccess)
        } else {
            coroutine.launch {
                val hiResponse = TradeServiceFactory.createTradeService(OrderApi::class.java).fetchMyOrderList(myOrderApi).awaitHiResponse(this@MyOrderListPresenter)
                if (hiResponse.isSuccess) {
                    onUpdateFirstPageSuccess.invoke(hiResponse.data)
                }
            }
        }
    }

    override fun release() {
        // Opens the empty-state action URL kept from the last merged response, and does nothing
        // when it is null.
        orderList.emptyActionUrl?.let { UrlRouter.from(context).url(it).start() }
    }

    fun getView(): MyOrderPresenter.MyOrderView? {
        return orderView
    }

    override fun refresh() {
        getView()?.showLoading()
        // The old orders are dropped before the request, so after a failure orderList is empty,
        // which matches the showEmpty call.
        orderList.clear()

        val myOrderApi = MyOrderListApi(bizType)

        val onRefreshSuccess: (MyOrderListEntity) -> Unit = {
            getView()?.hideLoading()
            orderList.updateFromNet(it)
            orderList.data?.also { list ->
                if (list.isNotEmpty()) {
                    getView()?.showOrders(list)
                    if (!notifyIfLoadEnd()) {
                        getView()?.onLoadFailed()
                    }
                } else {
                    // The same emptyActionUrl, stored in orderList by updateFromNet, is the one
                    // release later opens.
                    getView()?.showDialog(it.emptyDescStart, it.emptyDescEnd, it.emptyActionUrl)
                }
            }
            getView()?.showTip(it.tip)
            getView()?.onLoadMoreDone()
        }

        val onRefreshFailed: () -> Unit = {
            getView()?.hideLoading()
            getView()?.showEmpty()
        }

        if (OrderFeatureFlag.isEnabled()) {
            loadOrderList(myOrderApi, onRefreshSuccess, onRefreshFailed)
        } else {
            coroutine.launch {
                val hiResponse = TradeServiceFactory.createTradeService(OrderApi::class.java).fetchMyOrderList(myOrderApi).awaitHiResponse(this@MyOrderListPresenter)
                if (hiResponse.isSuccess) {
                    onRefreshSuccess.invoke(hiResponse.data)
                } else {
                    onRefreshFailed.invoke()
                }
            }
        }
    }

    override fun onOrderClick(itemData: MyOrderEntity, position: Int) {
        // Orders without payInfo do nothing here, so no payment starts and no tracking event is
        // sent.
        itemData.payInfo?.let {
            val bean = OrderInfoBean().apply {
                amount = it.money ?: ""
                businessType = it.businessType.toString()
                guid = it.payNo ?: ""
            }
            val model = AllPayCoreModel(it.businessType.toString(), it.chargeType.toString(), it.money ?: "", listOf(bean))
            // Requires the presenter to be built with an Activity context, or this cast throws.
            AllPayLauncher.startAllPay(context as Activity, model, object : PaymentCallback {
                override fun onFail(code: Int, result: String?) {
                    getView()?.showError(result)
                }

                override fun onSuccess() {
                    // Fetching the order again lets the row at position show its status after
                    // payment.
                    getOrderInfo(itemData, position)
                }
            })

            // The click is tracked as soon as payment starts, whatever the payment's outcome.
            val ubtEvent = ClickButtonEvent(
                "platform", "myorder_minepage_order", "clickorderlistgopay_myorder_minepage_order"
            )
            ubtEvent.putBusinessInfo("bussinesstype", bizType)
            UbtTracker.getInstance().track(ubtEvent)
        }

    }

    /**
     * failure is optional. refreshTop passes none, so its errors are only logged.
     */
    private fun loadOrderList(apiV1: MyOrderListApi, success: (MyOrderListEntity) -> Unit
            , failure: (() -> Unit)? = null) {
        // The parameter names match the MyOrderListApi fields, so both transports ask for the same
        // page.
        Lumos.execute("order",
                "getMyOrderList",
                mapOf("bizType" to apiV1.bizType
                        , "pageNo" to apiV1.pageNo
                        , "getColdData" to apiV1.getColdData
                        , "offset" to apiV1.offset),
                MyOrderListEntity::class.java,
                object : LumosResultCallback<MyOrderListEntity?> {
                    override fun onSuccess(result: MyOrderListEntity?) {
                        Logger.d("getMyOrderListLumos success ---")
                        // A null result calls neither success nor failure, so hideLoading and
                        // onRefreshDone are not called in that case.
                        result?.let {
                            success.invoke(it)
                        }
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        Logger.w("getMyOrderListLumos errorMsg $errorMsg")
                        failure?.invoke()
                    }
                })
    }

    /**
     * Shows the end text only when orderList has no more pages, and returns that state so refresh
     * can choose its next call.
     */
    private fun notifyIfLoadEnd(): Boolean {
        if (orderList.isLoadEnd()) {
            getView()?.showEndDesc(orderList.endDesc)
        }
        return orderList.isLoadEnd()
    }

    private fun getOrderInfo(itemData: MyOrderEntity, position: Int) {
        // Without an order number there is nothing to fetch, so the row stays as it is.
        if (itemData.orderNo.isNullOrEmpty()) return
        coroutine.launch {
            val hiResponse = TradeServiceFactory.createTradeService(OrderApi::class.java).fetchMyOrderInfo(MyOrderInfoApi(itemData.orderNo, bizType)).awaitHiResponse()
            // A failed response or null data is ignored, and the row keeps its old state.
            if (hiResponse.isSuccess) {
                hiResponse.data?.let { getView()?.showOrderUpdate(it, position) }
            }
        }
    }

    /**
     * Every later callback uses this view, so results that arrive after it is set to null are
     * dropped.
     */
    fun setView(view: MyOrderPresenter.MyOrderView?) {
        this.orderView = view
    }
}
