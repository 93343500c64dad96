/*
 * Serializable holder for third-party authorization details; every field is nullable and defaults
 * to null, so absent values simply stay null.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.entity

import java.io.Serializable

class UserThirdAuthInfo(
    /*授权回调地址*/
    var redirectUrl: String? = null,
    /*授权scope*/
    var authScope: ArrayList<String>? = null,
    /*协议地址*/
    var protocolLink: String? = null,
    /*第三方logo地址*/
    var logo: String? = null,
    /*第三方描述*/
    var thirdDesc: String? = null,
    /*哈喽logo地址*/
    var helloLogo: String?=null
) : Serializable
