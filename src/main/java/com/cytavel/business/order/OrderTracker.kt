/*
 * Sends order-page analytics events through HiUBT. The newUIGrayHit flag picks between two event
 * families. When it is set, events go under NEW_MY_ORDER and the page view and page-out events
 * carry line and tab_location. When it is not set, events go under platform_APPorder. tab_location
 * comes from the "orderStatus" string extra of the given intent. trackPageView stores the line
 * that trackPageOut later reports.
 */
package com.cytavel.business.order

import android.content.Intent
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.user.service.services.orderlist.OrderStatus

class OrderTracker(private var newUIGrayHit: Boolean = false, val intent: Intent?) {

    companion object {
        private const val TAB_ALL = "MY_ORDER_tab_all"
        private const val TAB_DONE = "MY_ORDER_tab_done"
        private const val TAB_IN_PROGRESS = "MY_ORDER_tab_inprogress"
        private const val TAB_TO_PAY = "MY_ORDER_tab_topay"

        private const val BUSINESS = "MY_ORDER_business"
        private const val INVOICE = "MY_ORDER_invoice"
        private const val BUSINESS_MORE = "MY_ORDER_business_more"
        private const val MORE_BUSINESS = "MY_ORDER_more_business"
    }

    /**
     * Stays null until trackPageView reports, and trackPageOut then sends 99 in its place.
     */
    private var currentLine: Int? = null

    // the new-UI page view is reported only once
    private var pageViewPending = true

    fun isNewUIEnabled(): Boolean {
        return newUIGrayHit
    }

    fun setNewUIEnabled(newUIGrayHit: Boolean) {
        this.newUIGrayHit = newUIGrayHit
    }

    private fun getOrderStatusType(): Int {
        // A missing intent, missing extra or unknown key falls back to ALL_ORDER, so "xyz" gives
        // ALL_ORDER.type and tab location 0.
        val orderStatus = intent?.getStringExtra("orderStatus") ?: OrderStatus.ALL_ORDER.key
        return OrderStatus.values().find { it.key == orderStatus }?.type
            ?: OrderStatus.ALL_ORDER.type
    }

    /**
     * Maps the status type to a tab index: all is 0, unpaid is 1, ongoing is 2 and finished is 3.
     * Any other type gives -1.
     */
    private fun getTabLocation() = when (getOrderStatusType()) {
        OrderStatus.ALL_ORDER.type -> 0
        OrderStatus.UNPAID_ORDER.type -> 1
        OrderStatus.ONGOING_ORDER.type -> 2
        OrderStatus.FINISH_ORDER.type -> 3
        else -> -1
    }


    private fun trackClick(type: String?) {

        // A null type is sent as an empty element name.
        val clickButton = ClickButtonEvent("platform", "NEW_MY_ORDER", type ?: "")
        HiUBT.getInstance().track(clickButton)
    }

    private fun trackPageOut() {
        HiUBT.getInstance().track(
            PageViewOutEvent("platform", "NEW_MY_ORDER").putBusinessInfo("line", currentLine ?: 99)
                .putBusinessInfo("tab_location", getTabLocation())
        )
    }

    fun trackTabSelect(tabInfo: OrderTabInfo?) {
        // A null tab or an unmatched type falls to "", which trackClick sends as is.
        val type = when (tabInfo?.type) {
            OrderStatus.ALL_ORDER.type -> TAB_ALL
            OrderStatus.UNPAID_ORDER.type -> TAB_TO_PAY
            OrderStatus.ONGOING_ORDER.type -> TAB_IN_PROGRESS
            OrderStatus.FINISH_ORDER.type -> TAB_DONE
            else -> ""
        }

        trackClick(type)
    }

    private fun trackTabClick(tabInfo: OrderTabInfo?) {
        HiUBT.getInstance().track(
            ClickButtonEvent("platform", "platform_APPorder", "platform_tabclick")
                .putBusinessInfo("business_name", tabInfo?.name ?: "")
        )
    }

    private fun trackBusinessExpose(tabInfo: OrderTabInfo?) {
        HiUBT.getInstance().track(
            ExposeEvent("platform", "NEW_MY_ORDER", BUSINESS, BUSINESS, 1)
                .putBusinessInfo("business_name", tabInfo?.name ?: "")
        )
    }

    fun trackPageView(lineParam: Int?) {
        // Returning here leaves pageViewPending true, so a call made after setNewUIEnabled(true)
        // can still report.
        if (!newUIGrayHit) {
            return
        }
        if (!pageViewPending) return
        // The flag is cleared before tracking, so only the first call made while the flag is set
        // sends an event.
        pageViewPending = false
        // The ALL_ORDER type, -1 and null all become 99, and other values pass through, so 4 stays
        // 4.
        val line = if (OrderStatus.ALL_ORDER.type == lineParam || -1 == lineParam) 99 else lineParam ?: 99
        currentLine = line
        HiUBT.getInstance()
            .track(
                PageViewEvent("platform", "NEW_MY_ORDER")
                    .putBusinessInfo("line", line)
                    .putBusinessInfo("tab_location", getTabLocation())
            )
    }

    fun trackTabExposures(tabInfos: List<OrderTabInfo>?) {
        tabInfos?.forEach { trackBusinessExpose(it) }
    }

    fun trackBusinessClick(tabInfo: OrderTabInfo?) {
        // The new UI reports a business click under NEW_MY_ORDER, while the old path uses the
        // platform_tabclick event.
        if (newUIGrayHit) {
            HiUBT.getInstance().track(
                ClickButtonEvent("platform", "NEW_MY_ORDER", BUSINESS)
                    .putBusinessInfo("business_name", tabInfo?.name ?: "")
            )
        } else {
            trackTabClick(tabInfo)
        }
    }


    fun trackPageExit() {
        // The new-UI exit event also carries the stored line and the current tab_location.
        if (newUIGrayHit) {
            trackPageOut()
            return
        }
        HiUBT.getInstance().track(PageViewOutEvent("platform", "platform_APPorder"))
    }

    fun trackBizUv(orderTabInfo: OrderTabInfo?) {
        // For type 2 this yields uv_ev_bike and click_ev_bike. A null tab, or a type with no table
        // entry, makes type null, and string templates print that as "null".
        val type = orderTabInfo?.let { NewOrderListServiceManager.lowerTypeNames[it.type] }

        HiUBT.getInstance().track(ClickButtonEvent("platform", "uv_$type", "click_$type"))
    }


    fun trackPageEnter() {
        HiUBT.getInstance().track(PageViewEvent("platform", "platform_APPorder"))
    }

    fun trackMoreBusinessClick(info: OrderTabInfo?) {
        val builder = ClickButtonEvent("platform", "NEW_MY_ORDER", MORE_BUSINESS)
            .putBusinessInfo("business_name", info?.name ?: "")
        HiUBT.getInstance().track(builder)
    }

    fun trackMoreClick() {
        if (newUIGrayHit) {
            // The new-UI path reports through trackClick, which uses the NEW_MY_ORDER page.
            trackClick(BUSINESS_MORE)
            return
        }
        HiUBT.getInstance().track(ClickButtonEvent("platform", "platform_APPorder", "platform_ordermore"))
    }

    fun trackInvoiceClick() {
        // Unlike the other click methods, this one ignores newUIGrayHit and always reports under
        // NEW_MY_ORDER.
        trackClick(INVOICE)
    }
}
