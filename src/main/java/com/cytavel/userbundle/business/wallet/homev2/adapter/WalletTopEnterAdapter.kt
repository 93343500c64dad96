/*
 * Binds the wallet's top row of grid entries, sizing each cell from the screen width and showing
 * its name, icon and an optional corner mark. Image-type marks (resource types 1 and 2) are
 * overlaid on the cell, while type 3 swaps the icon for a looping Lottie animation. Marks are
 * queued in topEnterData.cornerMark, and assignCornerMarks moves one at a time onto the matching
 * grid item, skipping marks WalletPageCache records as clicked. Clicking a type 1 mark records it,
 * clears it and calls assignCornerMarks again to place the next pending mark. topEnterData must be
 * set before any bind, because the expose check dereferences it.
 */
package com.cytavel.userbundle.business.wallet.homev2.adapter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieTask
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.android.component.logger.core.ErrorLogger
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.ImageLoader
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.publicbundle.utils.DensityUtils
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.wallet.homev2.util.WalletPageCache
import com.cytavel.userbundle.business.wallet.homev2.model.entity.CornerMarkDTo
import com.cytavel.userbundle.business.wallet.homev2.model.entity.GridData
import com.cytavel.userbundle.business.wallet.homev2.model.entity.TopEnterData
import com.cytavel.userbundle.business.wallet.homev2.view.WalletTopEnterView
import com.cytavel.userbundle.widget.SafeRatioImageView
import com.cytavel.userbundle.widget.SafeRatioLottieView
import kotlinx.android.synthetic.main.user_item_top_enter_grid_v2.view.*

class WalletTopEnterAdapter() : BaseQuickAdapter<GridData, BaseViewHolder>(R.layout.user_item_top_enter_grid_v2) {

    // Holds the pending corner mark queue and the isExpose flag read on each bind;
    // assignCornerMarks shrinks the queue as marks are placed.
    var topEnterData: TopEnterData? = null
    var itemOffsetStart: Int = 0
    var itemOffsetEnd: Int = 0

    // Divides the usable row width when there are five items or fewer, so a divisor of 5 fills the
    // row exactly.
    var widthDivisor = 5f

    // Receives the item's deepLink on each cell click.
    var clickListener: WalletTopEnterView.OnClickListener? = null

    override fun getItemCount(): Int {
        return mData.size
    }

    fun clearState() {

    }

