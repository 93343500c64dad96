package com.cytavel.atlas.application.task

import com.cytavel.startup.task.Task
import org.joda.time.DateTimeZone
import java.util.TimeZone

/**
 * Sets joda-time's default zone to the device's, so dates show in local time.
 */
class DateTimeInitTask : Task() {

    override fun run() {
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()))
    }
}
