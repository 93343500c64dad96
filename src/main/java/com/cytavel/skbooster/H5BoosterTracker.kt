/*
 * Sends H5 booster telemetry through UbtTracker as expose events. Each public method picks an
 * event name, often choosing a success or failure name from a Boolean, packs its arguments into a
 * map and passes both to trackEvent. trackEvent adds the name prefix, sets the fixed category and
 * container, and copies each map entry as a string business field.
 */
package com.cytavel.skbooster

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ExposeEvent

object H5BoosterTracker {

    /**
     * Used as both the page id and the module id of every event built in trackEvent.
     */
    const val CONTAINER = "platform_h5Booster_container"

    /**
     * With a null map the event is sent with no business fields. Values go through toString, so a
     * Long duration of 120 is sent as "120".
     */
    private fun trackEvent(eventName: String, map: HashMap<String, Any>? = null) {
        val exposeEvent = ExposeEvent("finance", CONTAINER, "platform_h5Booster_$eventName", CONTAINER, 1)
        map?.forEach { exposeEvent.putBusinessInfo(it.key, it.value.toString()) }
        UbtTracker.getInstance().track(exposeEvent)
    }

    fun trackPreLinkSuccess(preLink: String) {
        trackEvent("preLink_load_success", hashMapOf<String, Any>("preLink" to preLink))
    }

    fun trackHtmlLoadFinish(url: String, time: Long) {
        trackEvent("html_load_finish", hashMapOf<String, Any>("url" to url, "time" to time))
    }

    /**
     * A null url is sent as an empty string, so the url field is always present.
     */
    fun trackHtmlLoadError(url: String?, reason: String) {
        trackEvent("html_load_error", hashMapOf<String, Any>("url" to (url ?: ""), "reason" to reason))
    }

    fun trackCustomSchemeExecute(logic: String, link: String, reason: String) {
        trackEvent("custom_scheme_manager_execute", hashMapOf<String, Any>("logic" to logic, "link" to link, "reason" to reason))
    }

    fun trackHtmlHashEqual(scene: String, html: String, hash: String, updateTime: String) {
        trackEvent("html_hash_equal", hashMapOf<String, Any>("scene" to scene, "html" to html, "hash" to hash, "updateTime" to updateTime))
    }

    /**
     * Example: success=true, scene "coldLaunch" and duration 120 send
     * platform_h5Booster_preLink_config_success with scene=coldLaunch and duration=120.
     */
    fun trackPreLinkConfig(success: Boolean, scene: String, duration: Long) {
        val eventName = if (success) "preLink_config_success" else "preLink_config_fail"
        trackEvent(eventName, hashMapOf<String, Any>("scene" to scene, "duration" to duration))
    }

    /**
     * fromCache selects html_load_cache or html_load_online. HtmlResourceProvider passes an empty
     * reason for cache hits.
     */
    fun trackHtmlLoadSource(fromCache: Boolean, html: String, hash: String, updateTime: String, reason: String) {
        val eventName = if (fromCache) "html_load_cache" else "html_load_online"
        trackEvent(eventName, hashMapOf<String, Any>("html" to html, "hash" to hash, "updateTime" to updateTime, "reason" to reason))
    }

    fun trackHtmlCache(success: Boolean, scene: String, html: String, hash: String, updateTime: String, duration: Long) {
        val eventName = if (success) "html_cache_success" else "html_cache_fail"
        trackEvent(eventName, hashMapOf<String, Any>("scene" to scene, "html" to html, "hash" to hash, "updateTime" to updateTime, "duration" to duration))
    }

    fun trackHtmlCacheRead(success: Boolean, scene: String, html: String, hash: String, updateTime: String, duration: Long) {
        val eventName = if (success) "html_cache_read_success" else "html_cache_read_fail"
        trackEvent(eventName, hashMapOf<String, Any>("scene" to scene, "html" to html, "hash" to hash, "updateTime" to updateTime, "duration" to duration))
    }
}