    override fun convert(helper: BaseViewHolder, item: GridData?) {
        bindGridItem(helper, item)
    }

    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return super.onCreateViewHolder(parent, viewType)
    }

    fun computeItemWidth(): Int {
        // Subtracts 24dp of row padding and splits the rest. At 1080px width and density 3, (1080
        // - 72) / 5 = 201.6, truncated to 201px. mContext must be an Activity or the cast fails.
        return ((DensityUtils.getScreenWidth(mContext as Activity) - DensityUtils.dp2px(mContext, 24f)) / widthDivisor).toInt()
    }

    // With more than five items the row scrolls, so each item takes a fixed share of the width
    fun computeWideItemWidth(): Int {
        // Same usable width, but 18% each, so 1008 * 0.18 = 181.44 gives 181px and part of a sixth
        // cell shows at the edge.
        return ((DensityUtils.getScreenWidth(mContext as Activity) - DensityUtils.dp2px(mContext, 24f)) * 0.18f).toInt()
    }

    // Gives the first free matching grid item a corner mark that has not been clicked yet
    fun assignCornerMarks(context: Context) {
        // Places at most one mark per call. The labelled return exits every loop as soon as a
        // single grid item receives a mark.
        if (topEnterData!!.cornerMark != null && topEnterData!!.cornerMark!!.isNotEmpty()) {
            run outer@{
                topEnterData!!.cornerMark!!.forEach { item ->
                    val gridGuid = item.gridGuid

                    // Clicked marks are skipped but stay in the queue, so later calls skip them
                    // again.
                    if (WalletPageCache.hasClickedCorner(context, item.guid)) {
                        return@forEach
                    }
                    run {
                        // The guid comparison is case-sensitive, and items that already carry a
                        // mark are passed over, so a grid item never holds two marks.
                        data.forEach { gridItem ->
                            if (gridItem.guid.equals(gridGuid, ignoreCase = false) && gridItem.localCornerMarkDTo == null) {
                                gridItem.localCornerMarkDTo = item
                                // Uses the position recorded at the item's last bind, not a fresh
                                // lookup.
                                notifyItemChanged(gridItem.position)

                                // Builds a new list without the first element equal to the placed
                                // mark, so that mark is never assigned twice.
                                topEnterData!!.cornerMark = topEnterData!!.cornerMark!! - item
                                return@outer
                            }
                        }
                    }
                }
            }
        }
    }

    protected fun bindGridItem(helper: BaseViewHolder?, item: GridData?) {
        item ?: return

        helper ?: return

        // Stores the bind position so the click handler and assignCornerMarks can later address
        // this item by index.
        item.position = helper.adapterPosition

        if (topEnterData?.isExpose!!) {
            trackExpose(helper.adapterPosition, item.gridName, item.localCornerMarkDTo)
        }

        val layout = helper.getView<RelativeLayout>(R.id.topEnterContainer)
        val layoutParams = layout.layoutParams
        // More than five items switch to scrolling widths and add edge margins.
        val wide = itemCount > 5
        val itemWidth = if (wide) {
            computeWideItemWidth()
        } else {
            computeItemWidth()
        }
        layoutParams.width = itemWidth
        layoutParams as RecyclerView.LayoutParams
        // Margins are reset first because holders are recycled; otherwise a former first or last
        // cell would keep its edge margin.
        layoutParams.setMargins(0, 0, 0, 0)
        if (helper.adapterPosition == 0 && wide) {
            layoutParams.setMargins(mContext.resources.getDimensionPixelSize(R.dimen.userb_size_8), 0, 0, 0)
        }
        if (helper.adapterPosition == itemCount - 1 && wide) {
            layoutParams.setMargins(0, 0, mContext.resources.getDimensionPixelSize(R.dimen.userb_size_6), 0)
        }
        layout.layoutParams = layoutParams

        val gridContainer = helper.itemView

        gridContainer.topEnterGridTabTv.text = item.gridName

        // Navigation happens before the mark is handled. Only type 1 marks are cleared on click;
        // other mark types stay on the cell.
        gridContainer.setOnClickListener {
            clickListener?.gotoWeb(item.deepLink)

            item.localCornerMarkDTo?.run {
                if (item.localCornerMarkDTo?.resourceType == 1) {
                    WalletPageCache.saveClickedCorner(gridContainer.context, item.localCornerMarkDTo?.guid)

                    item.localCornerMarkDTo = null
                    data[item.position] = item

                    // Hides the mark at once instead of waiting for the notifyItemChanged issued
                    // by the next assignment.
                    helper.getView<ImageView>(R.id.topEnterGridTabCornerIv).visibility = View.GONE

                    // Promotes the next unclicked queued mark onto a free matching cell.
                    assignCornerMarks(gridContainer.context)
                }
            }

            // Reads the mark after clearing, so a click that cleared a type 1 mark is tracked with
            // no corner fields.
            trackClick(helper.adapterPosition, item.gridName, item.localCornerMarkDTo)
        }


        val imageUrl = getImageUrl(item)

        // Resets a recycled holder to the plain icon. Clearing the tag also makes any Lottie load
        // still pending for this view ignore its result.
        gridContainer.topIv.visibility = View.VISIBLE
        gridContainer.topLottieView.visibility = View.GONE
        gridContainer.topLottieView.tag = null

        val cornerMarkIv = helper.getView<ImageView>(R.id.topEnterGridTabCornerIv)
        cornerMarkIv.visibility = View.GONE

        val normalIv = gridContainer.topIv

        ImageLoader.load(imageUrl, normalIv)

        if (item.localCornerMarkDTo != null) {
            val cornerMark = item.localCornerMarkDTo

            if (cornerMark != null && cornerMark.resourceType == 1) {
                cornerMarkIv.visibility = View.VISIBLE

                ImageLoader.load(cornerMark.cornerMarkUrl, cornerMarkIv)
            }

            if (cornerMark != null && cornerMark.resourceType == 2) {
                cornerMarkIv.visibility = View.VISIBLE

                ImageLoader.load(cornerMark.cornerMarkUrl, cornerMarkIv)
            }

            if (cornerMark != null && cornerMark.resourceType == 3) {
                val gridLottieIv: SafeRatioLottieView = gridContainer.topLottieView
                val gridNormalIv: SafeRatioImageView = gridContainer.topIv

                // Type 3 replaces the main icon with the animation instead of overlaying the
                // corner view.
                bindCornerMark(cornerMark, gridLottieIv, gridNormalIv)
            }

            if (cornerMark?.resourceType == 4) {

            }

        } else {
            cornerMarkIv.visibility = View.GONE
        }
    }

    fun bindCornerMark(item: CornerMarkDTo, lottieView: SafeRatioLottieView, topIv: SafeRatioImageView) {
        // With an empty URL the cell falls back to the static icon.
        if (!TextUtils.isEmpty(item.cornerMarkUrl) && item.resourceType == 3) {
            topIv.visibility = View.GONE

            lottieView.visibility = View.VISIBLE

            // Stops an animation left over from the view's previous binding before the new load
            // starts.
            lottieView.cancelAnimation()

            loadUrlCache(lottieView, item.cornerMarkUrl)
        } else {
            topIv.visibility = View.VISIBLE

            lottieView.visibility = View.GONE
        }
    }

    // Prefers midImg, then littleImg. bigImg is returned last even when it is empty.
    fun getImageUrl(data: GridData): String? = when {
        !TextUtils.isEmpty(data.midImg) -> data.midImg
        !TextUtils.isEmpty(data.littleImg) -> data.littleImg
        else -> data.bigImg
    }

    fun loadUrlCache(targetLottieIv: LottieAnimationView, url: String?): LottieTask<LottieComposition>? {
        url ?: return null
        try {
            val cacheKey = LottieHelper.buildCacheKey(url)
            val task = LottieCompositionFactory.fromUrl(targetLottieIv.context, url, cacheKey)
            // The tag records which URL this view currently wants. The listener applies a result
            // only if the tag still matches, so a view rebound to another item drops the stale
            // result.
            targetLottieIv.tag = url
            task.addListener { result ->
                if (targetLottieIv.tag != url) return@addListener
                targetLottieIv.setComposition(result)
                // The animation loops until the view is rebound.
                targetLottieIv.repeatCount = LottieDrawable.INFINITE
                targetLottieIv.playAnimation()
            }
            targetLottieIv.setFailureListener {
                it.printStackTrace()
            }
            task.addFailureListener {
                it.printStackTrace()
            }
            return task
        } catch (e: Exception) {
            // Any exception while starting the load is logged and yields null, and no animation is
            // applied.
            ErrorLogger.e(e.message)
            return null
        }

    }

    fun trackClick(gridPosition: Int, gridName: String?, cornerMark: CornerMarkDTo?) {
        val event = ClickButtonEvent(
                "platform",
                "app_wallet_new",
                "platform_icon"
        )
        // business_order is 1-based, so the first cell reports 1.
        event.putBusinessInfo("business_order", gridPosition + 1)
        event.putBusinessInfo("business_type", gridName)
        if (cornerMark != null) {
            event.putBusinessInfo("cornerName", cornerMark.guid ?: "")
            // A mark with no resource type is reported as -1.
            event.putBusinessInfo("cornerType", cornerMark.resourceType ?: -1)
        }
        UbtTracker.getInstance().track(event)
    }

    fun trackExpose(gridPosition: Int, gridName: String?, cornerMark: CornerMarkDTo?) {
        val event = ExposeEvent(
                "platform",
                "app_wallet_new",
                "platform_icon",
                "platform_icon",
                1
        )
        event.putBusinessInfo("business_order", gridPosition + 1)
        // Unlike the click event, a null name is sent as an empty string.
        event.putBusinessInfo("business_type", gridName ?: "")
        if (cornerMark != null) {
            event.putBusinessInfo("cornerName", cornerMark.guid ?: "")
            event.putBusinessInfo("cornerType", cornerMark.resourceType ?: -1)
        }
        UbtTracker.getInstance().track(event)
    }
}
