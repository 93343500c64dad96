/*
 * Shows a reorderable list of sort rules in a RecyclerView and keeps track of the order the user
 * drags them into. updateRules replaces the list. onItemMove swaps two entries during a drag and
 * sets hasChanged. getTypes reads back each rule's type in the current order. A tip on the first
 * row stays visible until the first move stores a flag in shared preferences, after which it is
 * hidden on every later bind.
 */
package com.cytavel.userbundle.business.wallet.withhold.couponsort.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.withhold.couponsort.model.entity.SortRule
import java.util.Collections

class SortRuleAdapter(context: Context) : RecyclerView.Adapter<SortRuleAdapter.SortRuleViewHolder>(),
    ItemTouchAdapter {
    var context: Context = context
    private val rules = ArrayList<SortRule>()
    /**
     * Holds the tip view of the row bound at position 0, so that a move can hide it without
     * rebinding.
     */
    private var tipView: View? = null
    /**
     * Starts false and is only set true by onItemMove; nothing here resets it, including
     * updateRules.
     */
    var hasChanged: Boolean = false
    /**
     * A null list is ignored, which leaves the current rules and display unchanged; otherwise the
     * whole list is replaced and redrawn.
     */
    fun updateRules(list: List<SortRule>?) = list?.let {
        rules.clear()
        rules.addAll(it)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SortRuleViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.userbundle_item_sort_coupon, parent, false)
        return SortRuleViewHolder(view)
    }

    override fun onBindViewHolder(holder: SortRuleViewHolder, position: Int) {
        holder.itemView.findViewById<TextView>(R.id.tv_title).text = rules[position].info
        if (position == 0) {
            // Reassigned each time row 0 is bound, so it follows whichever holder currently shows
            // the first row.
            tipView = holder.itemView.findViewById<TextView>(R.id.tv_tips)
            holder.itemView.findViewById<TextView>(R.id.tv_tips).visibility =
                if (isTipShown()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        } else {
            // Holders are recycled, so rows other than the first must hide the tip explicitly or
            // they could keep one shown for an earlier first row.
            holder.itemView.findViewById<TextView>(R.id.tv_tips).visibility = View.GONE
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        // The flag is stored before the swap, so any row 0 bound after the first move keeps its
        // tip hidden.
        markTipShown()
        tipView?.visibility = View.GONE
        // Only the entries at the two positions are exchanged in the backing list, which is what
        // getTypes later reads.
        Collections.swap(rules, fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
        hasChanged = true
        return false
    }

    /**
     * Returns one type per rule in the current display order, or an empty list when there are no
     * rules.
     */
    fun getTypes(): List<Int> {
        val result = mutableListOf<Int>()
        rules.forEach {
            result.addAll(listOf(it.type))
        }
        return result
    }

    override fun getItemCount(): Int = rules.size

    class SortRuleViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * A missing flag reads as false, so the tip shows until markTipShown has run once.
     */
    private fun isTipShown() : Boolean{
        return SharedPrefsHelper.getInstance(context, "sp_user_coupon_sort_rule_tips")
            .getBoolean("key_sp_user_coupon_sort_rule_tips", false)
    }
    private fun markTipShown() {
        SharedPrefsHelper.getInstance(context, "sp_user_coupon_sort_rule_tips")
            .putBoolean("key_sp_user_coupon_sort_rule_tips",true)
    }
}
