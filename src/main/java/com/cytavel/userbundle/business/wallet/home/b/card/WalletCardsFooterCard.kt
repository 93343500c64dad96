package com.cytavel.userbundle.business.wallet.home.b.card

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.AbstractLegoItem
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.userbundle.R

/** The last row of the user's cards ([WalletCards]): the white bottom that closes the group. */
class WalletCardsFooterCard : AbstractLegoItem() {

    override fun getItemCount(): Int = 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = View(context)
        view.setBackgroundResource(R.color.white)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (12 * view.resources.displayMetrics.density).toInt())
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
    }
}
