package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * 渠道支付凭证：params 为交给渠道 SDK 或跳转的支付参数串
 */
class CredentialData : Serializable {
    var params: String? = null
}
