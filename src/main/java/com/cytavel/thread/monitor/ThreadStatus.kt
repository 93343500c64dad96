/*
 * Holds one sample; each field stays -1 until it is set, and toString leaves out delaySeconds.
 */
package com.cytavel.thread.monitor

class ThreadStatus {
    var threadCount = -1
    var poolCore = -1
    var poolThread = -1
    var poolActive = -1
    var delaySeconds = -1

    override fun toString(): String {
        return "threadCount: $threadCount --- poolCore:$poolCore --- poolThread: $poolThread --- poolActive: $poolActive"
    }
}
