/*
 * Binds security setting rows: a title, an optional sub-header, a tag icon via Glide, and a status
 * text whose wording and color depend on status and type. Status 1 shows v_no_dot and an action
 * prompt; any other status hides the dot and shows a done text; types other than 1 and 2 show the
 * item's own label instead.
 */
package com.cytavel.middle.securitycenter.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.R.id
import com.cytavel.middle.securitycenter.net.result.SettingItem
import com.cytavel.ui.view.ext.gone
import com.cytavel.ui.view.ext.visible

class SecuritySettingAdapter : BaseQuickAdapter<SettingItem, BaseViewHolder>(R.layout.sc_setting_item) {

    override fun convert(helper: BaseViewHolder?, item: SettingItem?) {
        val ivIcon = helper?.getView<ImageView>(id.iv_setting_icon)
        val tvTitle = helper?.getView<TextView>(id.tv_setting_title)
        val tvSubHeader = helper?.getView<TextView>(id.tv_setting_sub_header)
        val tvStatus = helper?.getView<TextView>(id.tv_status_icon)
        val vNoDot = helper?.getView<View>(id.v_no_dot)
        val vDivider = helper?.getView<View>(id.v_divider)

        // Only position 0 hides the divider; every other position shows it, which also resets
        // recycled rows.
        if (helper?.adapterPosition == 0) {
            vDivider?.gone()
        } else {
            vDivider?.visible()
        }

        val isBound = item?.run {
            tvTitle?.text = this.title
            // 空白的副标题视为没有副标题
            val subHeaderText = subHeader?.takeIf { !it.isBlank() }
            if (subHeaderText != null) {
                tvSubHeader?.visible()
                tvSubHeader?.text = subHeaderText
            } else {
                tvSubHeader?.gone()
            }
            this.tagUrl?.let {
                Glide.with(mContext)
                        .load(it)
                        .into(ivIcon)
            } ?: ivIcon?.setImageDrawable(null)
            // For example status 1 with type 2 shows status_go_open, while status 1 with type 3
            // shows the label.
            if (this.status == 1) {
                vNoDot?.visible()
                tvStatus?.let {
                    it.text = when (this.type) {
                        1, 2 -> it.context.getString(R.string.status_go_open)
                        else -> label
                    }
                    it.setTextColor(it.context.resources.getColor(R.color.color_FF6E51))
                    // Returning the view keeps the run result non-null, so isBound is null only
                    // when item or tvStatus is null.
                    it
                }
            } else {
                vNoDot?.gone()
                tvStatus?.let {
                    it.text = when (this.type) {
                        1, 2 -> it.context.getString(R.string.status_checked)
                        else -> label
                    }
                    it.setTextColor(it.context.resources.getColor(R.color.color_8E97A6))
                    it
                }
            }
        }
        // Resets each field for a null item so no leftover data shows.
        if (isBound == null) {
            tvTitle?.text = ""
            tvSubHeader?.text = ""
            ivIcon?.setImageDrawable(null)
            tvStatus?.text = ""
            vNoDot?.gone()
        }
    }
}
