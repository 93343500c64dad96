/*
 * Holds the hl login result: a ticket, token, key, user id, mobile number, global id and
 * first-login flag. Missing keys stay null.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLoginByHlToken (
    var ticket: String? = null,
    var token: String? = null,
    var key : String? = null,
    var userNewId: String? = null, // 用户ID
    var mobile: String? = null, // 用户手机号
    var guid: String? = null, // 用户全局唯一ID
    var firstLogin: Int? = null // 第一次登录标识
)
