package com.cytavel.hotfix.track

import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.server.HelloDataRepo

/**
 * Patch tracking: each event goes to the hotfix server and, when a listener is set, to the app's
 * tracking as the event "hotfix" labelled with the event's type.
 */
class TrackComponent(private val listener: TrackListener?) {

    fun onEvent(event: DiTingTrackEvent) {
        val values = HashMap<String, String>()
        values["releaseId"] = event.releaseId ?: ""
        values["message"] = event.message ?: ""
        values["errorCode"] = event.errorCode.toString()
        listener?.onEvent("hotfix", event.type, values)
    }

    companion object {
        /**
         * Does nothing before the hotfix has been initialised.
         */
        @JvmStatic
        fun track(event: DiTingTrackEvent) {
            if (!HelloHotFix.initialized) return
            HelloHotFix.config.trackComponent.onEvent(event)
            try {
                HelloDataRepo.uploadHotfixInfo(event)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
