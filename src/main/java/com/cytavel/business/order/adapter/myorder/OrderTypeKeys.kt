/*
 * Holds two string constants naming order types.
 */
package com.cytavel.business.order.adapter.myorder

object OrderTypeKeys {
    //景区门票
    const val SCENIC_TICKETS_TYPE = "HELLO_SCENICTICKETS"
    //四驱车
    const val FOUR_WHEELS_TYPE = "HELLO_FOURWHEELS"
}
