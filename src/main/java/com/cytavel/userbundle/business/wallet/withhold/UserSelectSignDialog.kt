/*
 * Bottom dialog listing sign channels for the user to pick from. init inflates the layout and sets
 * the title only when titleText is not blank. It then fills the list with the inner Adapter, which
 * reads the list property on each call. Tapping a row passes that item's channel to
 * onChannelSelected without closing the dialog. Only the close button dismisses it.
 */
package com.cytavel.userbundle.business.wallet.withhold

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrelia.ckshare.dialog.ShareDialog
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.withhold.model.entity.SignChannelItem

/**
 * @desc 用户选择签约渠道
 * @className UserSelectSignDialog
 */
class UserSelectSignDialog(
    context: Context,
    var list: List<SignChannelItem> = emptyList(),
    var titleText: String? = ""
) : ShareDialog(context) {

    /**
     * Set by the caller after construction. While it is null, tapping a row does nothing.
     */
    var onChannelSelected: ((channel: String) -> Unit)? = null

    init {
        val bottomDialogView = LayoutInflater.from(context).inflate(R.layout.fragment_list_dialog_list_dialog_user_select_sign, null)

        // A null or blank title keeps whatever text the layout already holds.
        if (!this.titleText.isNullOrBlank()) {
            bottomDialogView.findViewById<TextView>(R.id.title).text = this.titleText
        }

        setContentView(bottomDialogView)

        // Looked up after setContentView, because the dialog only finds views in the content
        // already set.
        findViewById<RecyclerView>(R.id.list).apply {
            adapter = Adapter()
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                DividerItemDecoration(context, DividerItemDecoration.VERTICAL).apply {
                    setDrawable(ColorDrawable(ContextCompat.getColor(context, R.color.user_white)))
                }
            )
        }
        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            dismiss()
        }
    }

    inner class Adapter : RecyclerView.Adapter<InnerViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InnerViewHolder {
            val child = LayoutInflater.from(parent.context).inflate(
                    R.layout.fragment_list_dialog_list_dialog_user_select_sign_item, parent, false
            )
            return InnerViewHolder(child)
        }

        override fun onBindViewHolder(holder: InnerViewHolder, position: Int) {
            holder.titleView.text = list[position].name
            // image is a drawable resource id. A value of 0 or less leaves the icon as the layout
            // default.
            if (list[position].image > 0) {
                holder.iconView.setImageResource(list[position].image)
            }
            // position is captured at bind time, and the channel is read from list when the row is
            // tapped.
            holder.itemView.setOnClickListener {
                onChannelSelected?.invoke(list[position].channel)
            }
        }

        override fun getItemCount(): Int {
            return list.size
        }
    }

    inner class InnerViewHolder(var view: View) : RecyclerView.ViewHolder(view) {

        var titleView: TextView = itemView.findViewById(R.id.title)

        var iconView: ImageView = itemView.findViewById(R.id.ivImage)

        var signButton: TextView = itemView.findViewById(R.id.btnSign)

        init {
            // Holders are kept out of the recycle pool, so rows do not reuse a holder bound to
            // another item.
            setIsRecyclable(false)
        }
    }
}
