/*
 * Writes reminder events into the system calendar through the CalendarContract provider, using a
 * local calendar account that is looked up by a fixed account name and type and created if
 * missing. addEvent and addEventWithResult follow the same steps: resolve the calendar id, convert
 * second-based times to milliseconds, insert the event row, then insert a reminder row keyed by
 * the new event id. The second variant also adds a daily recurrence and reports which step failed.
 * hasEvent and deleteEventByTitle scan every event row the provider returns. Each call needs
 * calendar read and write permission granted beforehand.
 */
package com.cytavel.bundlelibrary.util.calendarreminder

import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.provider.BaseColumns
import android.provider.CalendarContract
import android.text.TextUtils
import android.text.format.DateUtils
import com.cytavel.bundlelibrary.util.calendarreminder.model.entity.AddCalendarEventStatusEnum
import com.cytavel.publicbundle.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

/**
 * 添加日历提醒事件
 */
object CalendarReminderUtils {
    /**
     * queryCalendarId selects by ACCOUNT_NAME and ACCOUNT_TYPE, so changing either makes the
     * lookup miss calendars created before and insert a new one.
     */
    private const val CALENDAR_NAME = "示例"
    private const val ACCOUNT_TYPE = "com.cytavel"
    private const val ACCOUNT_NAME = "HelloCalendarAccount"
    private const val CALENDAR_DISPLAY_NAME = "示例日历"

    /**
     * These strings are the same paths the platform exposes as the Calendars, Events and Reminders
     * CONTENT_URI values.
     */
    private const val CALENDARS_URI = "content://com.android.calendar/calendars"
    private const val EVENTS_URI = "content://com.android.calendar/events"
    private const val REMINDERS_URI = "content://com.android.calendar/reminders"

    /**
     * 获取或创建本地日历账户
     */
    private fun getOrCreateCalendarId(context: Context): Int {
        //查询日历
        var calId = queryCalendarId(context)

        //创建日历
        if (calId < 0) {
            // A new calendar's id is not used directly but is read again through the query, so if
            // the insert succeeds yet the row is not found by account, the result is still the -1
            // set by queryCalendarId.
            if (insertCalendar(context) >= 0) {
                //重新查询
                calId = queryCalendarId(context)
            } else {
                calId = -1
            }
        }
        // The result is either -1 or a non-negative row id; callers treat any negative value as
        // failure.
        return calId
    }

    /**
     * 查询日历，返回第一个日历的id，没有日历时返回-1
     */
    private fun queryCalendarId(context: Context): Int {
        // The selection limits the result to the local account created by insertCalendar.
        val cursor = context.contentResolver.query(Uri.parse(CALENDARS_URI), null,
                "${CalendarContract.Calendars.ACCOUNT_NAME} = ? AND ${CalendarContract.Calendars.ACCOUNT_TYPE} = ?",
                arrayOf(ACCOUNT_NAME, ACCOUNT_TYPE), null)
                ?: return -1
        // The id stays -1 when no calendar of this account exists.
        var id = -1
        try {
            val count = cursor.count
            // This loop only logs each row and leaves the cursor past the last one, so moveToFirst
            // below is needed before reading; with several matches the first row's id is returned.
            while (cursor.moveToNext()) {
                Logger.debug("CalendarLog", "CALENDAR_DISPLAY_NAME：${cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME))}")
                Logger.debug("CalendarLog", "NAME：${cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.NAME))}")
                Logger.debug("CalendarLog", "ACCOUNT_NAME：${cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_NAME))}")
                Logger.debug("CalendarLog", "ACCOUNT_TYPE：${cursor.getString(cursor.getColumnIndex(CalendarContract.Calendars.ACCOUNT_TYPE))}")
            }
            if (count > 0) {
                cursor.moveToFirst()
                id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
            }
        } finally {
            cursor.close()
        }
        return id
    }

