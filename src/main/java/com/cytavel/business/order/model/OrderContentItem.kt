/*
 * One icon-and-text row of an order; isEmpty holds only when both are empty.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class OrderContentItem(var icon: String = "",
                            var text: String = "") : Serializable {

    fun isEmpty(): Boolean {
        return icon.isEmpty() && text.isEmpty()
    }
}
