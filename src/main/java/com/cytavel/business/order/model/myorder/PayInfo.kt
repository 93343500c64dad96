/*
 * Carries payment details: an integer business type, with the charge type, amount and payment
 * number kept as strings.
 */
package com.cytavel.business.order.model.myorder

import java.io.Serializable

data class PayInfo(val businessType: Int = 0,
                   val chargeType: String? = "",
                   val money: String? = "",
                   val payNo: String? = "") : Serializable {


}
