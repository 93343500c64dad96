/*
 * Loads a paged order list into one shared MyOrderListEntity and pushes it to a nullable view.
 * Each load goes through Lumos.execute when LumosABHelper.isOpen() is true, otherwise through an
 * OrderListService call in a coroutine. Both paths end in the same success and failure lambdas.
 * refresh and updateFirstPage start over from page one, while loadNextPage sends whatever paging
 * values the last merge left in orderList. payOrder starts the payment flow, and on success
 * reloads only the paid row by its order number.
 */
package com.cytavel.business.order.presenter

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.business.order.helper.LumosABHelper
import com.cytavel.business.order.model.api.MyOrderInfoApi
import com.cytavel.business.order.model.api.MyOrderListApi
import com.cytavel.business.order.model.myorder.MyOrderEntity
import com.cytavel.business.order.model.myorder.MyOrderListEntity
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.TradeNetClient
import com.cytavel.component.logger.Logger
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.lumos.Lumos
import com.cytavel.lumos.core.LumosResultCallback
import com.cytavel.networking.http.core.awaitResponse
import com.cytavel.networking.http.core.awaitWithCallback
import kotlinx.coroutines.launch

class MyOrderListPresenterImp(context: Context, view: MyOrderListPresenter.View?)
    : AbstractMustLoginPresenter(context, view), MyOrderListPresenter {

    /**
     * Public and mutable, so it can be set to null; every UI call goes through ?. and is then
     * silently dropped.
     */
    var view: MyOrderListPresenter.View? = view
    private val orderList = MyOrderListEntity()
    /**
     * Empty until setBizType is called; it is sent with every list and detail request and tagged
     * on the pay click event.
     */
    private var bizType: String = ""

    override fun refresh() {
        view?.showLoading()

        // Cleared before the request is sent, so a failed refresh leaves the list empty rather
        // than showing the old rows.
        orderList.clear()

        val myOrderApi = MyOrderListApi(bizType)

        val onRefreshSuccess: (MyOrderListEntity) -> Unit = { data ->
            view?.hideLoading()

            orderList.updateFromNet(data)
            orderList.data?.let {
                // If orderList.data is null, neither the list nor the empty state is shown, but
                // the tip and onRefreshFinished still run.
                if (it.isNotEmpty()) {
                    view?.showOrderList(it)

                    // checkLoadEnd also shows endDesc, so the last page shows both the end
                    // description and showNoMore.
                    if (checkLoadEnd()) {
                        view?.showNoMore()
                    }
                } else {
                    view?.showEmpty(data.emptyDescStart, data.emptyDescEnd, data.emptyActionUrl)
                }
            }
            view?.showTip(data.tip)
            view?.onRefreshFinished()
        }

        val onRefreshFailed: () -> Unit = {
            view?.hideLoading()
            view?.showRefreshFailed()
        }

        // The transport is checked on every call, so a change in the switch takes effect on the
        // next load.
        if (LumosABHelper.isOpen()) {
            getMyOrderListLumos(myOrderApi, onRefreshSuccess, onRefreshFailed)
        } else {
            coroutine.launch {
                val response = TradeNetClient.createService(OrderListService::class.java).getMyOrderList(myOrderApi)
                        .awaitWithCallback(this@MyOrderListPresenterImp)
                if (response.isSuccess) {
                    onRefreshSuccess.invoke(response.data)
                } else {
                    onRefreshFailed.invoke()
                }
            }
        }
    }

    override fun payOrder(itemData: MyOrderEntity, position: Int) {
        itemData.payInfo?.let { payInfo ->
            val orderInfo = OrderInfoBean().apply {
                amount = payInfo.money ?: ""
                businessType = payInfo.businessType.toString()
                guid = payInfo.payNo ?: ""
            }
            val model = AllPayCoreModel(payInfo.businessType.toString(), payInfo.chargeType.toString(),
                    payInfo.money ?: "", listOf(orderInfo))
            // The cast throws ClassCastException unless the presenter was built with an Activity
            // context.
            HelloAllPay.go(context as Activity, model, object : AggregateResultListener {
                override fun onSuccess() {
                    refreshCurrentOrder(itemData, position)
                }

                override fun onFail(code: Int, result: String) {
                    view?.showError(result)
                }
            })

            // Uploaded right after the pay screen is started, whatever the payment result, but
            // only when payInfo is present.
            val ubtEvent = ClickButtonEvent("platform",
                    "myorder_minepage_order",
                    "clickorderlistgopay_myorder_minepage_order")
            ubtEvent.putBusinessInfo("bussinesstype", bizType)
            HiUBT.getIns().uploadEvent(ubtEvent)
        }
    }

    private fun refreshCurrentOrder(itemData: MyOrderEntity, position: Int) {
        // Without an order number the paid row is not reloaded and keeps its old state.
        if (itemData.orderNo.isNullOrEmpty()) {
            return
        }
        coroutine.launch {
            val api = MyOrderInfoApi(itemData.orderNo, bizType)
            // A failed or empty response is ignored. position is the one captured when payOrder
            // was called, so it is wrong if the list changed in between.
            val response = TradeNetClient.createService(OrderListService::class.java).getMyOrderInfo(api).awaitResponse()
            if (response.isSuccess) {
                response.data?.let {
                    view?.updateItem(it, position)
                }
            }
        }
    }

    override fun setBizType(type: String?) {
        bizType = type ?: ""
    }

    override fun loadNextPage() {
        // Paging values come from the last merged response, for example the pageNo and offset set
        // by the previous updateFromNet.
        val myOrderApi = MyOrderListApi(bizType, orderList.pageNo, orderList.getColdData, orderList.offset)
        val onLoadNextPageSuccess: (MyOrderListEntity) -> Unit = { data ->
            orderList.updateFromNet(data)
            view?.loadMoreFinished()
            checkLoadEnd()
        }
        val onLoadNextPageFailed: () -> Unit = {
            view?.loadMoreFinished()
        }
        if (LumosABHelper.isOpen()) {
            getMyOrderListLumos(myOrderApi, onLoadNextPageSuccess, onLoadNextPageFailed)
        } else {
            // A failed page only calls loadMoreFinished.
            coroutine.launch {
                val response = TradeNetClient.createService(OrderListService::class.java).getMyOrderList(myOrderApi)
                        .awaitWithCallback(this@MyOrderListPresenterImp)
                if (response.isSuccess) {
                    onLoadNextPageSuccess.invoke(response.data)
                } else {
                    onLoadNextPageFailed.invoke()
                }
            }
        }
    }

    override fun updateFirstPage() {
        // Unlike refresh, the old list is cleared only after new data arrives, so a failure keeps
        // the current rows.
        val onUpdateFirstPageSuccess: (MyOrderListEntity) -> Unit = { data ->
            orderList.clear()
            orderList.updateFromNet(data)

            view?.showFirstPage(data.data)
        }
        val myOrderApi = MyOrderListApi(bizType)
        if (LumosABHelper.isOpen()) {
            // No failure callback is passed, so a Lumos error is only logged.
            getMyOrderListLumos(myOrderApi, onUpdateFirstPageSuccess)
        } else {
            // No loading indicator is shown, and a failed response is ignored.
            coroutine.launch {
                val response = TradeNetClient.createService(OrderListService::class.java)
                        .getMyOrderList(myOrderApi)
                        .awaitWithCallback(this@MyOrderListPresenterImp)
                if (response.isSuccess) {
                    onUpdateFirstPageSuccess.invoke(response.data)
                }
            }
        }
    }

    override fun openEmptyActionUrl() {
        // Uses the URL from the most recent merged response. Nothing opens when it is null.
        orderList.emptyActionUrl?.let {
            WebStarter.get(context)
                    .url(it)
                    .start()
        }
    }

    /**
     * Shows the end description and returns the flag, so callers that need showNoMore can act on
     * the result.
     */
    private fun checkLoadEnd(): Boolean {
        if (orderList.isLoadEnd) {
            view?.showEndDesc(orderList.endDesc)
        }
        return orderList.isLoadEnd
    }

    /**
     * Both transports feed the same success callback. refresh and loadNextPage pass a failure
     * callback. A null payload on success is dropped, so neither callback runs.
     */
    private fun getMyOrderListLumos(api: MyOrderListApi, success: (MyOrderListEntity) -> Unit, failed: (() -> Unit)? = null) {
        // Mirrors the four MyOrderListApi fields, so both transports send the same paging state.
        val params = mapOf(
                "bizType" to api.bizType,
                "pageNo" to api.pageNo,
                "getColdData" to api.getColdData,
                "offset" to api.offset
        )
        Lumos.execute("order", "getMyOrderList", params, MyOrderListEntity::class.java,
                object : LumosResultCallback<MyOrderListEntity> {
                    override fun onSuccess(data: MyOrderListEntity?) {
                        Logger.d("getMyOrderListLumos success ---")
                        data?.let {
                            success.invoke(it)
                        }
                    }

                    override fun onError(errorCode: String?, errorMsg: String?) {
                        Logger.w("getMyOrderListLumos errorMsg $errorMsg")
                        failed?.invoke()
                    }
                })
    }

}
