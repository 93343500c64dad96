/*
 * Holds the ds login result: a token, its validity period, user identifiers and a first-login
 * flag. Any JSON key that is missing stays null.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLoginByDsToken (
    var token: String? = null,
    var expiresIn: Int? = null, // 过期时间，Token 的有效期
    var userId: String? = null, // 用户在DS平台上的唯一标识
    var uid: String? = null, // 用户在DS平台上的唯一标识
    var userGuid: String? = null, // 用户全局唯一ID
    var firstLogin: Int? = null // 第一次登录标识
)
