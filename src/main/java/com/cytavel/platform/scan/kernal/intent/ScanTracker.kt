/*
 * Defines event names for scan tracking and reports exceptions as custom events grouped under one
 * process-path category. Each event carries the error message plus any extra parameters.
 */
package com.cytavel.platform.scan.kernal.intent

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

object ScanTracker {

    private const val PROCESS_PATH = "scan_process_path"

    const val LOAD_LOTTIE_EXCEPTION = "scan_load_lottie_exception"

    const val SKIN_IMG_DISPLAY = "scan_skin_img_display"

    const val SKIN_GUIDE_DISPLAY = "scan_skin_guide_display"

    @JvmStatic
    fun reportException(exceptionPoint: String, e: Throwable?, map: HashMap<String, String>? = null) {
        UbtTracker.getInstance().track(UbtCustomEvent(exceptionPoint, PROCESS_PATH).apply {
            // A null throwable or a null message is recorded as an empty errorMsg.
            addParam("errorMsg", e?.message ?: "")
            if (map != null && map.isNotEmpty()) {
                addParams(map)
            }
        })
    }
}
