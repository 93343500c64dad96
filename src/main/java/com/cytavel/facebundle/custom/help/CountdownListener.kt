/*
 * Notified once a countdown has finished and hidden its view.
 */
package com.cytavel.facebundle.custom.help

interface CountdownListener {
    fun onCountdownFinished()
}
