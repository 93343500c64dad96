/*
 * Exposes the pay type key as a companion-object constant.
 */
package com.cytavel.business.order.adapter.myorder

class PayKeys {
    companion object {
        const val PAY_TYPE = "pay"
    }

}
