/*
 * Sends analytics events for the order list screen through the UbtTracker singleton. The
 * newUiEnabled flag, set in the constructor or by setNewUiEnabled, chooses the event names. When
 * it is true, events go out under NEW_MY_ORDER. When it is false, they go out under
 * platform_APPorder, and trackPageView does nothing. A page view is sent at most once per instance
 * and stores a line value, which the exit event sends again later. Both page events read the tab
 * location from the "orderStatus" extra of the intent.
 */
package com.cytavel.business.order

import android.content.Intent
import com.cytavel.business.order.model.OrderTabInfo
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.user.service.services.orderlist.OrderStatus.ALL_ORDER
import com.cytavel.user.service.services.orderlist.OrderStatus.FINISH_ORDER
import com.cytavel.user.service.services.orderlist.OrderStatus.ONGOING_ORDER
import com.cytavel.user.service.services.orderlist.OrderStatus.UNPAID_ORDER

class MyOrderTracker(
    private var newUiEnabled: Boolean = false,
    val intent: Intent?
) {

    companion object {
        private const val BUSINESS = "MY_ORDER_business"
        private const val INVOICE = "MY_ORDER_invoice"

        private const val BUSINESS_MORE = "MY_ORDER_business_more"
        private const val MORE_BUSINESS = "MY_ORDER_more_business"
        private const val TAB_ALL = "MY_ORDER_tab_all"
        private const val TAB_TOPAY = "MY_ORDER_tab_topay"
        private const val TAB_INPROGRESS = "MY_ORDER_tab_inprogress"
        private const val TAB_DONE = "MY_ORDER_tab_done"

    }

    /**
     * Starts true and is cleared by the first trackPageView call that gets past the newUiEnabled
     * check, so one instance reports at most one page view; nothing sets it back to true.
     */
    private var pageViewPending: Boolean = true
    private var line: Int? = null


    fun setNewUiEnabled(newUiEnabled: Boolean) {
        this.newUiEnabled = newUiEnabled
    }

    fun isNewUiEnabled(): Boolean = newUiEnabled

    private fun trackButtonClick(elementCode: String?) {
        // A null element code is sent as an empty string.
        val clickButtonEvent = ClickButtonEvent("platform", "NEW_MY_ORDER", elementCode.orEmpty())
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun trackTabClick(type: OrderTabInfo?) {
        // Old-UI business click: reported under platform_APPorder with the tab's name, empty when
        // the tab or its name is null.
        val clickButtonEvent = ClickButtonEvent("platform", "platform_APPorder", "platform_tabclick")
        clickButtonEvent.putBusinessInfo("business_name", type?.name.orEmpty())
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    private fun trackBusinessExpose(order: OrderTabInfo?) {
        val exposeEvent = ExposeEvent("platform", "NEW_MY_ORDER", BUSINESS, BUSINESS, 1)
        exposeEvent.putBusinessInfo("business_name", order?.name.orEmpty())
        UbtTracker.getInstance().track(exposeEvent)
    }

    private fun trackPageViewOut() {
        val pageViewOutEvent = PageViewOutEvent("platform", "NEW_MY_ORDER")
        pageViewOutEvent.putBusinessInfo("line", line ?: 99)
        pageViewOutEvent.putBusinessInfo("tab_location", getTabLocation())
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    /**
     * Maps the intent's status to a tab index: all orders 0, unpaid 1, ongoing 2, finished 3, any
     * other status type -1.
     */
    private fun getTabLocation(): Int {
        val currentStatusType = getCurrentStatusType()
        return when (currentStatusType) {
            ALL_ORDER.type -> 0
            UNPAID_ORDER.type -> 1
            ONGOING_ORDER.type -> 2
            FINISH_ORDER.type -> 3
            else -> -1
        }
    }

    private fun getCurrentStatusType(): Int {
        // Matches the "orderStatus" string extra against OrderStatus keys; a null intent, a
        // missing extra or an unknown key all resolve to ALL_ORDER.type, so getTabLocation then
        // returns 0.
        val orderStatus =
            intent?.getStringExtra("orderStatus") ?: ALL_ORDER.key
        return OrderStatus.values().firstOrNull { it.key == orderStatus }?.type ?: ALL_ORDER.type
    }

    fun trackTabUvClick(orderTabInfo: OrderTabInfo?) {
        // tabCode stays null when the tab, its type or the registry entry is missing; the string
        // templates then render it as "null", giving uv_null and click_null.
        val tabCode = orderTabInfo?.type?.let { OrderListRegistry.lowerCaseTypeNames[it] }

        val clickButtonEvent = ClickButtonEvent("platform", "uv_$tabCode", "click_$tabCode")
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    fun trackAppOrderPageView() {
        val pageViewEvent = PageViewEvent("platform", "platform_APPorder")
        UbtTracker.getInstance().track(pageViewEvent)
    }

    fun trackTabSelect(orderTabInfo: OrderTabInfo?) {
        // A null tab or an unmatched type yields an empty element code.
        val tabCode = when (orderTabInfo?.type) {
            ALL_ORDER.type -> TAB_ALL
            UNPAID_ORDER.type -> TAB_TOPAY
            ONGOING_ORDER.type -> TAB_INPROGRESS
            FINISH_ORDER.type -> TAB_DONE
            else -> ""
        }

        trackButtonClick(tabCode)
    }

    fun trackMoreBusinessClick(order: OrderTabInfo?) {
        val clickButtonEvent = ClickButtonEvent("platform", "NEW_MY_ORDER", MORE_BUSINESS)
        clickButtonEvent.putBusinessInfo("business_name", order?.name.orEmpty())
        UbtTracker.getInstance().track(clickButtonEvent)
    }

    fun trackMoreClick() {
        // New UI sends MY_ORDER_business_more under NEW_MY_ORDER; the old UI sends
        // platform_ordermore under platform_APPorder.
        if (newUiEnabled) {
            trackButtonClick(BUSINESS_MORE)
        } else {
            val clickButtonEvent = ClickButtonEvent("platform", "platform_APPorder", "platform_ordermore")
            UbtTracker.getInstance().track(clickButtonEvent)
        }
    }

    fun trackBusinessClick(orderTabInfo: OrderTabInfo?) {
        if (newUiEnabled) {
            val clickButtonEvent = ClickButtonEvent("platform", "NEW_MY_ORDER", BUSINESS)
            clickButtonEvent.putBusinessInfo("business_name", orderTabInfo?.name.orEmpty())
            UbtTracker.getInstance().track(clickButtonEvent)
        } else {
            trackTabClick(orderTabInfo)
        }
    }

    fun trackInvoiceClick() {
        trackButtonClick(INVOICE)
    }

    fun trackMyOrderPageExit() {
        // Under the new UI the exit event repeats the line and tab location of the page view;
        // under the old UI it carries no business info.
        if (newUiEnabled) {
            trackPageViewOut()
        } else {
            val pageViewOutEvent = PageViewOutEvent("platform", "platform_APPorder")
            UbtTracker.getInstance().track(pageViewOutEvent)
        }
    }

    fun trackPageView(status: Int?) {
        if (!newUiEnabled) {
            return
        }

        if (!pageViewPending) {
            return
        }
        pageViewPending = false

        // Null, ALL_ORDER.type and -1 all map to 99; any other status is stored as given and
        // reused by trackPageViewOut.
        line =
            if (ALL_ORDER.type == status || -1 == status) 99 else status ?: 99

        val pageViewEvent = PageViewEvent("platform", "NEW_MY_ORDER")
        pageViewEvent.putBusinessInfo("line", line ?:99)
        // tab_location is read from the intent extra, not from the status argument.
        pageViewEvent.putBusinessInfo("tab_location", getTabLocation())
        UbtTracker.getInstance().track(pageViewEvent)
    }

    fun trackBusinessExposeList(list: List<OrderTabInfo>?) {
        // A null list sends nothing; otherwise one expose event is sent per tab, in list order.
        list?.forEach { trackBusinessExpose(it)}
    }
}
