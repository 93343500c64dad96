/*
 * Text message body with content and tips; Jackson skips unknown JSON fields.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImTextMessage(
    var content: String = "",
    var tips: String = ""
) : ImBaseMessage()
