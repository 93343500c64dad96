/*
 * Binds each RightRangeEntity to one grid cell, putting the level name in contentTv and loading
 * levelIcon into rightIv scaled to fit the centre. A null item gives an empty name and no image
 * load.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.RightRangeEntity

import kotlinx.android.synthetic.main.user_item_right_range.view.*

class RightRangeAdapter : BaseQuickAdapter<RightRangeEntity, BaseViewHolder>(R.layout.user_item_right_range) {
    override fun convert(helper: BaseViewHolder, item: RightRangeEntity?) {
        convertRange(helper, item)
    }

    private fun convertRange(helper: BaseViewHolder, item: RightRangeEntity?) {
        helper.itemView.run {
            contentTv.text = item?.levelName

            // With no icon, rightIv is not touched, so a recycled cell can keep the previous row's
            // image.
            item?.levelIcon?.let { levelIcon ->
                rightIv.let {
                    ImageLoader.load(it
                            , ImageRequest.Builder(levelIcon).withScale(Config.SCALE.FIT_CENTER).build())
                }
            }
        }
    }
}
