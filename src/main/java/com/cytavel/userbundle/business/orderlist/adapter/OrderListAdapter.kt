/*
 * Binds a single-type list of orders. Each row shows order details, amounts, a time line, a status
 * and an optional refund tag. There are no perception rows, footer type or fifteen-day filtering,
 * so data given to setNewData or addData is shown as is. bindItem picks the time text from the
 * three private formatting helpers according to the order's business type, and every optional view
 * is either filled or hidden on each bind.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.throttle.ViewUtils2
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.DateCheckUtils
import com.cytavel.userbundle.utils.DateTextUtils
import java.text.SimpleDateFormat
import java.util.Locale

class OrderListAdapter(layoutResId: Int, data: List<Order>?) :
    BaseQuickAdapter<Order, BaseViewHolder>(layoutResId, data) {

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the China locale. For today or tomorrow,
     * the date part is replaced by a localized label followed by the HH:mm text after the first
     * space, such as the today label then 18:45. Any exception gives an empty string.
     */
    private fun formatTime(it: Long): String {
        return try {
            val date =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(it)
            val split = date.indexOf(" ")

            if (DateCheckUtils.isToday(it)) {
                "${mContext.getString(R.string.ub_user_order_income_today)} ${date.substring(split + 1, date.length)}"
            } else if (DateCheckUtils.isTomorrow(it)) {
                "${mContext.getString(R.string.ub_user_order_income_tomorrow)} ${date.substring(split + 1, date.length)}"
            } else {
                date
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * createTime must be numeric epoch milliseconds. A parse failure or a null result from
     * DateTextUtils gives an empty string.
     */
    private fun formatDateString(createTime: String): String {
        return try {
            val dateString = DateTextUtils.formatDate(createTime.toLong()) ?: ""
            dateString
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Requires both bounds to be positive. Equal bounds show one time, and same-day bounds show
     * the full start, a dash and the end as HH:mm, such as the tomorrow label 10:00-12:00. Any
     * other pair shows two full times. A zero or negative bound falls back to createTime, and
     * unparsable input yields an empty string.
     */
    private fun formatTimeRange(createTime: String, startTime: Long, endTime: Long): String {
        return try {
            if (startTime > 0 && endTime > 0) {
                when {
                    startTime == endTime -> formatTime(startTime)
                    DateCheckUtils.isSameDay(startTime, endTime) -> "${formatTime(startTime)}-${SimpleDateFormat(
                        "HH:mm",
                        Locale.CHINA
                    ).format(
                        endTime
                    )}"
                    else -> "${formatTime(startTime)}-${formatTime(endTime)}"
                }
            } else {
                formatTime(createTime.toLong())
            }
        } catch (e: Exception) {
            ""
        }
    }


    override fun convert(helper: BaseViewHolder, item: Order) {
        bindItem(helper, item)
    }

    /**
     * Money and remark are hidden when null or empty, other money and pay explanation when empty.
     * Hiding in the empty case keeps recycled views from showing a previous order's text.
     */
    private fun bindItem(helper: BaseViewHolder, item: Order) {
        val llOrderContent = helper.getView<OrderContentView>(R.id.ll_ub_user_order_content)
        llOrderContent.setItems(item.orderDetail)
        val money = helper.getView<TextView>(R.id.tv_ub_user_order_money)
        if (item.money.isNullOrEmpty()) {
            ViewUtils2.hide(money)
        } else {
            ViewUtils2.show(money)
            money.text = mContext.getString(R.string.ub_user_order_money, item.money)
        }
        // Business type 21 uses the start-end range; every other type formats createTime through
        // DateTextUtils.
        val time = if (item.businessType == 21) {
            formatTimeRange(item.createTime, item.startTime, item.endTime)
        } else {
            formatDateString(item.createTime)
        }
        helper.getView<TextView>(R.id.tv_ub_user_order_time).text = mContext.getString(
            R.string.ub_user_order_sub_title,
            time,
            item.businessText
        )

        val otherMoney = helper.getView<TextView>(R.id.tv_ub_user_order_other_money)
        if (item.otherMoney.isEmpty()) {
            ViewUtils2.hide(otherMoney)
        } else {
            otherMoney.text = item.otherMoney
            ViewUtils2.show(otherMoney)
        }

        val payExplanation = helper.getView<TextView>(R.id.tv_ub_user_order_pay_explanation)
        if (item.payExplanation.isEmpty()) {
            ViewUtils2.hide(payExplanation)
        } else {
            payExplanation.text = item.payExplanation
            ViewUtils2.show(payExplanation)
        }

        val remark = helper.getView<TextView>(R.id.tv_ub_user_order_remark)
        if (item.remark.isNullOrEmpty()) {
            ViewUtils2.hide(remark)
        } else {
            remark.text = item.remark
            ViewUtils2.show(remark)
        }

        helper.getView<TextView>(R.id.tv_ub_user_order_status).run {
            text = item.statusText
            try {
                // A null or malformed color makes parseColor throw, which selects the dark color.
                setTextColor(Color.parseColor(item.statusColor))
            } catch (e: Exception) {
                setTextColor(ViewUtils2.getColor(this, R.color.dark))
            }
        }

        // Hidden first on every bind, then shown only for the first REFUND tag with text; the
        // return ends bindItem after that tag.
        val tvRefundTag = helper.getView<TextView>(R.id.tv_ub_user_order_refund_tag)
        ViewUtils2.hide(tvRefundTag)
        item.tags?.forEach {
            if (it.tagType == "REFUND") {
                if (!it.text.isNullOrEmpty()) {
                    tvRefundTag.text = it.text
                    ViewUtils2.show(tvRefundTag)
                }
                try {
                    if (!it.textColor.isNullOrEmpty()) {
                        tvRefundTag.setTextColor(Color.parseColor(it.textColor))
                    } else {
                        tvRefundTag.setTextColor(ViewUtils2.getColor(tvRefundTag, R.color.dark))
                    }
                } catch (e: Exception) {
                    tvRefundTag.setTextColor(ViewUtils2.getColor(tvRefundTag, R.color.dark))
                }
                return
            }
        }
    }

    /**
     * Replaces the list only when the adapter already has rows and the new list is non-empty. An
     * empty adapter or an empty list leaves everything unchanged.
     */
    fun setDataIfEmpty(list: List<Order>) {
        val datas = getData()
        if (!datas.isNullOrEmpty() && list.isNotEmpty()) {
            setNewData(list)
        }
    }
}
