/*
 * Serializable title/value pair, both nullable, used as an order's preferentials.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class DecreaseBean(
    var title: String? = null,
    var value: String? = null
) : Serializable
