/*
 * Inflates a fixed layout holding two grids, one for main banners and one for sub banners, and
 * fills them with image tiles built from URL lists. The public setters size each grid and then add
 * one tile per entry. Each tile's grid position and margins are worked out from its index and the
 * grid's current row and column counts, so a grid's counts must be set before its tiles are built.
 * Clicks report the tile's index to whichever listener matches the grid.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.gridlayout.widget.GridLayout

import com.cytavel.advertbundle.R
import com.cytavel.advertbundle.utils.image.AdImageLoader
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.publicbundle.utils.DensityUtils

class BottomBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    var mainBannerClick: BottomMainBannerClickListener? = null
    var subBannerClick: BottomSubBannerClickListener? = null
    private var isShowAnim: Boolean = true

    init {
        LayoutInflater.from(context).inflate(R.layout.advert_view_bottom_banner, this)
    }

    /**
     * Builds one tile: main tiles use ratio 3.75 and sub tiles 1.9. Image loading, animation and
     * the click listener are set only for a non-empty URL, so the blank entries used as padding
     * stay as inert tiles.
     */
    private fun getBottomItemView(url: String?, subIndex: Int, isMainBanner: Boolean): AdvertImageView {
        val itemView = AdvertImageView(context)
        itemView.setRatio(if (isMainBanner) 3.75f else 1.9f)
        val placeholder = if (isMainBanner) R.drawable.advert_ic_main_banner else R.drawable.advert_ic_sub_banner
        if (!url.isNullOrEmpty()) {
            AdImageLoader.loadImage(context, url, 12, itemView, placeholder)
            // The flag is never set back to true, so only the first tile with a URL in this view's
            // lifetime plays the entry animation.
            if (isShowAnim) {
                itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.advert_bottom_banner))
                isShowAnim = !isShowAnim
            }

            itemView.setOnClickListener {
                if (isMainBanner) {
                    mainBannerClick?.onMainBannerClick(subIndex)
                } else {
                    subBannerClick?.onSubBannerClick(subIndex)
                }
            }
        }
        // Must run after the grid's rowCount and columnCount are set, since the layout params are
        // derived from them.
        itemView.layoutParams = getLayoutParams(subIndex, isMainBanner)
        return itemView
    }

    /**
     * Maps a flat index to a cell, e.g. subIndex 3 with 2 columns gives row 1, column 1, then adds
     * 3dp gaps between cells.
     */
    private fun getLayoutParams(subIndex: Int, isMainBanner: Boolean): GridLayout.LayoutParams {
        val bottomView = if (isMainBanner) findViewById<GridLayout>(R.id.gl_main_bottom) else findViewById<GridLayout>(R.id.gl_sub_bottom)
        val columnCount = bottomView.columnCount
        val layoutParams = GridLayout.LayoutParams()
        // Sub tiles get width 0 with column weight 1, so the two columns split the width evenly.
        layoutParams.width = if (isMainBanner) ViewGroup.LayoutParams.MATCH_PARENT else 0
        val row = subIndex / columnCount
        layoutParams.rowSpec = GridLayout.spec(row, 1f)
        val column = subIndex % columnCount
        layoutParams.columnSpec = GridLayout.spec(column, 1f)

        // With 2 columns, column 0 gets a 3dp right margin and column 1 a 3dp left margin. The
        // main grid has 1 column, so it gets no side margins.
        if (columnCount > 1) {
            if (column == 0) {
                layoutParams.rightMargin = DensityUtils.dp2px(context, 3f)
            } else if (column == columnCount - 1) {
                layoutParams.leftMargin = DensityUtils.dp2px(context, 3f)
            }
        }
        // First row: top 0, bottom 3dp. Last row: top 3dp, bottom 8dp. Middle rows: 3dp on both
        // sides.
        if (bottomView.rowCount > 1) {
            if (row == 0) {
                layoutParams.topMargin = DensityUtils.dp2px(context, 0f)
                layoutParams.bottomMargin = DensityUtils.dp2px(context, 3f)
            } else if (row == bottomView.rowCount - 1) {
                layoutParams.topMargin = DensityUtils.dp2px(context, 3f)
                layoutParams.bottomMargin = DensityUtils.dp2px(context, 8f)
            } else {
                layoutParams.topMargin = DensityUtils.dp2px(context, 3f)
                layoutParams.bottomMargin = DensityUtils.dp2px(context, 3f)
            }
        } else {
            // A single-row grid gets only a bottom margin: 6dp for main and 8dp for sub.
            layoutParams.bottomMargin = if (isMainBanner) DensityUtils.dp2px(context, 6f) else DensityUtils.dp2px(context, 8f)
        }
        return layoutParams
    }


    /**
     * 设置主标签
     */
    fun setMainBannerInfo(list: ArrayList<String>) {
        // An empty list leaves the grid untouched. Tiles are appended without removing any earlier
        // ones.
        if (list.isEmpty()) {
            return
        }
        // One column and one row per entry, so main banners stack vertically.
        findViewById<GridLayout>(R.id.gl_main_bottom).rowCount = list.size
        findViewById<GridLayout>(R.id.gl_main_bottom).columnCount = 1
        for (index in 0 until list.size) {
            findViewById<GridLayout>(R.id.gl_main_bottom).addView(getBottomItemView(list[index], index, true))
        }
    }

    /**
     * 设置副标签
     */
    fun setSubBannerInfo(list: ArrayList<String>) {
        if (list.isEmpty()) {
            return
        }
        // 补齐为偶数个
        if (list.size % 2 > 0) {
            // This adds to the caller's list, so the caller sees the extra blank entry afterwards.
            list.add("")
        }
        val halfSize = list.size / 2
        // 行
        val rowCount = if (list.size % 2 > 0) {
            halfSize + 1
        } else {
            halfSize
        }
        // 列
        val columnCount = 2
        findViewById<GridLayout>(R.id.gl_sub_bottom).rowCount = rowCount
        findViewById<GridLayout>(R.id.gl_sub_bottom).columnCount = columnCount

        for (index in 0 until list.size) {
            findViewById<GridLayout>(R.id.gl_sub_bottom).addView(getBottomItemView(list[index], index, false))
        }
    }

    /**
     * The position is the tile's index within the main grid.
     */
    interface BottomMainBannerClickListener {
        fun onMainBannerClick(position: Int)
    }

    /**
     * The position is the tile's index within the sub grid, padding included.
     */
    interface BottomSubBannerClickListener {
        fun onSubBannerClick(position: Int)
    }

}
