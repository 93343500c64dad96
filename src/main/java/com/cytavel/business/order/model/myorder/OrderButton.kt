package com.cytavel.business.order.model.myorder

import java.io.Serializable

/**
 * Serializable, like the order that holds it.
 */
data class OrderButton(
    val action: String?="",
    val text: String?="",
    val textColor: String?=""
) : Serializable
