package com.cytavel.facebundle.custom.help

import android.content.Intent

/** The result of a screen started through RouteLauncher. */
interface HLRouterCallback {
    fun onStart()
    fun onResult(code: Int, intent: Intent?)
    fun onEnd()
}
