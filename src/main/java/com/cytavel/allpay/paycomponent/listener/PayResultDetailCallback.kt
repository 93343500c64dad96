package com.cytavel.allpay.paycomponent.listener

import com.cytavel.allpay.paycomponent.callback.PaymentCallback

/**
 * 支付结果回调，成功后另给出结果明细（如 discountAmount）
 */
abstract class PayResultDetailCallback : PaymentCallback {
    abstract fun onResultDetail(detail: Map<String, Any?>)
}
