package com.hello.pet.support.ubt

import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent

/** Sends a pet tracking event with its parameters as business info. */
object PetUbt {

    fun track(event: BaseUbtEvent, params: Map<String, String?>) {
        params.forEach { (key, value) -> event.putBusinessInfo(key, value) }
        UbtTracker.getInstance().track(event)
    }
}
