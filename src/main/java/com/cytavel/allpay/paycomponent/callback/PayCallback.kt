package com.cytavel.allpay.paycomponent.callback

/**
 * 支付结果回调；成功后另给出结果明细（如优惠金额）。
 * Callers extend it and override what they need: a plain success reaches [onSuccess] with the
 * result map (empty when the payment gave none).
 */
open class PayCallback : PaymentCallback {

    override fun onSuccess() {
        onSuccess(emptyMap())
    }

    /** 支付成功，data 为结果明细 */
    open fun onSuccess(data: Map<String, Any>) {
        onPaySuccess(data)
    }

    /** 支付成功及结果明细，[onSuccess] 的另一名称 */
    open fun onPaySuccess(map: Map<String, *>) {
    }

    override fun onFail(status: Int, message: String) {
    }

    /** 成功后的结果明细，如 discountAmount */
    open fun reportExtras(extras: Map<String, String>) {
    }
}
