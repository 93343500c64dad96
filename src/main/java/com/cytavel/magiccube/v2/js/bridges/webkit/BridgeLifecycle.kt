/*
 * Lifecycle of a feature bound to a BridgeHost.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

internal interface BridgeLifecycle {
    fun bind(host: BridgeHost)

    fun onStart()

    fun onStop()

    fun release()
}
