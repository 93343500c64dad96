package com.cytavel.facebundle.ubt

import android.content.Context
import com.cytavel.facebundle.ubt.event.AuthEvent
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.UbtCustomEvent

/** Face-auth tracking: one custom event in the "risk" category, with the given business info. */
object AuthUbt {
    fun onEvent(context: Context?, event: AuthEvent, vararg info: Pair<String, String?>) {
        val e = UbtCustomEvent(event.eventId, "risk")
        info.forEach { e.putBusinessInfo(it.first, it.second ?: "") }
        UbtTracker.getInstance().track(e)
    }
}
