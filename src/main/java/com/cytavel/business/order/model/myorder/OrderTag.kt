/*
 * Three optional strings for a tag, each defaulting to empty.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderTag(
    val textColor: String? = "",
    val tebgColorxt: String? = "",
    val text: String? = ""
) : Serializable
