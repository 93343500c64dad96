/*
 * Holds a success flag, a numeric code and a message read from JSON; Jackson skips any fields not
 * declared here.
 */
package com.hello.skrecharge.business.common.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKSendSmsForDsResult(
    var success: Boolean? = null,
    var code: Int? = null,
    var message: String? = null
)
