/*
 * An icon and text pair; both fields default to empty strings.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderAddress(
    val icon: String? = "",
    val text: String? = ""
) : Serializable
