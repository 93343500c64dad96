/*
 * Binds PropertyEntity rows to cells that are each one fifth of the screen width. A locked
 * property shows the local lock drawable; an unlocked one loads propActiveIcon with circle
 * cropping. Cell width is fixed once when the holder is created, not on each bind.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.content.res.Resources
import android.view.ViewGroup

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity

import kotlinx.android.synthetic.main.user_item_right_top_icon.view.*

class RightTopAdapter : BaseQuickAdapter<PropertyEntity, BaseViewHolder>(R.layout.user_item_right_top_icon) {

    // Uses the system display metrics, so it is the full screen width rather than the
    // RecyclerView's width.
    private fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    override fun convert(helper: BaseViewHolder, item: PropertyEntity?) {
        // A null item throws a NullPointerException here.
        convertProperty(helper, item!!)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder {
        return super.onCreateDefViewHolder(parent, viewType).apply {
            // For example, a 1080-pixel screen gives 216-pixel cells, so five fit across.
            itemView.layoutParams.width = getScreenWidth() / 5
        }
    }

    private fun convertProperty(helper: BaseViewHolder, item: PropertyEntity) {
        helper.itemView.run {
            contentTv.text = item.propName

            if (item.isLock) {
                rightIv.let {
                    ImageLoader.loadResource(it, R.drawable.user_ic_lock)
            }
            } else {
                // An unlocked property with no active icon leaves rightIv unchanged, so a recycled
                // cell may still show the lock or another icon.
                item.propActiveIcon?.let { propActiveIcon ->
                    rightIv.let {
                        ImageLoader.load(it
                               , ImageRequest.Builder(propActiveIcon).withScale(Config.SCALE.CIRCLE_CORP).build())
                    }
                }
            }
        }

    }
}
