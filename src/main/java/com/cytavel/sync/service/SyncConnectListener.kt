package com.cytavel.sync.service

/**
 * Told when the data-sync link comes up or goes down.
 */
open class SyncConnectListener {

    open fun onConnected() {
    }

    open fun onDisconnected() {
    }
}
