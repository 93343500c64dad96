package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 *
 * @description 实名认证信息
 */
data class UserAuthVerificationInfo(
    val verificationAuthToken: String = "",//实名认证token
    val verificationAuthURL: String = "",//实名认证URL地址
) : Serializable
