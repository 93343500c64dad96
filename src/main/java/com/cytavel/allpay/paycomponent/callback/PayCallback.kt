package com.cytavel.allpay.paycomponent.callback

/**
 * 支付结果回调；成功后另给出结果明细（如优惠金额）
 */
interface PayCallback : PaymentCallback {
    fun reportExtras(extras: Map<String, String>)
}
