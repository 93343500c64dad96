package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 微信验证的短信结果
 */
class WeChatSMSResult(var verificationResult: Boolean = false) : Serializable {
}
