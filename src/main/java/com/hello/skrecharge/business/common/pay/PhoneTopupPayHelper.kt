/*
 * Starts a phone top-up payment through AllPayLauncher. startPay wraps the amount, guid and order
 * ID in a single OrderInfoBean tagged with business type "58". buildPayModel puts that one-item
 * list into an AllPayCoreModel with the same type, the phone top-up scene and the amount as the
 * total. The launcher then receives the model and the callback, and results come back only through
 * PayCallback.
 */
package com.hello.skrecharge.business.common.pay

import android.app.Activity
import com.cytavel.allpay.AllPayLauncher
import com.cytavel.allpay.paycomponent.callback.PayCallback
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean

/**
 * 手机号充值支付工具类
 */
internal object PhoneTopupPayHelper {

    /**
     * 发起支付
     *
     * @param activity 当前 Activity
     * @param amount 支付金额
     * @param guid 支付 Guid
     * @param orderId 支付单号
     * @param callback 支付结果回调
     */
    fun startPay(
        activity: Activity,
        amount: String,
        guid: String,
        orderId: String,
        callback: PayCallback
    ) {
        // 构建订单信息
        val orderInfoBean = OrderInfoBean().apply {
            this.amount = amount
            this.guid = guid
            this.orderId = orderId
            businessType = PhoneTopupConstants.BUSINESS_TYPE_PHONE_TOPUP
        }

        // 构建支付模型
        val allPayCoreModel = buildPayModel(
            arrayListOf(orderInfoBean),
            amount
        )

        // 启动支付
        AllPayLauncher.startAllPayWithCallback(activity, allPayCoreModel, callback)
    }

    /**
     * 构建支付模型
     */
    private fun buildPayModel(
        orderInfoList: List<OrderInfoBean>,
        totalAmount: String
    ): AllPayCoreModel {
        return AllPayCoreModel().apply {
            businessType = PhoneTopupConstants.BUSINESS_TYPE_PHONE_TOPUP
            businessScene = PhoneTopupConstants.SCENE_PHONE_TOPUP
            orderInfoBean = orderInfoList
            // The list always holds exactly one order, so the total is that order's amount; the
            // amount string is passed on without parsing or formatting.
            payMoney = totalAmount
        }
    }
}
