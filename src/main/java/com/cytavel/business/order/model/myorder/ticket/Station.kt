/*
 * Describes a station by its name, tag and time strings, each defaulting to empty.
 */
package com.cytavel.business.order.model.myorder.ticket

import java.io.Serializable

data class Station(
        val name: String? = "",
        val tag: String? = "",
        val time: String? = ""
) : Serializable
