/*
 * Binds coupon and card goods into list items: image, name, first property, sale price, and either
 * a struck-through original price or a free label. Each item's width and its label's right margin
 * depend on whether the item sits in the final one or two positions, which is decided by the
 * parity of the data size. Sizes come from lazily computed screen and dp values, read through the
 * adapter's context on first use.
 */
package com.cytavel.userbundle.business.coupon.homepage.adapter

import android.graphics.Paint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageOptions
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.homepage.model.entity.CouponAndCardGoods
import java.lang.StringBuffer

class CardAndCouponAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.user_item_coupon_homepage_card_and_coupon) {

    private val screenWidth by lazy { DensityUtils.getScreenWidth(mContext) }
    private val padding by lazy {
        DensityUtils.dp2px(mContext, 24f)
    }
    private val rightMargin by lazy {
        DensityUtils.dp2px(mContext, 26f)
    }
    /**
     * Keeps the label's right edge at the same offset from the item's left in both cases. At a
     * width of 1080px and density 3, padding is 72 and rightMargin is 78, giving width 1008 with
     * margin 78, or width 930 with margin 0; both end at 930.
     */
    private fun bindMargins(holder: BaseViewHolder, isLastGoodsEven: Boolean) {
        if (isLastGoodsEven) {
            (holder.itemView.findViewById<AppCompatTextView>(R.id.tv_goods_label)
                .layoutParams as ConstraintLayout.LayoutParams).run {
                rightMargin = this@CardAndCouponAdapter.rightMargin
            }
            holder.itemView.layoutParams.width = screenWidth - padding
        } else {
            (holder.itemView.findViewById<AppCompatTextView>(R.id.tv_goods_label)
                .layoutParams as ConstraintLayout.LayoutParams).run {
                rightMargin = 0
            }
            holder.itemView.layoutParams.width = screenWidth - padding - rightMargin
        }
    }

    protected fun bindGoods(helper: BaseViewHolder, goods: CouponAndCardGoods?) {
        goods?.run {

            // With an even size of 4, positions 2 and 3 count as last; with a size of 5, only
            // position 4 does.
            val isLastGoodsEven = if (mData.size % 2 == 0) helper.adapterPosition == (mData.size - 1) || helper.adapterPosition == (mData.size - 2) else helper.adapterPosition == (mData.size - 1)
            bindMargins(helper, isLastGoodsEven)

            with(helper.itemView) {
                findViewById<AppCompatImageView>(R.id.GoodsImage).run {
                    ImageLoader.load(this, ImageRequest.Builder2(imageUrl = goods.picUrl, imageStrategy = ImageOptions.OptionsBuilder()
                        .placeholder(R.drawable.mbike_bike_default)
                        .errorRes(R.drawable.mbike_bike_default)
                        .scale(Config.SCALE.FIT_CENTER)
                        .cornersRadius(DensityUtils.dp2px(context, 4f)).build()).build())
                }
                findViewById<AppCompatTextView>(R.id.tv_goods_name).text = goodsName
                if (!propertyList.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.tv_goods_info).apply {
                        visibility = View.VISIBLE
                    }.text = if (propertyList.size > 1) StringBuffer(propertyList[0]).append("等").toString() else propertyList[0]
                } else {
                    // INVISIBLE keeps the row's space, so the layout does not shift.
                    findViewById<AppCompatTextView>(R.id.tv_goods_info).visibility = View.INVISIBLE
                }
                findViewById<AppCompatTextView>(R.id.tv_goods_sale_price).text = "¥$salePrice"
                findViewById<AppCompatTextView>(R.id.tv_spu_original_price).run {
                    // Assigning flags replaces all of them, so a recycled view loses any earlier
                    // strike-through; an empty or null spuId shows the free label instead of a
                    // price.
                    if (spuId.isNullOrEmpty()) {
                        text = context.getString(R.string.user_biz_cost_free)
                        paint.flags = Paint.ANTI_ALIAS_FLAG
                    } else {
                        text = context.getString(R.string.user_coupon_and_card_original_price, "$originalPrice")
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    }
                }
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: Any?) {
        // A null item binds nothing and leaves the holder's earlier content; an item of any other
        // type fails the cast.
        bindGoods(holder, item as CouponAndCardGoods?)
    }

}
