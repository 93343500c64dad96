/*
 * Builds behaviour-tracking events (page views, page exits, custom events, button clicks and
 * exposures) and passes each to the shared UbtTracker instance. Every method creates one event,
 * copies an optional business-info map into it when one is given, then calls track, keeping no
 * state between calls. Methods that take a categoryId let the caller choose the category. The
 * platform variants fix it to CATEGORY_PLATFORM or CATEGORY_PLATFORM_NEW.
 */
package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

object UbtUtil {

    /**
     * 平台bundle的categoryId
     */
    const val CATEGORY_PLATFORM = "平台"

    /**
     * JvmStatic lets Java callers write UbtUtil.addPageView(...) without going through INSTANCE.
     */
    @JvmStatic
    fun addPageView(pageID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        val pageViewEvent = PageViewEvent(categoryId, pageID)
        // A null map skips the copy, so the event carries only its category and page ID.
        businessInfo?.let {
            pageViewEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(pageViewEvent)
    }

    @JvmStatic
    fun addCustomEvent(eventID: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        val customUbtEvent = CustomUbtEvent(eventID, categoryId)
        businessInfo?.let {
            customUbtEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(customUbtEvent)
    }

    @JvmStatic
    fun addClickBtn(pageID: String, buttonName: String, categoryId: String, businessInfo: HashMap<String, String>? = null) {
        val btnClickUbtEvent = ClickButtonEvent(categoryId, pageID, buttonName)
        businessInfo?.let {
            btnClickUbtEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(btnClickUbtEvent)
    }

    @JvmStatic
    fun addModelExposeEvent(
        categoryId: String,
        pageId: String,
        moduleId: String,
        contentId: String,
        businessInfo: HashMap<String, String>? = null
    ) {
        // The exposure count is fixed at 1 here, whereas addPlatformExposeEvent lets the caller
        // pass it.
        val exposeEvent = ExposeEvent(categoryId, pageId, moduleId, contentId, 1)
        businessInfo?.let {
            exposeEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(exposeEvent)
    }

    @JvmStatic
    fun addPlatformPageView(pageID: String, businessInfo: HashMap<String, String>? = null) {
        val pageViewEvent = PageViewEvent(CATEGORY_PLATFORM, pageID)
        businessInfo?.let {
            pageViewEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(pageViewEvent)
    }

    @JvmStatic
    fun addPlatformPageViewOut(pageID: String, businessInfo: HashMap<String, String>? = null) {
        val pageViewOutEvent = PageViewOutEvent(CATEGORY_PLATFORM, pageID)
        businessInfo?.let {
            pageViewOutEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(pageViewOutEvent)
    }

    @JvmStatic
    fun addPlatformCustomEvent(eventID: String, businessInfo: HashMap<String, String>? = null) {
        // The platform page view, page exit and click methods use CATEGORY_PLATFORM, but this one
        // uses CATEGORY_PLATFORM_NEW.
        val customUbtEvent = CustomUbtEvent(eventID, CATEGORY_PLATFORM_NEW)
        businessInfo?.let {
            customUbtEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(customUbtEvent)
    }

    @JvmStatic
    fun addPlatformClickBtn(pageID: String, buttonName: String, businessInfo: HashMap<String, String>? = null) {
        val btnClickUbtEvent = ClickButtonEvent(CATEGORY_PLATFORM, pageID, buttonName)
        businessInfo?.let {
            btnClickUbtEvent.putAllBusinessInfo(it)
        }
        UbtTracker.getInstance().track(btnClickUbtEvent)
    }

    @JvmStatic
    fun addPlatformExposeEvent(
        pageID: String,
        moduleId: String,
        contentId: String,
        exposureTimes: Int = 0
    ) {
        // No business info can be attached here, and exposureTimes is 0 when the caller omits it.
        val exposeEvent = ExposeEvent(CATEGORY_PLATFORM_NEW, pageID, moduleId, contentId, exposureTimes)
        UbtTracker.getInstance().track(exposeEvent)
    }

    /**
     * The second category value, shared by the platform custom and exposure events and by
     * trackUrlClick.
     */
    const val CATEGORY_PLATFORM_NEW = "platform"
}
