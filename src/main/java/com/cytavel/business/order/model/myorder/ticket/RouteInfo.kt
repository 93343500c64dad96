/*
 * Holds the top and bottom route texts, each nullable and defaulting to empty.
 */
package com.cytavel.business.order.model.myorder.ticket

import java.io.Serializable

data class RouteInfo(val bottomText: String? = "",
                     val topText: String? = "") : Serializable
