/*
 * Declares a callback through which a RecyclerView view holder is handed to a listener.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import androidx.recyclerview.widget.RecyclerView

interface HolderListener {
    fun onHolderEvent(holder: RecyclerView.ViewHolder)
}
