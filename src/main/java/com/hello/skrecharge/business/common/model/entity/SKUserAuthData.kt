/*
 * Carries a user's token, its lifetime in seconds and profile fields parsed from JSON, and
 * implements Serializable so instances can go through Java serialization.
 */
package com.hello.skrecharge.business.common.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every property defaults to null, so a key missing from the JSON leaves that field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKUserAuthData(
    var uid: String? = null,

    // Token
    var token: String? = null,

    // 用户ID
    var userId: String? = null,

    // Token 有效的秒数
    var expiresIn: Number? = null,

    // 用户GUID
    var userGuid: String? = null,

    // 是否首次登录
    var firstLogin: Int? = null,

    // 代付手机号
    var phone: String? = null,

    // 代付用户头像
    var headUrl: String? = null
) : Serializable
