package com.cytavel.helloscan.echo

/** The torch that EchoManager switches on when the ambient light is low. */
interface EchoListener {
    fun toggleLight(on: Boolean)
    fun isLightOn(): Boolean
}
