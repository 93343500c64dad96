package com.cytavel.advertbundle.utils

import com.cytavel.bundlelibrary.ubt.UbtUtil

/**
 * The marketing pages' tracking: page views, clicks and custom events under a category, with the
 * page's business info (null sends none).
 */
object AdTrackUtil {

    @JvmStatic
    fun trackPageView(category: String, pageId: String, businessInfo: HashMap<String, String>?) {
        UbtUtil.addPageView(pageId, category, businessInfo)
    }

    @JvmStatic
    fun trackClick(category: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?) {
        UbtUtil.addClickBtn(pageId, buttonName, category, businessInfo)
    }

    @JvmStatic
    fun onClickEvent(category: String, pageId: String, buttonName: String, businessInfo: HashMap<String, String>?) {
        trackClick(category, pageId, buttonName, businessInfo)
    }

    @JvmStatic
    fun trackEvent(category: String, eventId: String, businessInfo: HashMap<String, String>?) {
        UbtUtil.addCustomEvent(eventId, category, businessInfo)
    }

    @JvmStatic
    fun trackExposeEvent(category: String, pageId: String, moduleId: String, contentId: String, businessInfo: HashMap<String, String>?) {
        UbtUtil.addModelExposeEvent(category, pageId, moduleId, contentId, businessInfo)
    }
}
