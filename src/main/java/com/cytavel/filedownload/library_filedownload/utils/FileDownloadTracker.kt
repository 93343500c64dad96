package com.cytavel.filedownload.library_filedownload.utils

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/**
 * Tracking of dynamic feature modules: one load event per module, "1" when it loaded and "0"
 * with the reason when it failed.
 */
object FileDownloadTracker {

    fun dynamicModuleLoadEvent(moduleName: String?, status: String, params: HashMap<String, String>, msg: String?) {
        val event = UbtCustomEvent("dynamic_module_load", "platform")
        event.putAllBusinessInfo(params)
        event.putParam("moduleName", moduleName ?: "")
        event.putParam("status", status)
        event.putParam("msg", msg ?: "")
        UbtTracker.getInstance().track(event)
    }
}
