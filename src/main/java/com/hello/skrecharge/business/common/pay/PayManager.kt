/*
 * Starts a payment through AllPayLauncher. pay wraps the caller's orders and amount in an
 * AllPayCoreModel carrying PayConfig's business type and scene, then passes that model, the
 * activity and the callback to startAllPay. The amount stays a String and is passed on unchanged.
 */
package com.hello.skrecharge.business.common.pay

import android.app.Activity
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

object PayManager {

    private fun buildPayModel(
        orderInfo: List<OrderInfoBean>,
        payMoney: String
    ): AllPayCoreModel {
        return AllPayCoreModel().apply {
            businessType = PayConfig.BUSINESS_TYPE
            businessScene = PayConfig.BUSINESS_SCENE
            orderInfoBean = orderInfo
            this.payMoney = payMoney
        }
    }

    fun pay(
        activity: Activity,
        orders: List<OrderInfoBean>,
        payMoney: String,
        callback: PayResultDetailCallback
    ) {
        AllPayLauncher.startAllPay(activity, buildPayModel(orders, payMoney), callback)
    }
}
