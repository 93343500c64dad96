package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.atlas.AppTimings
import com.cytavel.atlas.LaunchTimestamps
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit

/**
 * Day arithmetic for pop-up intervals, and the reset of this launch's recorded timings before a
 * restart.
 */
object TimeUtils {

    /** Whole days from [time] (ms) to now, both taken as dates in the format's calendar. */
    @JvmStatic
    fun getDiffDays(format: SimpleDateFormat, time: Long): Long {
        val offset = format.timeZone.getOffset(time).toLong()
        val now = System.currentTimeMillis()
        val nowOffset = format.timeZone.getOffset(now).toLong()
        return TimeUnit.MILLISECONDS.toDays(now + nowOffset) - TimeUnit.MILLISECONDS.toDays(time + offset)
    }

    /** Clears the launch timings, so the restarted launch records its own. */
    @JvmStatic
    fun reset(context: Context) {
        LaunchTimestamps.baseAttachedAt = 0
        LaunchTimestamps.createStartedAt = 0
        LaunchTimestamps.createFinishedAt = 0
        AppTimings.createTime = 0
        AppTimings.resumeTime = 0
        AppTimings.resultStartTime = 0
        AppTimings.resultEndTime = 0
    }
}
