/*
 * Decides, from one process-wide timestamp shared by all callers, whether a call comes too soon
 * after the last one let through.
 */
package com.cytavel.throttle

/**
 * 节流管理器，用于控制操作的频率
 */
object ThrottleGate {
    private var lastCallTime = 0L

    /**
     * 判断当前操作是否应该被节流
     * 如果距离上次调用时间少于指定的时间间隔，则返回true
     *
     * @param intervalMs 时间间隔，默认500ms
     * @return Boolean 是否应该被节流
     */
    fun isThrottled(intervalMs: Long = 500): Boolean {
        val current = System.currentTimeMillis()
        val interval = current - lastCallTime

        // Only an elapsed 1 to intervalMs-1 ms throttles, leaving lastCallTime unchanged; with
        // 500, calls at t and t+300 give false then true, and t+500 passes again, as does zero or
        // negative elapsed.
        return if (interval in 1..(intervalMs - 1)) {
            // 在节流期内，返回true表示应该被节流
            true
        } else {
            // 超出节流期，更新最后调用时间并返回false表示不应该被节流
            lastCallTime = current
            false
        }
    }
}
