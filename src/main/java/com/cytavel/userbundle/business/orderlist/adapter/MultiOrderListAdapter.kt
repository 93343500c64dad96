/*
 * Backs an order list that mixes three row kinds by item type: 0 for ordinary orders using
 * layoutResId, 1 for a promotional perception row, and -99999 for a footer that gets no binding.
 * Every list passed to setNewData or addData goes through filterBlockedOrders, which drops
 * perception rows while a close time saved in shared preferences is less than fifteen days old.
 * Closing a perception row saves that time, removes the row and refreshes the list, so later data
 * loads keep it hidden. Order rows build their time text through the three private formatting
 * helpers.
 */
package com.cytavel.userbundle.business.orderlist.adapter

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.throttle.ViewUtils2
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.magiccube.utils.isNotBlankString
import com.cytavel.publicbundle.logger.Logger2
import com.cytavel.publicbundle.storage.SharedPrefsHelper
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.R
import com.cytavel.userbundle.business.orderlist.model.Order
import com.cytavel.userbundle.business.orderlist.view.OrderContentView
import com.cytavel.userbundle.utils.DateCheckUtils
import com.cytavel.userbundle.utils.DateTextUtils
import java.text.SimpleDateFormat
import java.util.Locale

class MultiOrderListAdapter(
    var layoutResId: Int,
    data: List<Order>?
) :
    BaseMultiItemQuickAdapter<Order, BaseViewHolder>(data) {

    companion object {
        /**
         * Shared-preferences key holding the millisecond time at which a perception row was last
         * closed.
         */
        const val SVIP_SCENE_KEY = "svip_scene_item"
        /**
         * 15 × 24 × 3600 × 1000 = 1,296,000,000 ms, which still fits in an Int.
         */
        const val FIFTEEN_DAYS_MS = 15 * 24 * 3600 * 1000

        /**
         * Opens item.skipUrl through UrlRouter and records a click event with the scene name. If
         * the URL is blank, the click does nothing and is not tracked.
         */
        private fun onPerceptionClick(item: Order, mivGoods: ImageView, view: View) {
            if (item.skipUrl.isNotBlankString()) {
                UrlRouter.from(mivGoods.context).url(item.skipUrl)
                    .start()

                val event = ClickButtonEvent("platform", "NEW_MY_ORDER", "myorder_perception")
                event.putBusinessInfo("perception_name", item.sceneName)
                UbtTracker.getInstance().track(event)
            }
        }

        /**
         * The close time is saved before the row is removed, so any later setNewData or addData
         * filters perception rows out. Only this item leaves the current list. Any exception is
         * caught and printed, so a failure partway through skips the remaining steps instead of
         * crashing the click.
         */
        private fun onPerceptionCloseClick(
            multiOrderListAdapter: MultiOrderListAdapter,
            item: Order,
            layout1: ViewGroup,
            view: View
        ) {
            try {
                multiOrderListAdapter.saveSceneShownTime()
                multiOrderListAdapter.data.remove(item)
                multiOrderListAdapter.notifyDataSetChanged()

                HMUIToast.toast(layout1.context, "15天内不再展示")

                val event = ClickButtonEvent(
                    "platform",
                    "NEW_MY_ORDER",
                    "myorder_perception_close"
                )
                UbtTracker.getInstance().track(event)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Maps item types to layouts. convert binds only types 0 and 1, so the -99999 footer shows its
     * layout as inflated.
     */
    init {
        addItemType(0, layoutResId)
        addItemType(1, R.layout.ub_user_order_item_perception)
        addItemType(-99999, R.layout.ub_user_order_list_footer)
    }

    /**
     * Formats epoch milliseconds as yyyy-MM-dd HH:mm in the China locale. For today or tomorrow,
     * the date part is swapped for a localized label: the text after the first space is the HH:mm
     * part, so a time today at 09:30 becomes the today label, a space, then 09:30. Any exception
     * yields an empty string.
     */
    private fun formatTime(it: Long): String {
        return try {
            val date =
                SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(it)
            val split = date.indexOf(" ")

            if (DateCheckUtils.isToday(it)) {
                "${mContext.getString(R.string.ub_user_order_income_today)} ${
                    date.substring(
                        split + 1,
                        date.length
                    )
                }"
            } else if (DateCheckUtils.isTomorrow(it)) {
                "${mContext.getString(R.string.ub_user_order_income_tomorrow)} ${
                    date.substring(
                        split + 1,
                        date.length
                    )
                }"
            } else {
                date
            }
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Parses createTime as epoch milliseconds and passes it to DateTextUtils. A non-numeric string
     * or a null result both give an empty string.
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
     * With both bounds positive, equal bounds show one time. Bounds on the same day show the full
     * start, a dash, then the end as HH:mm; for example, today 09:00 to 11:30 gives the today
     * label 09:00-11:30. Otherwise both ends are fully formatted. If either bound is zero or
     * negative, createTime is used instead, and a parse failure gives an empty string.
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

    /**
     * Appended pages are filtered just like a full replacement, so a perception row on a later
     * page is also held back.
     */
    override fun addData(newData: Collection<Order>) {
        super.addData(filterBlockedOrders(newData))
    }

    override fun convert(helper: BaseViewHolder, item: Order) {
        when (item.itemType) {
            0 -> bindOrder(helper, item)
            1 -> bindPerception(helper, item)
        }
    }

    override fun setNewData(data: List<Order>?) {
        super.setNewData(filterBlockedOrders(data))
    }

    /**
     * Replaces the list only when the adapter already holds rows and the new list is non-empty;
     * otherwise nothing changes. The replacement goes through setNewData and is therefore
     * filtered.
     */
    fun setDataIfEmpty(list: List<Order>) {
        val datas = getData()
        if (!datas.isNullOrEmpty() && list.isNotEmpty()) {
            setNewData(list)
        }
    }

    // Perception items stay hidden for 15 days after the user closed one
    private fun filterBlockedOrders(collection: Collection<Order>?): MutableList<Order> {
        // Always returns a new list, and a null collection yields an empty one. Non-perception
        // rows pass unchanged and in order.
        val list: MutableList<Order> = ArrayList()
        if (collection != null) {
            for (it in collection) {
                if (it.itemType == 1) {
                    // The stored time defaults to 0, so with nothing saved the difference is the
                    // whole current epoch time and nothing is blocked. For example, a close 3 days
                    // ago gives 259,200,000 ms, which is below the limit, so the row is skipped.
                    // The preference is read once per perception row.
                    val isBlocking = (System.currentTimeMillis() - getSceneShownTime() <
                        FIFTEEN_DAYS_MS)
                    if (isBlocking) {
                        Logger2.debug(
                            "orderList",
                            "isBlocking. it:$it"
                        )
                        continue
                    }
                }
                list.add(it)
            }
        }
        return list
    }

    private fun saveSceneShownTime() {
        SharedPrefsHelper.getInstance(mContext)
            .putLong(SVIP_SCENE_KEY, System.currentTimeMillis())
    }

    private fun getSceneShownTime(): Long {
        return SharedPrefsHelper.getInstance(mContext)
            .getLong(SVIP_SCENE_KEY, 0L)
    }

    /**
     * Each optional view is either filled and shown or hidden, and the refund tag is hidden first,
     * so a recycled holder never keeps the previous row's state.
     */
    private fun bindOrder(helper: BaseViewHolder, item: Order) {
        val llOrderContent = helper.getView<OrderContentView>(R.id.ll_ub_user_order_content)
        llOrderContent.setItems(item.orderDetail)
        val money = helper.getView<TextView>(R.id.tv_ub_user_order_money)
        if (item.money.isNullOrEmpty()) {
            ViewUtils2.hide(money)
        } else {
            ViewUtils2.show(money)
            money.text = mContext.getString(R.string.ub_user_order_money, item.money)
        }
        // Business type 21 shows a start-end range with createTime as the fallback; all other
        // types format createTime through DateTextUtils.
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
                // Color.parseColor throws on a null or malformed string, which falls back to the
                // dark color.
                setTextColor(Color.parseColor(item.statusColor))
            } catch (e: Exception) {
                setTextColor(ViewUtils2.getColor(this, R.color.dark))
            }
        }

        val tvRefundTag = helper.getView<TextView>(R.id.tv_ub_user_order_refund_tag)
        ViewUtils2.hide(tvRefundTag)
        // Only the first REFUND tag is used, because the return leaves bindOrder entirely. A
        // REFUND tag with empty text keeps the view hidden but still sets its color.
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
     * The exposure event is sent on every bind, so a row that is bound again while scrolling is
     * reported again.
     */
    private fun bindPerception(helper: BaseViewHolder, item: Order) {
        val exposeEvent =
            ExposeEvent(
                "platform",
                "NEW_MY_ORDER",
                "myorder_perception",
                "myorder_perception",
                1
            )
        exposeEvent.putBusinessInfo("perception_name", item.sceneName)
        UbtTracker.getInstance().track(exposeEvent)

        val mivGoods = helper.getView<ImageView>(R.id.miv_ub_user_order_perception)
        item.showContext?.let {
            Glide.with(mivGoods.context).load(it).into(mivGoods)
        }
        mivGoods.setOnClickListener {
            onPerceptionClick(
                item,
                mivGoods,
                it
            )
        }

        val layout1 = helper.getView<ViewGroup>(R.id.fl_ub_user_order_perception_group)
        // A click on the group container closes the row. `this` is the adapter, passed because the
        // close handler sits in the companion object.
        layout1.setOnClickListener {
            onPerceptionCloseClick(
                this,
                item,
                layout1,
                it
            )
        }
    }
}
