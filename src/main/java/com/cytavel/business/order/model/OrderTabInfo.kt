/*
 * Named order tab with an integer type; Jackson skips unknown JSON fields when reading it.
 */
package com.cytavel.business.order.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class OrderTabInfo(var name: String = "",
                        var type: Int = 0) : Serializable {
}
