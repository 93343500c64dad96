/*
 * Pairs a display text with its color string; both are nullable and default to empty.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class OrderTextEntity(val text: String? = "",
                           val textColor: String? = "") : Serializable
