/*
 * Turns the driver-auth descriptors into hiubt events and hands them to the UbtTracker singleton.
 * Page-view, page-leave, exposure and click each map to their own event class, which reads the
 * descriptor's ids. The vararg variants first fold their pairs into a HashMap of business info.
 * The Hash variants pass the caller's map to putAllBusinessInfo as given.
 */
package com.alnovel.business.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.alnovel.business.ubt.event.DriverAuthClickEvent
import com.alnovel.business.ubt.event.DriverAuthExposeEvent
import com.alnovel.business.ubt.event.DriverAuthPageOutEvent
import com.alnovel.business.ubt.event.DriverDriverAuthPageEvent

object DriverAuthUbt {
    /**
     * This category is shared with the retention-alert clicks in DriverAuthClickUbtLogValues.
     */
    internal const val HITCH_NEW_UBT_CATEGORY = "hitch"

    fun trackPage(event: DriverDriverAuthPageEvent, vararg params: Pair<String, String>) {
        val ubtEvent = PageViewEvent(event.categoryId, event.pageId).apply {
            // arrayOf(*params) spreads the vararg into an array so that the Array extension
            // toHashMap below applies. Calling with no pairs yields an empty map.
            putAllBusinessInfo(arrayOf(*params).toHashMap())
        }

        trackEvent(ubtEvent)
    }

    fun trackPageHash(event: DriverDriverAuthPageEvent, params: HashMap<String, String>) {
        val ubtEvent = PageViewEvent(event.categoryId, event.pageId).putAllBusinessInfo(params)

        trackEvent(ubtEvent)
    }

    fun trackPageOutHash(event: DriverAuthPageOutEvent, params: HashMap<String, String>) {
        val ubtEvent = PageViewOutEvent(event.categoryId, event.pageId).putAllBusinessInfo(params)

        trackEvent(ubtEvent)
    }

    fun trackExpose(event: DriverAuthExposeEvent, vararg params: Pair<String, String>) {
        val ubtEvent = ExposeEvent(event.categoryId, event.pageId, event.moduleId, event.contentId, event.exposureTimes).apply {
            putAllBusinessInfo(arrayOf(*params).toHashMap())
        }

        trackEvent(ubtEvent)
    }

    fun trackClick(event: DriverAuthClickEvent, vararg params: Pair<String, String>) {
        val ubtEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).apply {
            putAllBusinessInfo(arrayOf(*params).toHashMap())
        }

        trackEvent(ubtEvent)
    }

    fun trackClickHash(event: DriverAuthClickEvent, params: HashMap<String, String>) {
        val ubtEvent = ClickButtonEvent(event.categoryId, event.pageId, event.buttonName).putAllBusinessInfo(params)

        trackEvent(ubtEvent)
    }

    /**
     * This is the single exit for all six public track functions, so changing the tracker means
     * changing only this line.
     */
    private fun trackEvent(event: BaseUbtEvent) {
        UbtTracker.getInstance().track(event)
    }

    // Pairs with a null value are skipped
    private fun Array<out Pair<String, Any?>>.toHashMap(): HashMap<String, String> {
        val map = HashMap<String, String>()

        // Later pairs overwrite earlier ones that have the same key: ("a","1") followed by
        // ("a","2") leaves a=2. Values are stored through toString, so non-string values are
        // stored as their text.
        for (pair in this) {
            pair.apply {
                second?.let { map[first] = it.toString() }
            }
        }

        return map
    }
}
