/*
 * Callback that receives the grid position of the tab the user picked.
 */
package com.cytavel.business.order.adapter.orderMenu

interface OnTabSelectListener {
    fun onTabSelected(pos: Int)
}
