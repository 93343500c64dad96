/*
 * Icon and content pair. isEmpty is true only when both are non-null empty strings.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderItem(
    var icon: String? = "",
    var content: String? = ""
) : Serializable {

    fun isEmpty(): Boolean {
        return (icon?.isEmpty() == true) && (content?.isEmpty() == true)
    }

}
