/*
 * Serializable wrapper for a single nullable product id string.
 */
package com.cytavel.unpaid.model.entity

import java.io.Serializable

data class SelectIdsBean(
    var productId: String? = null
) : Serializable
