/*
 * Auth type parsed from JSON, 0 when absent; unknown fields are ignored.
 */
package com.alnovel.business.hybrid.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthParam(
    var authType : Int = 0
)
