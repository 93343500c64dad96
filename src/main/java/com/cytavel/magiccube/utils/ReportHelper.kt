package com.cytavel.magiccube.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.CustomUbtEvent

/**
 * Sends the renderer's load sessions and errors as custom tracking events, and names the reason
 * of a failure code.
 */
object ReportHelper {
    private const val EVENT_SESSION = "magiccube_load_session"
    private const val EVENT_ERROR = "magiccube_load_error"
    private const val CATEGORY = "magiccube"

    fun getFailReason(code: Int): String {
        return when (code) {
            1001 -> "invalid_url"
            1002 -> "invalid_data"
            1003 -> "context_dead"
            1004 -> "version_unsupported"
            1005 -> "style_download_failed"
            1006 -> "render_failed"
            1007 -> "view_model_parse_failed"
            1008 -> "view_build_failed"
            1009 -> "js_failed"
            else -> "unknown_$code"
        }
    }

    fun reportSession(properties: Map<String, String>) = track(EVENT_SESSION, properties)

    fun reportError(properties: Map<String, String>) = track(EVENT_ERROR, properties)

    private fun track(eventId: String, properties: Map<String, String>) {
        runSafely {
            UbtTracker.getInstance().track(CustomUbtEvent(eventId, CATEGORY).apply {
                putAllBusinessInfo(properties)
            })
        }
    }
}
