package com.cytavel.allpay.paycomponent.callback

import com.cytavel.allpay.paycomponent.model.entity.PayTypeData

/**
 * 支付渠道加载结果
 */
interface ChannelLoadCallback {
    fun onLoadSuccess(payTypeData: PayTypeData?)

    fun onLoadError(errorCode: Int, errorMessage: String)
}
