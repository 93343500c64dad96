/*
 * Loads a paged order list for the fragment's order type and pushes the results to the fragment.
 * refresh clears listEntity, feeds it the first page and reports orders, empty, success or
 * failure. loadNextPage sends the paging state kept in listEntity and feeds it the next page.
 * updateFirstPage fetches the first page again, passes its items to refreshTopData and shows the
 * list again, without any loading or refresh callbacks. All three calls share listEntity, so the
 * paging values sent are those left by the last successful response.
 */
package com.cytavel.business.order.presenter

import android.content.Context

import androidx.fragment.app.Fragment

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.business.order.NewOrderFragment
import com.cytavel.business.order.model.NewOrderListEntity
import com.cytavel.business.order.model.api.OrderListApi
import com.cytavel.business.order.net.OrderListService
import com.cytavel.business.order.net.TradeNetClient
import com.cytavel.networking.http.core.awaits

import kotlinx.coroutines.b

class NewOrderListPresenterImp(context: Context, view: NewOrderFragment?) :
    AbstractMustLoginPresenter(
        context, view
    ), NewOrderListPresenter {

    /**
     * Replaced in init when the fragment is present.
     */
    private var orderType: String = ""

    var fragment: NewOrderFragment? = view

    private val listEntity = NewOrderListEntity()

    init {
        // The order type comes from the fragment's "type" argument. It is "EV_BIKE" when there are
        // no arguments or no such key. With a null fragment it stays "".
        if (fragment is Fragment) {
            fragment?.let {
                orderType = it.arguments?.getString("type") ?: "EV_BIKE"
            }
        }
    }


    override fun refresh() {
        fragment?.showLoading()
        coroutine.b {
            val response =
                TradeNetClient.createService(OrderListService::class.java)
                    .getOrderList(OrderListApi(orderType))
                    .awaits(this@NewOrderListPresenterImp)
            // Loading is hidden before the success check, so it ends on both outcomes.
            fragment?.hideLoading()

            if (response.isSuccess) {
                // Cleared first so the new first page replaces the old items and paging state and
                // is not added on top of them.
                listEntity.clear()
                val result = response.data
                listEntity.updateFromNet(result)
                // If data is null, neither orders nor the empty view are shown, but the tip and
                // onRefreshSuccess still are.
                listEntity.data?.let {
                    if (it.isNotEmpty()) {
                        fragment?.showOrders(it)
                        showEndDescIfLoadEnd()
                    } else {
                        fragment?.showEmpty()
                    }
                }
                fragment?.showTip(result.tip)
                fragment?.onRefreshSuccess()
            }else{
                fragment?.onRefreshFailed()
            }
        }
    }

    /**
     * Sends the paging state (pageNo, hasNext, offset) kept in listEntity. A failed request
     * changes nothing and only ends the load-more.
     */
    override fun loadNextPage() {
        coroutine.b {
            val response =
                TradeNetClient.createService(OrderListService::class.java)
                    .getOrderList(
                        OrderListApi(
                            orderType, listEntity?.pageNo, listEntity.hasNext,
                            listEntity.offset
                        )
                    )
                    .awaits(this@NewOrderListPresenterImp)
            if (response.isSuccess) {
                listEntity.updateFromNet(response.data)

                fragment?.onNextPageLoaded()
                showEndDescIfLoadEnd()
            } else {
                fragment?.onNextPageLoaded()
            }
        }
    }

    override fun updateFirstPage() {
        coroutine.b {
            val response = TradeNetClient.createService(OrderListService::class.java)
                .getOrderList(OrderListApi(orderType))
                .awaits(this@NewOrderListPresenterImp)
            if (response.isSuccess) {
                // A failed response, or one with null data, leaves the list and the screen
                // unchanged.
                response.data.data?.let {
                    listEntity.refreshTopData(it)
                }
                listEntity.data?.let {
                    fragment?.showOrders(it)
                }
            }
        }
    }

    /**
     * When listEntity reports the last page reached, its end text is shown through showTip.
     */
    private fun showEndDescIfLoadEnd() {
        if (listEntity.isLoadEnd) {
            fragment?.showTip(listEntity.endDesc)
        }
    }

}
