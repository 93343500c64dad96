package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

/** A list that rows can be dragged in: told each move of a row from one place to another. */
interface ItemTouchAdapter {
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
