/*
 * Connects the trace config to tracking: an extension copies every trace entry plus a splash-ad
 * flag into an event, and reportStartupException builds and tracks a startup-exception event
 * carrying them.
 */
@file:JvmName("ViewTraceConfigKt")

package com.hello.pet.support.config

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BasePointUbtEvent

fun BasePointUbtEvent.appendTraceParams() {
    ViewTraceConfig.traceMap.entries.forEach {
        putBusinessInfo(it.key, it.value)
    }
    putBusinessInfo("showedSplashAd", if (ViewTraceConfig.isSplashAdShown) "1" else "0")
}


fun reportStartupException(){
    //应用启动发生异常
    val ubtEvent = BasePointUbtEvent("apm_miaowa_startup_exception","miaowa")
    ubtEvent.appendTraceParams()
    UbtTracker.getInstance().track(ubtEvent)
}
