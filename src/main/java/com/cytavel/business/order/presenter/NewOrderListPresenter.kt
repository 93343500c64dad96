/*
 * Presents a paged order list filtered by a type string read from the fragment's "type" argument.
 * Each request gets an OrderApi from TradeServiceFactory and is awaited in a coroutine bound to
 * this presenter. Results are merged into one shared NewOrderListEntity, which also holds the
 * paging cursor and end state. refresh clears and refills it, loadMore sends its cursor to fetch
 * the following page, and refreshTop merges a fresh first page at the top. The view is reached
 * through a nullable reference that setView can replace or clear.
 */
package com.cytavel.business.order.presenter

import android.content.Context
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.presenter.impl.BasePresenterImpl
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.remote.OrderApi
import com.cytavel.business.order.remote.TradeServiceFactory
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class NewOrderListPresenter(context: Context, private var view: NewOrderFragment?) : BasePresenterImpl(context, view), NewOrderPresenter{

    /**
     * Shared by all three loads. Only a successful refresh clears it. updateFromNet and
     * refreshTopData then add to it.
     */
    private val orderList : NewOrderListEntity = NewOrderListEntity()
    private var type = ""

    init {
        val orderView = view
        if (orderView is Fragment){
            // A missing arguments bundle and a missing "type" key both fall back to "EV_BIKE".
            type = orderView.arguments?.getString("type") ?: "EV_BIKE"
        }
    }


    private fun showEndDesc(){
        // The end description appears only once the merged state reports the end, so it stays
        // hidden while pages remain.
        val loadEnd = orderList.isLoadEnd()
        if (loadEnd){
            view?.showEndDesc(orderList.endDesc)
        }
    }


    override fun refresh() {
        view?.showLoading()
        coroutine.launch {
            val response = TradeServiceFactory.createTradeService(OrderApi::class.java)
                .fetchOrderList(OrderListApi(type))
                .awaitHiResponse(this@NewOrderListPresenter)
            view?.hideLoading()

            if (response.isSuccess){
                // The list is cleared only after a successful response, so a failed refresh leaves
                // the previous list in place.
                orderList.clear()
                val newOrderList = response.data as NewOrderListEntity
                orderList.updateFromNet(newOrderList)
                val orders = orderList.data
                // A null data list shows neither orders nor the empty state, but the tip and
                // onLoadMoreDone below still run.
                if (orders != null){
                    if (!orders.isEmpty()){
                        view?.showOrders(orders)
                        showEndDesc()
                    } else{
                        view?.showEmpty()
                    }
                }
                view?.showTip(newOrderList.tip)
                view?.onLoadMoreDone()
            } else{
                view?.onLoadFailed()
            }
        }

    }

    /**
     * Sends the paging state kept in orderList (pageNo, getColdData, offset) so the next page follows
     * the last one merged. A failed response only ends the load-more, through onRefreshDone.
     */
    override fun loadMore() {
        coroutine.launch {
            val response = TradeServiceFactory.createTradeService(OrderApi::class.java)
                .fetchOrderList(
                    OrderListApi(
                        type,
                        orderList.pageNo,
                        orderList.getColdData,
                        orderList.offset
                    )
                )
                .awaitHiResponse(this@NewOrderListPresenter)

            if (response.isSuccess){
                val newOrders = response.data as NewOrderListEntity
                orderList.updateFromNet(newOrders)
                view?.onRefreshDone()
                showEndDesc()
            } else {
                view?.onRefreshDone()
            }
        }
    }

    override fun refreshTop() {
        coroutine.launch {
            val response = TradeServiceFactory.createTradeService(OrderApi::class.java)
                .fetchOrderList(OrderListApi(type))
                .awaitHiResponse(this@NewOrderListPresenter)

            // A failed top refresh is dropped silently: no loading, failure or done callback
            // reaches the view.
            if (response.isSuccess){
                val newOrderList = response.data as NewOrderListEntity
                newOrderList.data?.let {
                    orderList.refreshTopData(it)
                }
                val orders = orderList.data
                if (orders != null){
                    view?.showOrders(orders)
                }
            }
        }
    }

    fun setView(orderView : NewOrderFragment?){
        view = orderView
    }

    fun getView(): NewOrderFragment? {
        return view
    }
}
