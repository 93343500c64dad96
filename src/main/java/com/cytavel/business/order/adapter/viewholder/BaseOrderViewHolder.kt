/*
 * Provides the shared base for order list rows: subclasses fill the row in bindOrder, and startPay
 * launches the payment flow and then refreshes that same row. startPay builds a one-item payment
 * model from the row's PayInfoEntity and businessType and hands it to AllPayLauncher with a
 * callback. It records a pay-click tracking event right after the launch. On success the callback
 * fetches the order again in the holder's lazily created coroutine scope, merges the result into
 * the passed NewOrderEntity and calls bindOrder again.
 */
package com.cytavel.business.order.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.callback.PaymentCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.business.order.datetime.formatOrderTime
import com.cytavel.business.order.model.NewOrderEntity
import com.cytavel.business.order.model.api.OrderInfoApi
import com.cytavel.business.order.model.child.PayInfoEntity
import com.cytavel.business.order.remote.OrderApi
import com.cytavel.business.order.remote.TradeServiceFactory
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

open class BaseOrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val context: Context = view.context

    var statusFilter: String? = null

    /**
     * 订单大类
     */
    var businessType: String = ""

    /**
     * No-op hook for subclasses; startPay calls it again after a successful refresh, so overrides
     * must cope with being called repeatedly for the same entity.
     */
    open fun bindOrder(data: NewOrderEntity) {
    }

    fun startPay(info: PayInfoEntity?, orderData: NewOrderEntity) {
        // A null info still launches payment, with amount, guid and charge type falling back to
        // empty strings.
        val orderInfoBean = OrderInfoBean()
        orderInfoBean.amount = info?.money ?: ""
        orderInfoBean.type = "1"
        orderInfoBean.businessType = businessType
        orderInfoBean.guid = info?.payNo ?: ""
        val allPayModel = AllPayCoreModel(
            orderData.bizTypeCode.toString(),
            info?.chargeType?.toString() ?: "",
            info?.money ?: "",
            listOf(orderInfoBean)
        )
        // The row's context is cast to Activity, so the holder must sit in a view tree hosted by
        // an Activity.
        AllPayLauncher.startAllPay(itemView.context as Activity,
            allPayModel,
            object : PaymentCallback {
                override fun onSuccess() {
                    // Reload the order after a successful payment and rebind it
                    coroutine.launch {
                        // A missing orderNo yields no request, so the row stays as it was.
                        val api = info?.orderNo?.let { OrderInfoApi(it, businessType) }
                        if (api != null) {
                            val response = TradeServiceFactory.createTradeService(OrderApi::class.java)
                                .fetchOrderInfo(api)
                                .awaitHiResponse()
                            // A failed response or null data also leaves the row unchanged; on
                            // success orderData is updated in place, so any other holder of that
                            // same entity object sees the new values.
                            if (response.isSuccess) {
                                response.data?.also { newData ->
                                    orderData.update(newData)
                                    bindOrder(orderData)
                                }
                            }
                        }
                    }
                }

                override fun onFail(code: Int, result: String?) {}
            })
        // Tracked as soon as the payment screen is launched, whatever the payment outcome.
        val orderPagePayClick = ClickButtonEvent(
            "platform",
            "myorder_minepage_order",
            "clickorderlistgopay_myorder_minepage_order"
        ).apply {
            putBusinessInfo("bussinesstype", businessType)
        }
        UbtTracker.getInstance().track(orderPagePayClick)
    }

    /**
     * Parses the string with toLong; a non-numeric value such as "abc", any exception from
     * formatting, or a null formatted result all give an empty string.
     */
    fun formatTime(timeStamp: String) = try {
        formatOrderTime(timeStamp.toLong()).orEmpty()
    } catch (ex: Exception) {
        ""
    }

    /**
     * Cancels the holder's scope; reading the lazy property here creates the holder if startPay
     * never did.
     */
    open fun cancel() {
        coroutine.cancel()
    }

    /**
     * The same holder is reused for every launch from this row, so one cancel covers all of them.
     */
    val coroutine: CoroutineScopeHolder by lazy {
        CoroutineScopeHolder()
    }
}
