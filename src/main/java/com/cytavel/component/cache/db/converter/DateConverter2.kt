/*
 * Stores Date values as epoch milliseconds; a null Date is written as 0, which reads back as
 * Date(0).
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import java.util.Date

class DateConverter2 {

    @TypeConverter
    fun dateToMillis(date: Date?): Long {
        return date?.time ?: 0
    }

    @TypeConverter
    fun millisToDate(millis: Long): Date {
        return Date(millis)
    }
}
