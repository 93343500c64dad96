package com.cytavel.business.order.model.myorder

/**
 * Not Serializable, unlike most other order models here.
 */
data class OrderButton(
    val action: String?="",
    val text: String?="",
    val textColor: String?=""
)
