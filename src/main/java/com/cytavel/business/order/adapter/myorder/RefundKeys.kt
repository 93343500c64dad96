/*
 * Exposes a refund constant through the companion of an interface with no members.
 */
package com.cytavel.business.order.adapter.myorder

interface RefundKeys {

    companion object {
        const val REFUND = "REFUND"
    }

}
