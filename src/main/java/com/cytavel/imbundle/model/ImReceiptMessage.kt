/*
 * Receipt text payload; content has no default, so no no-arg constructor.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImReceiptMessage(
        var content: String
) : ImBaseMessage()
