/*
 * Serializable holder for a tip's icon, text and three colour strings, all nullable and empty by
 * default.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class TipEntity(var icon: String? = "",
                     var text: String? = "",
                     var textColor:String? = "",
                     var borderColor:String? = "",
                     var bgColor:String? = "") : Serializable
