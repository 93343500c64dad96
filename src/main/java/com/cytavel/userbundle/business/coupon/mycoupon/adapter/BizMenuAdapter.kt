/*
 * Draws a row of coupon tab chips and highlights the one whose code matches the stored selected
 * code. The adapter calls convert for each row, and convert hands off to bindTab, which styles the
 * row from that shared selection. When setSelectedTabCode replaces the selection, every row is
 * redrawn, so the highlight moves without rebuilding the list.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.adapter

import android.graphics.Typeface
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.coupon.mycoupon.model.entity.CouponTabItem

internal class BizMenuAdapter(dataList: List<CouponTabItem>?, couponTabCode: Int) :
    BaseQuickAdapter<CouponTabItem, BaseViewHolder>(R.layout.uisdk_user_item_biz_menu, dataList) {
    /**
     * Code of the highlighted tab. It starts at 0 and init overwrites it with the constructor
     * value, so the first bind already uses the caller's choice.
     */
    private var selectedTabCode = 0

    init {
        selectedTabCode = couponTabCode
    }

    fun setSelectedTabCode(selectedTabCode: Int) {
        this.selectedTabCode = selectedTabCode
        // Each row's style depends on this one shared value. A full refresh is needed because both
        // the old and the new highlighted rows must be rebound.
        notifyDataSetChanged()
    }


    /**
     * 业务线Tab适配
     *
     * @param holder
     * @param item
     */
    protected fun bindTab(holder: BaseViewHolder?, item: CouponTabItem?) {
        if (holder == null) {
            return
        }
        if (item == null) {
            // A null item sends the row to ViewUtils2.reset and skips binding. A real item goes
            // through ViewUtils2.setup before its text and style are applied.
            ViewUtils2.reset(holder.itemView)
            return
        }
        ViewUtils2.setup(holder.itemView)
        val activity = holder.itemView.context
        val tvName = holder.getView<TextView>(R.id.tv_name)
        tvName.text = item.couponTabName
        val textColorId: Int
        // Example: with selectedTabCode 3, the item whose couponTabCode is 3 gets bold text, the
        // black background and brand yellow text. Every other item gets normal weight, the light
        // gray background and black text.
        if (selectedTabCode == item.couponTabCode) {
            tvName.setTypeface(null, Typeface.BOLD)
            tvName.setBackgroundResource(R.drawable.user_black_append_background)
            textColorId = R.color.brand_yellow
        } else {
            tvName.setTypeface(null, Typeface.NORMAL)
            tvName.setBackgroundResource(R.drawable.user_light_gray_append_background)
            textColorId = R.color.black
        }
        tvName.setTextColor(
            ContextCompat.getColor(
                activity,
                textColorId
            )
        )
    }

    override fun convert(holder: BaseViewHolder?, tabItem: CouponTabItem?) {
        bindTab(holder, tabItem)
    }
}
