/*
 * Renders a single row showing how many cards the wallet holds. Tapping the count logs a click and
 * opens the card list page through the Flutter router. The count arrives either as refresh data,
 * parsed from its string form, or later through updateCount. Both paths store the count and then
 * call unregister. bindHeader hides the text when the count is 0 or below.
 */
package com.cytavel.userbundle.business.wallet.home.b.card

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.library.lego.AbstractLegoItem
import com.cytavel.library.lego.protocol.HeaderItem
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.moped.platform.flutter.router.MopedFlutterRouter
import com.cytavel.userbundle.R

class WalletCardsHeaderCard : AbstractLegoItem(), HeaderItem {

    private var headerCount: Int = 0
    /**
     * Loaded from resources on the first visible bind, then reused.
     */
    private var headerFormat: String? = null

    override fun getItemCount(): Int {
        return 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val headerHolder = holder as? HeaderHolder
        // A holder of another type gives a null view, and bindHeader then changes nothing.
        bindHeader(headerHolder?.countView, headerCount)
    }

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context!!).inflate(R.layout.user_fragment_wallet_my_cards_item_my_cards_header, parent, false)
        return HeaderHolder(view)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Null data gives 0. Data whose string form is not an integer makes toInt throw
        // NumberFormatException.
        headerCount = moduleData?.toString()?.toInt() ?: 0
        unregister()
    }

    /** The total changed after the data came (a card reported its count): the row shows it. */
    override fun updateCount(count: Int) {
        headerCount = count
        unregister()
    }

    fun bindHeader(txtNumCards: TextView?, headerCount: Int) {
        val ctx = context ?: return
        txtNumCards?.run {
            if (headerCount > 0) {
                visibility = View.VISIBLE
                headerFormat = headerFormat ?: ctx.getString(R.string.user_wallet_my_cards_header)
                // The count fills the format's placeholder; a count of 3 shows the resource text
                // with 3 in it.
                val content = String.format(headerFormat!!, headerCount)
                txtNumCards.text = content
                // The listener is set again on every bind where the count is positive.
                txtNumCards.setOnClickListener {
                    openMoreCards()
                }
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun openMoreCards() {
        val ctx = context ?: return
        trackMoreCardsClick()
        MopedFlutterRouter.skipFlutterPage(ctx, "moped/business/htr_my_card_page", HashMap())
    }

    private fun trackMoreCardsClick() {
        val clickButtonEvent = ClickButtonEvent("platform", "app_wallet", "app.morecard")
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Stays null if the inflated layout has no view with this id. In that case bindHeader does
         * nothing.
         */
        var countView: TextView? = itemView.findViewById(R.id.txtNumCards)
    }
}
