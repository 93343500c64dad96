/*
 * Samples process and pool thread counts at fixed delays and hands each sample to the listener.
 * schedule posts one runnable per delaySecond entry, so one call yields twelve samples between 0
 * and 540 seconds, and calling it again adds another full set.
 */
package com.cytavel.thread.monitor

import android.content.Context
import android.os.Handler
import com.cytavel.thread.pool.SingletonThreadPool

class ThreadMonitor(var listener: ThreadStatusListener? = null) {
    private val delaySecond = arrayOf(0, 1, 3, 5, 10, 30, 60, 90, 120, 180, 360, 540)
    /**
     * The no-argument Handler binds to the creating thread's Looper, so samples run on that
     * thread, which must have a Looper.
     */
    private val handler = Handler()

    private fun sendThreadStatus(context: Context, delay: Int) {
        val status = ThreadStatus()
        status.threadCount = Thread.getAllStackTraces().size
        status.poolCore = SingletonThreadPool.getLazyInstance().corePoolSize
        status.poolActive = SingletonThreadPool.getLazyInstance().activeCount
        status.poolThread = SingletonThreadPool.getLazyInstance().poolSize
        status.delaySeconds = delay
        listener?.onThreadStatus(status)
    }


    fun schedule(context: Context) {
        delaySecond.forEach { time ->

            val runnable: Runnable = object : Runnable {
                override fun run() {
                    try {
                        sendThreadStatus(context, time)
                    } catch (e: Exception) {
                    }
                }
            }
            // The table holds seconds, so an entry of 90 is posted with a 90000 ms delay.
            handler.postDelayed(runnable, time * 1000L)
        }
    }
}
