/*
 * Holds log lines in memory until the mPaaS trace logger is in place, then sends them to MPLogger.
 * Before readiness, each call queues its tag and message in two parallel queues whose total
 * message length is kept near MAX_BYTES characters. After readiness, lines go straight to
 * MPLogger, and one flush of the backlog is posted to the LogCore handler. That flush drains both
 * queues through the synchronized pollNext.
 */
package com.cytavel.logger.buffer

import android.util.Log
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.cytavel.logger.facade.LogCore
import com.mpaas.mas.adapter.api.MPLogger
import java.util.LinkedList
import java.util.Queue

/**
 * des: logBuffer, 512k
 * Buffers logs until the mPaaS trace logger is ready, then flushes them to MPLogger.
 */
class LogBuffer {
    companion object LogBufferCompanion {
        private val instance: LogBuffer = LogBuffer()
        const val MAX_BYTES = 1024 * 512

        fun getInstance(): LogBuffer {
            return instance
        }

        /**
         * Pairs one polled tag with one polled message and stops as soon as either queue is empty;
         * the logged count is the total number of characters sent, not the number of lines.
         */
        private fun flushToMpaas(buffer: LogBuffer) {
            try {
                val count: Int
                val start = System.currentTimeMillis()

                var size = 0

                while (true) {
                    val tag: String? = buffer.pollNext(buffer.tags)
                    val msg: String? = buffer.pollNext(buffer.messages)
                    if (tag == null || msg == null) break
                    size += msg.length
                    MPLogger.debug(tag, msg)
                }
                val duration = System.currentTimeMillis() - start

                count = size
                Log.d("hellolog", "log sync to mpasss duration = $duration, count = $count")
            } catch (e: java.lang.Exception) {
                e.printStackTrace()

            }
        }
    }

    var tags: Queue<String> = LinkedList()
    var messages: Queue<String> = LinkedList()
    var byteCount: Int = 0
    var isMpLoggerReady: Boolean = false
    var isSyncScheduled: Boolean = false

    @Synchronized
    private fun pollNext(queue: Queue<String>): String? {
        return if (queue.isEmpty()) null else queue.poll()
    }

    /**
     * The result is cached: once the trace logger's class name stops starting with LoggerFactory's
     * class name, later calls skip the check.
     */
    private fun detectMpLogger(): Boolean {
        if (!isMpLoggerReady) {
            val tracer = LoggerFactory.getTraceLogger().javaClass
            val defualt = LoggerFactory::class.java
            val loggerClassName = tracer.name
            val defualtClassName = defualt.name
            isMpLoggerReady = !loggerClassName.startsWith(defualtClassName)
        }

        return isMpLoggerReady
    }

    private fun scheduleFlush() {
        var handler = LogCore.getInstance().getHandler()
        if (null != handler) {
            handler.post {
                flushToMpaas(this)
            }
        }
    }

    /**
     * Example: byteCount 524280 plus a 10-character message gives 524290 >= 524288, so the oldest
     * pair (say 40 characters) is dropped, leaving 524250, and then the new pair is queued.
     */
    @Synchronized
    fun log(tag: String, msg: String) {
        try {
            var isReady = detectMpLogger()
            if (!isReady) {
                byteCount += msg.length
                if (byteCount >= MAX_BYTES) {
                    pollNext(tags)
                    var size = pollNext(messages)?.length
                    if (null != size)
                        byteCount -= size
                }
                tags.offer(tag)
                messages.offer(msg)
            } else {
                // The flag limits the backlog flush to a single post; the current line is sent
                // directly, so it can reach MPLogger before older buffered lines.
                if (!isSyncScheduled) {
                    if (tags.size > 0) {
                        isSyncScheduled = true
                        scheduleFlush()
                    }
                }
                MPLogger.debug(tag, msg)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
