package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 *
 *  @description 微信登陆
 */
class WeChatLoginResult(var mobile: String? = null,
                        var guid: String? = null,
                        var token: String? = null,
                        var ticket: String? = null,
                        var unionId: String? = null
) : Serializable
