package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 第三方支付/签约信息：url 为拉起支付宝支付或签约所用的地址
 */
class ThirdPaymentInfoResponse : Serializable {
    var url: String? = null
}
