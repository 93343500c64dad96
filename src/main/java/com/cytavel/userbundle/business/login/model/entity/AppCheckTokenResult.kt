/*
 * Holds a token-check outcome, false with an empty failure message by default; Jackson skips
 * unknown JSON properties when reading it.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AppCheckTokenResult(
        var checkTokenResult: Boolean = false,
        var failMsg: String? = ""
) : Serializable
