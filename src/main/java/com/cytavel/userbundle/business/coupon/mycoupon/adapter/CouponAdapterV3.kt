/*
 * Shows coupons grouped by business line, one row per group. Each row shows the group name with
 * its coupon count and at most three CouponAllItemView previews stacked in a LinearLayout. A "load
 * more" link appears only when the group holds more coupons than that. Clicking the link records a
 * tracking event and then passes the business name to the registered TabClickListener so the
 * caller can switch to that line's tab. The constructor's tab item is passed to every preview
 * view.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.listener.TabClickListener
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponAllListResultItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponItem
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem
import com.cytavel.userbundle.business.coupon.mycoupon.track.PlatformCouponTracker
import com.cytavel.userbundle.business.coupon.mycoupon.view.CouponAllItemView
import java.util.ArrayList
import kotlin.math.min

/**
 * 全部列表列表Adapter
 */
internal class CouponAdapterV3(
    val context: Context,
    couponTabItem: CouponTabItem
) :
    BaseQuickAdapter<CouponAllListResultItem, BaseViewHolder>(R.layout.uisdk_user_item_coupon_all_list) {
    /**
     * Upper bound on previews per row. It sets both how many coupons are drawn and the count above
     * which "load more" appears.
     */
    private val maxPreviewCount = 3
    /**
     * Set through setTabClickListener. While it is null, "load more" clicks are still tracked but
     * nothing switches tabs.
     */
    private var tabClickListener:TabClickListener? = null
    private var tabItem = couponTabItem
    /**
     * 绑定列表项
     * @param holder
     * @param item
     */
    protected fun bindAllListItem(holder: BaseViewHolder?, item: CouponAllListResultItem?) {
        if (holder == null || holder.itemView == null) {
            return
        }
        //绑定业务线栏目项
        val itemView = holder.itemView
        val tvName = itemView.findViewById<TextView>(R.id.tv_bussiness_name)
        // Title is the name followed by the size in parentheses. Example: name "Hotel" with size 5
        // gives "Hotel (5)". A null size gives "Hotel ()".
        tvName.text =
            item?.businessName + " (" + (if (item?.size == null) "" else item.size.toString()) + ")"
        //绑定该业务线下的券列表
        val llCouponList = itemView.findViewById<LinearLayout>(R.id.ll_coupon_list)
        // Rows are recycled, so a holder still holds the previews from its last item. Clearing
        // first stops old and new previews from piling up.
        llCouponList.removeAllViews()

        //最多只绘制3张券
        val couponList: ArrayList<CouponItem>? = item?.coupons
        val count = couponList?.size ?: 0
        // Example: 5 coupons give previewCount 3, and 2 coupons give 2. A null list gives count 0,
        // so nothing is drawn.
        val previewCount = min(count, maxPreviewCount)
        addCouponViews(llCouponList, couponList, previewCount)

        //处理多于3条时需要显示的查看更多操作
        val tvLoadMore = itemView.findViewById<TextView>(R.id.tv_load_more)
        // Example: 4 coupons show the link, while exactly 3 hide it. Setting GONE in the else
        // branch matters because a recycled row may still be visible from an earlier item.
        if (count > maxPreviewCount) {
            tvLoadMore.visibility = View.VISIBLE
            tvLoadMore.setOnClickListener {
                //切换到具体业务线TAB的列表数据
                PlatformCouponTracker.trackAllTabLoadMore(item?.businessName)
                // A null business name is sent to the listener as an empty string.
                tabClickListener?.onClickToTab(item?.businessName?:"")
            }
        } else {
            tvLoadMore.visibility = View.GONE
        }

    }


    /**
     * 添加固定条数的优惠券视图列表
     * @param parentLayout
     * @param couponList
     * @param previewCount
     */
    private fun addCouponViews(
        parentLayout: LinearLayout?,
        couponList: ArrayList<CouponItem>?,
        previewCount: Int
    ) {
        //优化自定义view优化对异常数据的过滤，数据可能是空，也可能数目小于个数
        if (couponList == null || couponList.isEmpty()) {
            return
        }
        // A negative count draws nothing. This guard and the empty-list check keep the loop from
        // indexing into missing data.
        if (previewCount < 0) {
            return
        }
        if (previewCount > 0) {
            for (i in 0 until previewCount) {
                val itemView = CouponAllItemView(context)
                val couponItem = couponList[i]
                // The loop index i is passed to the preview as its position within the group,
                // starting at 0.
                itemView.setupData(couponItem, tabItem, i)
                // Only the last preview drawn receives setBottom(0). Example: with 3 previews that
                // is index 2.
                if (i == previewCount - 1) {
                    itemView.setBottom(0)
                }
                parentLayout?.addView(itemView)
            }
        }
    }

    override fun convert(holder: BaseViewHolder?, item: CouponAllListResultItem?) {
        bindAllListItem(holder, item)
    }

    fun setTabClickListener(tabClickListener: TabClickListener?){
        this.tabClickListener = tabClickListener
    }
}
