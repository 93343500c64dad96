/*
 * Request for the user.auth.checkWechatSMS action, holding only a nullable WeChat info token.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseRequestInfo

@ActionValue(value = "user.auth.checkWechatSMS")
class CheckWeChatSMSAction(
        var wechatInfoToken: String? = null
) : BaseRequestInfo()
