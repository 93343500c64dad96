/*
 * Keeps the events of one load session in order, plus an index of the events stored under a key,
 * with every access locked on the instance. startSession clears both and makes its event the
 * session root. advanceSession sets each later event's duration from that root and appends it, and
 * flush merges all properties and reports them.
 */
package com.cytavel.magiccube.v2.reports.session

import com.cytavel.magiccube.utils.ReportHelper
import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.log.MagicLog

class SessionManager {

    var currentSession: ReportEvent? = null

    private val events = ArrayList<ReportEvent>()
    /**
     * A repeated key replaces the earlier event, so a lookup returns the latest one stored under
     * that key.
     */
    private val eventsByKey = HashMap<String, ReportEvent>()

    fun startSession(sessionInfo: ReportEvent, key: String? = null) {
        synchronized(this) {
            currentSession = sessionInfo
            // 清空历史列表
            events.clear()
            eventsByKey.clear()

            addEvent(sessionInfo, key)
        }
    }

    private fun addEvent(event: ReportEvent, key: String?) {
        synchronized(this) {
            events.add(event)
            if (!key.isNullOrBlank()) {
                eventsByKey[key] = event
            }
        }
    }

    fun findEvent(key: String?): ReportEvent? {
        synchronized(this) {
            return if (!key.isNullOrBlank()) {
                eventsByKey[key]
            } else null
        }
    }

    fun advanceSession(sessionInfo: ReportEvent, key: String? = null) {
        synchronized(this) {
            val currentSession = this.currentSession
            if (currentSession != null) {
                sessionInfo.recordDurationFrom(currentSession)
            }
            addEvent(sessionInfo, key)
        }
    }

    fun flush() {
        runSafely {
            // 打印当前session的所有上报 & 上报
            val currSession = HashMap<String, String>()
            synchronized(this) {
                events.forEach {
                    // Later events overwrite equal keys, so the merged state is the last event's
                    // and "-1" placeholders give way to the end events' values.
                    currSession.putAll(it.properties)
                }
            }


            // 统计当前session的上报
            val builder = StringBuilder()
            currSession.forEach {
                if (it.key.contains("_during")) {
                    // Logs only duration keys, for example {load_during:450},.
                    builder.append("{${it.key}:${it.value}},")
                }
            }
            if (builder.isNotBlank()) {
                MagicLog.log(builder.toString())
            }
            ReportHelper.reportSession(currSession)
        }
    }

}
