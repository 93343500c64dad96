/*
 * Binds column items to rows with a title, sub-header and a cover image loaded through Glide; a
 * null item or one with no image clears the cover so recycled rows show nothing stale.
 */
package com.cytavel.middle.securitycenter.adapter

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.middle.securitycenter.R
import com.cytavel.middle.securitycenter.R.id
import com.cytavel.middle.securitycenter.net.result.ColumnItem

class SecurityColumnAdapter : BaseQuickAdapter<ColumnItem, BaseViewHolder>(R.layout.sc_column_item) {

    override fun convert(helper: BaseViewHolder?, item: ColumnItem?) {
        val tvTitle = helper?.getView<TextView>(id.tv_title)
        val tvSubHeader = helper?.getView<TextView>(id.tv_sub_header)
        val coverImage = helper?.getView<ImageView>(id.iv_cover)

        // The elvis gives the run block a value on both branches, so isBound is null only when
        // item itself is null.
        val isBound = item?.run {
            tvTitle?.text = this.title
            tvSubHeader?.text = this.subHeader
            this.imageUrl?.let {
                Glide.with(mContext)
                        .load(it)
                        .into(coverImage)
            } ?: coverImage?.setImageDrawable(null)
        }
        // Clears every view for a null item so the recycled row keeps no earlier text or image.
        if (isBound == null) {
            tvTitle?.text = ""
            tvSubHeader?.text = ""
            coverImage?.setImageDrawable(null)
        }
    }
}
