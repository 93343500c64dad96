/*
 * Shows a list of package items, each with a styled amount, a sub-line and a click that only fires
 * when the item's status is "ON". setItems replaces the whole list and redraws every row.
 * onBindViewHolder passes each item and the shared click callback to Holder.bind, which rebuilds
 * all text, colours and enabled state on every bind.
 */
package com.hello.skrecharge.business.home.adapter

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.hello.skrecharge.business.home.R
import com.hello.skrecharge.business.home.databinding.SkItemHomeV2PackageBinding
import com.hello.skrecharge.business.home.goods2.HomePackageItem

class HomeNativePackageAdapter(
    private val onItemClick: ((HomePackageItem) -> Unit)? = null
) : RecyclerView.Adapter<HomeNativePackageAdapter.Holder>() {

    /**
     * The adapter owns this list; setItems copies the caller's elements into it.
     */
    private val items = mutableListOf<HomePackageItem>()

    fun setItems(data: List<HomePackageItem>) {
        items.clear()
        items.addAll(data)
        // The whole list is swapped with no diffing, so every visible row rebinds.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = SkItemHomeV2PackageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return Holder(binding)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.bind(items[position], onItemClick)
    }

    class Holder(
        private val binding: SkItemHomeV2PackageBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomePackageItem, onItemClick: ((HomePackageItem) -> Unit)?) {
            val context = binding.root.context
            // A blank number becomes "--", so the bold span is never empty.
            val amountNumber = item.amountNumber.ifBlank { "--" }
            // A blank unit falls back to a fixed default, so "30" with an empty unit still gets a
            // suffix.
            val amountText = amountNumber + item.amountUnit.ifBlank { "\u5143" }
            // Number part in bold, unit part shrunk
            val spannable = SpannableString(amountText)
            // amountNumber.length splits the text: for "30" plus a one-char unit, bold covers 0..2
            // and the shrink covers 2..3.
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                amountNumber.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                RelativeSizeSpan(0.62f),
                amountNumber.length,
                amountText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            val highlightColor = ContextCompat.getColor(context, R.color.sk_home_package_highlight)
            val normalColor = ContextCompat.getColor(context, R.color.sk_home_package_normal)
            // Only the exact value "ON" counts as ready; any other value, null-like or differently
            // cased, disables the row.
            val ready = item.goodsStatus == "ON"
            binding.tvAmount.text = spannable
            binding.tvAmount.setTextColor(if (ready) highlightColor else normalColor)
            binding.tvSubLine.text =
                if (ready) item.couponSubLine else context.getString(R.string.sk_home_package_unavailable)
            binding.tvSubLine.setTextColor(normalColor)
            binding.root.isEnabled = ready
            binding.root.isClickable = ready
            // The listener is replaced on each bind, so a recycled view never keeps an old item,
            // and the ready check stops unavailable rows from calling onItemClick.
            binding.root.setOnClickListener {
                if (ready) onItemClick?.invoke(item)
            }
        }
    }
}
