package com.hello.pet.support.startup

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

fun reportStartupException(){
    // Sends the event name and category together with the startup fields.
    val ubtEvent = UbtCustomEvent("apm_miaowa_startup_exception", "miaowa")
    ubtEvent.appendStartupFields()
    UbtTracker.getInstance().track(ubtEvent)
}

/**
 * Copies every map entry, including durations and markers.
 */
fun UbtCustomEvent.appendStartupFields(){
    for (entry in StartupTimer.timestamps) {
        addProperty(entry.key, entry.value)
    }
    addProperty("showedSplashAd",  if (StartupTimer.isTabSwitchEnabled) "1" else "0")
}
