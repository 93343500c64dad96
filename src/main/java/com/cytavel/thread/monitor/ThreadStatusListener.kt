package com.cytavel.thread.monitor

/**
 * Receives each thread snapshot that ThreadMonitor takes.
 */
interface ThreadStatusListener {
    fun onThreadStatus(status: ThreadStatus)
}
