/*
 * A property map plus a start time, built by chained calls that each return the same event.
 * Durations come from comparing two events' start times.
 */
package com.cytavel.magiccube.v2.reports.session

class ReportEvent(private val sessionId: String) {
    val properties = HashMap<String, String>()
    private var startTime = -1L
    private var durationMs = -1L

    fun markStart(key: String? = null): ReportEvent {
        startTime = System.currentTimeMillis()
        if (!key.isNullOrBlank()) {
            put(key, startTime.toString())
        }
        return this
    }

    fun put(key: String, value: String): ReportEvent {
        properties[key] = value
        return this
    }

    private val hasStarted: Boolean
        get() = startTime >= 0

    private val hasEnded: Boolean
        get() = durationMs >= 0

    fun recordDurationFrom(prevEvent: ReportEvent?, key: String? = null): ReportEvent {
        if (prevEvent == null) return this
        // The result is -1 when either event has no start or the previous one started later;
        // starts of 1000 and 1450 give 450. A -1 result writes no key.
        durationMs = if (!hasStarted || !prevEvent.hasStarted || startTime < prevEvent.startTime) {
            -1L
        } else {
            (startTime - prevEvent.startTime)
        }
        if (!key.isNullOrBlank() && hasEnded) {
            // 记录当前时间与上一次的时间差
            put(key, durationMs.toString())
        }
        return this
    }

    override fun toString(): String {
        return "[$sessionId] $durationMs \t>> $properties"
    }
}
