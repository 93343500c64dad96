/*
 * System tip payload; the default systemTips also yields a no-arg constructor.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImSystemMessage(
    var systemTips: String = ""
) : ImBaseMessage()
