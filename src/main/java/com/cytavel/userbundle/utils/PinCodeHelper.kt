package com.cytavel.userbundle.utils

import android.content.Context
import com.cytavel.user.service.services.cache.SessionCache

/** The command (pin code) pop-ups' session state. */
object PinCodeHelper {

    /**
     * Marks this session's command (the copied text the pop-ups matched) as awarded, once the award
     * pop-up shows; the session keeps it until the process ends.
     */
    @JvmStatic
    fun saveSessionClipboard(context: Context) {
        SessionCache.flag = true
    }
}
