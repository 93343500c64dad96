/*
 * Holds the token and account fields of the hl login, and Jackson skips any JSON properties not
 * declared here.
 */
package com.caltalor.business.login.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class SKLoginByHlToken(
    var ticket: String? = null,
    var token: String? = null,
    var key: String? = null,
    var userNewId: String? = null,
    var mobile: String? = null,
    var guid: String? = null,
    var firstLogin: Int? = null
)
