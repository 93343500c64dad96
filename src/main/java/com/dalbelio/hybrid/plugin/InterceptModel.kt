/*
 * Holds one interception config, with URL matching by prefix and a reaction once a URL is blocked.
 * isMatch uses the comma-separated disableSchemes prefixes, or two built-in prefixes when that
 * string is empty. postIntercept shows the optional tip and then reports an exposure event
 * carrying the IDs and the URL.
 */
package com.dalbelio.hybrid.plugin

import android.content.Context

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.ui.widget.HMUIToast

data class InterceptModel(
        var disableExternalLinks: Boolean = false,
        var disableExternalTips: String = "",
        var pageId: String = "",
        var moduleId: String = "",
        var productId: String = "",
        var categoryId: String = "",
        var contentId: String = "",
        var disableSchemes: String= ""
) {

    /**
     * Example: " a: , ,b:" becomes ["a:", "b:"], so "b:x" matches. A value made only of commas and
     * spaces yields no prefixes and matches nothing; it does not fall back to the built-in pair.
     */
    fun isMatch(url: String): Boolean {
        if (disableSchemes.isNotEmpty()) {
            val array = disableSchemes.split(",").map { it.trim() }.filter { it.isNotEmpty() }
            if (array.isNotEmpty()) {
                for (s in array) {
                    if (url.startsWith(s)) {
                        return true
                    }
                }
                return false
            }
            return false
        } else {
            return url.startsWith("weixin:") || url.startsWith("wxwork:")
        }
    }

    fun postIntercept(context: Context, url: String) {
        // A failing toast is swallowed so the tracking event below is still sent.
        try {
            if (disableExternalTips.isNotEmpty()) {
                HMUIToast.toast(context, disableExternalTips)
            }
        } catch (e: Exception) {
        }
        ExposeEvent(categoryId, pageId, moduleId, contentId, 1).let {
            it.putBusinessInfo("isNative", "1")
            it.putBusinessInfo("link", url)
            it.putBusinessInfo("productId", productId)
            UbtTracker.getInstance().track(it)
        }
    }
}
