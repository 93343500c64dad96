package com.caltalor.business.login.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Description: 用户信息
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SKUserAuthData(
  var uid: String? = null,
  var token: String? = null,
  var userId: String? = null,
  var expiresIn: Number? = null,
  var userGuid: String? = null,
  /**
   * 是否首次登录
   */
  var firstLogin: Int? = null,
  var phone: String? = null,
  var headUrl: String? = null
) : Serializable