    /**
     * 创建本地日历账户
     */
    private fun insertCalendar(context: Context): Long {
        // The calendar's time zone is the device default at creation time and is not updated
        // later.
        val timeZone = TimeZone.getDefault()
        var value = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, timeZone.id)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0)
        }
        val calendarUri = Uri.parse(CALENDARS_URI)

        // The Calendar provider accepts calendar inserts only from callers marked as a sync
        // adapter with the account name and type given as query parameters.
        var calendar = calendarUri.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, ACCOUNT_TYPE)
                .build()

        // parseId reads the trailing numeric id of the returned URI; a null insert result becomes
        // -1.
        return context.contentResolver.insert(calendar, value)?.let { ContentUris.parseId(it) }
                ?: -1
    }


    /**
     * 格式化yyyyMMdd'T'HHmmss
     */
    fun formatIcalTime(time: Long): String {
        // The input is in seconds and is scaled to milliseconds, then formatted in the default
        // time zone; the pattern yyyy-MM-dd HH:mm:ss turns into yyyyMMddTHHmmss once dashes and
        // colons are dropped and the space becomes T. An exception yields an empty string.
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(time * 1000))
                    .replace("-", "")
                    .replace(" ", "T")
                    .replace(":", "")
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 事件删除
     * @param titleName 事件标题
     * @return 是否删除成功
     */
    fun deleteEventByTitle(context: Context?, titleName: String): Boolean {
        if (context == null) {
            return false
        }
        // With no selection every event in every visible calendar comes back, and matching by
        // title happens in Kotlin.
        val cursor = context.contentResolver.query(Uri.parse(EVENTS_URI), null, null, null, null)
                ?: return false
        try {
            val count = cursor.count

            if (count > 0) {
                cursor.moveToFirst()
                // Only the first row with a matching title is deleted and the method returns at
                // once, so later events with the same title stay.
                while (!cursor.isAfterLast) {
                    val title = cursor.getString(cursor.getColumnIndex("title"))
                    // An empty titleName never matches, so the scan finishes and false is
                    // returned.
                    if (!TextUtils.isEmpty(titleName) && titleName == title) {
                        val eventId = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))
                        val deleteUri = ContentUris.withAppendedId(Uri.parse(EVENTS_URI), eventId.toLong())
                        val rows = context.contentResolver.delete(deleteUri, null, null)
                        return rows != -1
                    } else {
                        cursor.moveToNext()
                    }
                }
            }
        } catch (e: Exception) {
            // Errors from reading or deleting are printed and the method falls through to return
            // false.
            e.printStackTrace()
        } finally {
            cursor.close()
        }
        return false
    }

    /**
     * 判断是否存在日历事件
     */
    fun hasEvent(context: Context?, title: String?, description: String?, start: Long, end: Long): Boolean {
        // DTSTART and DTEND are stored in milliseconds, so the second-based arguments are scaled
        // first.
        val startTime = start * 1000
        val endTime = end * 1000
        if (context == null) {
            return false
        }
        val cursor = context.contentResolver.query(Uri.parse(EVENTS_URI), null, null, null, null)
                ?: return false
        try {
            var count = cursor.count
            if (count > 0) {
                while (cursor.moveToNext()) {
                    val updTitle = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.TITLE))
                    val updDescription = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION))
                    // A null or non-numeric value is read as null, so that event does not match and
                    // the scan continues.
                    val updStartTime = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTSTART))?.toLongOrNull()
                    val updEndTime = cursor.getString(cursor.getColumnIndex(CalendarContract.Events.DTEND))?.toLongOrNull()
                    // All four values must match, and a null title or description never matches
                    // even if the stored column is null. For example, start=100 and end=700 match
                    // only DTSTART=100000 and DTEND=700000.
                    if (title != null && title == updTitle
                            && description != null && description == updDescription
                            && startTime == updStartTime
                            && endTime == updEndTime) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {

        } finally {
            cursor.close()
        }

        // Also reached when a read error was swallowed above, so false can mean either no match or
        // a failed scan.
        return false
    }

    /**
     * 添加事件提醒，返回是否成功
     *
     * @param context activity
     * @param title 标题
     * @param description 描述
     * @param startTime 单位秒
     * @param endTime 单位秒
     * @param alarmMinutes 提前xx分钟设置提醒
     *
     * @return Boolean
     */
    fun addEvent(context: Context?, title: String?, description: String?, startTime: Long, endTime: Long = 0L, alarmMinutes: Int): Boolean {
        if (context == null) {
            return false
        }
        // The first call may create the local calendar as a side effect.
        val calendarId = getOrCreateCalendarId(context)
        if (calendarId < 0) {
            return false
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = startTime * 1000
        val eventBegin = calendar.time

        val updStartTime = eventBegin.time

        // An end before the start is replaced by a ten-minute span. For example, startTime=100
        // with the default endTime=0 gives an end of 100000 + 600000 = 700000 ms. An end equal to
        // the start keeps a zero-length event.
        calendar.timeInMillis = if (endTime >= startTime) endTime * 1000 else updStartTime +
                DateUtils.MINUTE_IN_MILLIS * 10

        val updEndTime = calendar.time.time
        val values = ContentValues()
        values.put(CalendarContract.Events.TITLE, title)
        values.put(CalendarContract.Events.DESCRIPTION, description)
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
        values.put(CalendarContract.Events.DTSTART, updStartTime)

        values.put(CalendarContract.Events.DTEND, updEndTime)
        values.put(CalendarContract.Events.HAS_ALARM, 1)
        // The provider requires EVENT_TIMEZONE on event inserts that are not all-day; the device
        // default zone is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)

        // If the event insert fails, no reminder is attempted.
        val newEvent = context.contentResolver.insert(Uri.parse(EVENTS_URI), values) ?: return false


        /** 添加事件提醒 */
        val reminderValues = ContentValues().apply {
            // The new event's id, read from the returned URI, links the reminder to the event.
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
            // alarmMinutes counts minutes before DTSTART, and METHOD_ALERT asks for an on-device
            // alert.
            put(CalendarContract.Reminders.MINUTES, alarmMinutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }

        // A failed reminder insert returns false even though the event row was already inserted.
        context.contentResolver.insert(Uri.parse(REMINDERS_URI), reminderValues) ?: return false
        return true
    }

    /**
     * 添加事件提醒，返回添加结果
     *
     * @param context activity
     * @param title 标题
     * @param description 描述
     * @param start 起始时间戳
     * @param end 结束时间戳
     * @param alarmMinutes 提前xx分钟设置提醒
     *
     */
    fun addEventWithResult(context: Context?, title: String?, description: String?, start: Long, end: Long = 0L, alarmMinutes: Int): AddCalendarEventStatusEnum {
        // Each failing step maps to its own status, so callers can tell a missing context,
        // calendar, event or reminder apart.
        if (context == null) {
            return AddCalendarEventStatusEnum.PARAMS_ERROR
        }
        val calendarId = getOrCreateCalendarId(context)
        if (calendarId < 0) {
            return AddCalendarEventStatusEnum.GET_CALENDAR_ACCOUNT_FAIL
        }

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = start * 1000
        val updStartTime = calendar.time.time
        // This is the same end rule as addEvent: an end before the start becomes start plus ten
        // minutes.
        calendar.timeInMillis = if (end >= start) end * 1000 else updStartTime + DateUtils.MINUTE_IN_MILLIS * 10
        val updEndTime = calendar.time.time

        val values = ContentValues().apply {
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.DTSTART, updStartTime)
            put(CalendarContract.Events.DTEND, updEndTime)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The daily rule is added only when end is not before start and formatting succeeds.
            val until = formatIcalTime(end)
            // With the default end=0 and a positive start, end is before start, so no recurrence
            // is added; an empty result from formatIcalTime also skips it.
            if (end >= start && !until.isNullOrBlank()) {
                // The event repeats each day from DTSTART up to the UNTIL time, and WKST=SU makes
                // weeks start on Sunday.
                put(CalendarContract.Events.RRULE, "FREQ=DAILY;UNTIL=${until};WKST=SU")
            }
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
        }
        val newEvent = context.contentResolver.insert(Uri.parse(EVENTS_URI), values) ?: return AddCalendarEventStatusEnum.ADD_CALENDAR_EVENT_FAIL


        /** 添加事件提醒 */
        val reminderValues = ContentValues().apply {
            put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(newEvent))
            put(CalendarContract.Reminders.MINUTES, alarmMinutes)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }

        // This status means the event exists in the calendar but has no reminder row.
        context.contentResolver.insert(Uri.parse(REMINDERS_URI), reminderValues) ?: return AddCalendarEventStatusEnum.ADD_CALENDAR_REMIND_EVENT_FAIL
        return AddCalendarEventStatusEnum.SUCCESS
    }
}
