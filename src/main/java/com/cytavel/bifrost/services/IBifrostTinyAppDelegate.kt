package com.cytavel.bifrost.services

/** The tiny app a plugin call came from, as the plugin may act on it. */
interface IBifrostTinyAppDelegate {

    /** Closes the tiny app. */
    fun exitTinyAp()
}
