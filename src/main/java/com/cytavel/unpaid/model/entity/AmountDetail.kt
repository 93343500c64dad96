package com.cytavel.unpaid.model.entity

import java.io.Serializable

/**
 * One line of an order's amount breakdown; isTitleHighLight marks a title shown in the highlight colour.
 */
data class AmountDetail(
    var title: String? = null,
    var value: String? = null,
    var isTitleHighLight: Boolean = false
) : Serializable
