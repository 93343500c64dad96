/*
 * Holds the outcome of sending an SMS as a success flag, code and message, ignoring unknown JSON
 * properties.
 */
package com.caltalor.business.login.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKSendSmsForDsResult(
  var success: Boolean? = null,
  var code: Int? = null,
  var message: String? = null
)
