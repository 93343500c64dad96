/*
 * Three linked wheels let the user pick a day, an hour and a minute between a start time and an
 * end time. setData rounds the times, builds the day list, stores precomputed hour and minute
 * lists in two maps, fills the wheels and attaches the listeners. When the day wheel settles, the
 * hour wheel is rebuilt and its onItemSelected is called. When the hour wheel settles, the minute
 * wheel is rebuilt, and a settled minute hands the shared Time to callback. moveWheelAction,
 * isDraggedHourByUser and userTempSelectedHour record how the last change began, and they decide
 * which hour and minute stay selected.
 */
package com.cytavel.vehicle.ui.widget.datepicker.date

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.cytavel.vehicle.R
import com.cytavel.vehicle.ui.util.RelativeDayUtils
import com.cytavel.vehicle.ui.widget.datepicker.date.adapter.WheelArrayAdapter
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.DaySelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.HourSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.interfaces.MinuteSelectedStrategy
import com.cytavel.vehicle.ui.widget.datepicker.date.model.DateWheelData
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Day
import com.cytavel.vehicle.ui.widget.datepicker.date.model.Hour
import com.cytavel.vehicle.ui.widget.datepicker.wheelview.view.WheelView
import kotlinx.android.synthetic.main.vehicle_layout_date_wheelview.view.*
import org.joda.time.DateTime
import org.joda.time.MutableDateTime

/**
 * The JvmOverloads constructor lets the view be created from XML or from code; init inflates the
 * three wheels into this layout.
 */
class DateWheelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Compared with Day.flag, Hour.flag and selectedFlag; an entry with FLAG_NOW gets the
         * now/today label instead of a date or hour.
         */
        const val FLAG_NORMAL = 0
        const val FLAG_NOW = 1

        /**
         * Values stored in moveWheelAction by the touch listeners; 0 means no wheel has been
         * touched since setData or updateSelectedTime.
         */
        private const val MOVE_DAY_WHEEL = 1
        private const val MOVE_HOUR_WHEEL = 2

        /**
         * Keys into hourDataMap; getHourAdapterData picks one of them for each selected day.
         */
        private const val DATA_START_HOUR = "data_start_hour"                 //开始点
        private const val DATA_NORMAL_HOUR = "data_normal_hour"               //非开始、结束点
        private const val DATA_END_HOUR = "data_end_hour"                     //结束点
        private const val DATA_NOW_HOUR = "data_now_hour"                     //现在

        /**
         * Keys into minuteDataMap, picked by getMinuteData; the empty key holds a single -1, which
         * renders as a blank item.
         */
        private const val DATA_START_MINUTE = "data_start_minute"             //开始点
        private const val DATA_NORMAL_MINUTE = "data_normal_minute"           //非开始、结束点
        private const val DATA_END_MINUTE = "data_end_minute"                 //结束点
        private const val DATA_EMPTY_MINUTE = "data_empty_minute"             //空数据
    }

    /**
     * When a formatter is set and returns non-null, its text replaces the built-in label; a null
     * result falls back to the built-in one.
     */
    var dayformater: ((Day) -> String?)? = null
    var hourformater: ((Hour) -> String?)? = null
    var minuteformater: ((Int) -> String?)? = null

    /**
     * Each adapter is created once and refilled through setItems; it is only touched from view
     * code, so no lock is used.
     */
    private val dayAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(ArrayList())
    }

    private val hourAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(ArrayList())
    }

    private val minuteAdapter by lazy(LazyThreadSafetyMode.NONE) {
        WheelArrayAdapter<String>(ArrayList())
    }

    /**
     * Model lists behind the wheels, index-aligned with the adapter items built from them; wheel
     * indexes are looked up here, and getHourAdapterData reassigns hourData as a side effect.
     */
    private var dayData: List<Day> = ArrayList()
    private var hourData: List<Hour> = ArrayList()
    private var minuteData: List<Int> = ArrayList()

    /**
     * Selection after clamping into range; read again by the no-touch branches when the day or
     * hour wheel settles.
     */
    private var selectedDateTime = DateTime()
    private var selectedFlag = FLAG_NORMAL
    /**
     * Minutes added to the start by checkDiffDayTime; it must be set before setData to have an
     * effect.
     */
    var startTimeInterval = 0
    /**
     * Set by any touch on the hour wheel and cleared only by updateSelectedTime.
     */
    private var isDraggedHourByUser = false
    /**
     * Last hour that settled while the hour wheel was being moved; it is restored after a day
     * change if the new hour list contains it.
     */
    private var userTempSelectedHour: Hour? = null
    private var moveWheelAction = 0                                         //0：默认值，1：移动天wheel，2：移动小时wheel

    private val dayStrategy by lazy {
        DaySelectedStrategy()
    }

    private val hourStrategy by lazy {
        HourSelectedStrategy()
    }

    private val minuteStrategy by lazy {
        MinuteSelectedStrategy()
    }

    /**
     * Receives the same Time instance that every strategy is given, after a valid minute settles.
     */
    var callback: ((Time) -> Unit)? = null
    private var time = Time()

    var hourDataMap = HashMap<String, List<Hour>>()
    var minuteDataMap = HashMap<String, List<Int>>()

    //是否支持现在
    var supportToday: Boolean = true
        set(value) {
            field = value
        }

    /**
     * Label for the FLAG_NOW hour entry when no hourformater is set.
     */
    var supportTodayText: String = "现在"
        set(value) {
            field = value
        }

    /**
     * 是否支持周一、周二、周三
     */
    var supportWeek = true
        set(value) {
            field = value
        }

    /**
     * 分钟间隔
     */
    var minuteStep: Int = 5
        set(value) {
            // Values outside 1..59 fall back to 5, so the modulo in setData never divides by zero;
            // the new step applies from the next setData, which regenerates the lists.
            field = if (value in 1..59) {
                value
            } else {
                5
            }

        }

    /**
     * 默认选中时间（默认8:00）
     */
    var defaultSelectedHour: Int = 8
        set(value) {
            // Hours outside 0..23 fall back to 8; used as the fallback hour when the selected hour
            // is missing from the list.
            field = if (value in 0..23) {
                value
            } else {
                8
            }
        }

    /**
     * 可见item数
     */
    var itemsVisibleCount: Int = 5
        set(value) {
            field = value
            // Reapplies the style so that the new count reaches all three wheels.
            initStyle()
        }

    /**
     * Inflation must come first, because initStyle reaches dayView, hourView and minuteView
     * through the inflated layout.
     */
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.vehicle_layout_date_wheelview, this, true)
        initStyle()
    }

    /**
     * Rounds up to the next whole minute, for example 10:07:30.250 plus 30 s gives 10:08:00.250,
     * minus 250 ms gives 10:08:00.000; a time exactly on a minute is returned unchanged.
     */
    private fun ceilDateTime(dateTime: DateTime): DateTime {
        val millis = dateTime.millis % 1000
        val seconds = dateTime.secondOfMinute
        return if (millis > 0 || seconds > 0) {
            dateTime.plusSeconds(60 - seconds).minusMillis(millis.toInt())
        } else {
            dateTime
        }
    }

    /**
     * Adds the interval only if doing so moves the time into another hour or day, otherwise the
     * time is kept: with 15 minutes, 10:40 stays 10:40, while 10:50 becomes 11:05.
     */
    private fun checkDiffDayTime(dateTime: DateTime, timeStartInterval: Int): DateTime {
        return if (timeStartInterval <= 0) {
            dateTime
        } else if (dateTime.plusMinutes(timeStartInterval).hourOfDay == dateTime.hourOfDay
            && dateTime.plusMinutes(timeStartInterval).dayOfYear == dateTime.dayOfYear
        ) {
            dateTime
        } else {
            dateTime.plusMinutes(timeStartInterval)
        }
    }

    /**
     * 寻找默认选择的时间
     */
    private fun findSelectedHourIndex(selectedDateTime: DateTime): Int {
        // Takes the first hour equal to the selected hour, else the one equal to
        // defaultSelectedHour, else 0; find returns a contained element, so indexOf never yields
        // -1 here.
        val hourIndex = hourData.find {
            it.hour == selectedDateTime.hourOfDay
        }?.let {
            hourData.indexOf(it)
        } ?: hourData.find {
            it.hour == defaultSelectedHour
        }?.let {
            hourData.indexOf(it)
        } ?: 0
        return Math.max(hourIndex, 0)
    }

    /**
     * 创建hour数据
     */
    private fun generateHours(startTime: DateTime, endTime: DateTime) {
        // The three lists differ only in the third argument; they are built once per setData and
        // reused on every day change.
        hourDataMap[DATA_START_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 1, supportToday, minuteStep)
        hourDataMap[DATA_END_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 3, supportToday, minuteStep)
        hourDataMap[DATA_NORMAL_HOUR] =
            DateWheelData.generateTimeHoursData(startTime, endTime, 2, supportToday, minuteStep)
        // The now list always holds one fixed entry, whatever the range.
        hourDataMap[DATA_NOW_HOUR] = ArrayList<Hour>().apply {
            add(Hour(1, -1))
        }
    }

    /**
     * 创建minute数据
     */
    private fun generateMinutes(startTime: DateTime, endTime: DateTime) {
        // Each map entry is replaced on every setData, so lists from an earlier range never
        // remain.
        minuteDataMap[DATA_EMPTY_MINUTE] = arrayListOf(-1)
        minuteDataMap[DATA_START_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 1, minuteStep)
        minuteDataMap[DATA_NORMAL_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 2, minuteStep)
        minuteDataMap[DATA_END_MINUTE] =
            DateWheelData.generateTimeMinutesData(startTime, endTime, 3, minuteStep)
    }

    /**
     * Matches by dayOfYear only, so in a range that spans years the first day with the same
     * dayOfYear wins; a year outside the range or no match gives index 0.
     */
    private fun getCurrentDayIndex(
        days: List<Day>,
        startYear: Int,
        endYear: Int,
        currentDay: DateTime
    ): Int {
        if (currentDay.year in startYear..endYear) {
            val day = days.find {
                it.dateTime.dayOfYear == currentDay.dayOfYear
            }
            // The elvis return exits with 0 when no day matched.
            return Math.max(days.indexOf(day ?: return 0), 0)
        }
        return 0
    }

    /**
     * 根据DayList适配数据
     */
    private fun getDayAdapterData(days: List<Day>): List<String> {
        // Label precedence per day: formatter, then FLAG_NOW, then today, then tomorrow, then the
        // month-day date with an optional weekday.
        return ArrayList<String>(days.size).apply {
            days.forEach {
                val showContent = dayformater?.invoke(it)
                    ?: when {
                        it.flag == FLAG_NOW -> "今天"
                        RelativeDayUtils.isToday(it.dateTime) -> "今天"
                        RelativeDayUtils.isTomorrow(it.dateTime) -> "明天"
                        else -> {
                            // Joda dayOfWeek runs from 1 for Monday to 7 for Sunday, so
                            // subtracting 1 gives a 0-based index into the selectDate array.
                            val week = context.resources.getStringArray(R.array.selectDate)
                                .asList()[it.dateTime.dayOfWeek - 1] ?: ""
                            "${it.dateTime.toString("M月d日")}${
                            if (supportWeek) " $week" else ""
                            }"
                        }
                    }
                add(showContent)
            }
        }
    }

    /**
     * 根据HourList适配数据
     */
    private fun getHourAdapterData(
        day: Day,
        startTime: DateTime,
        endTime: DateTime
    ): List<String> {
        // Order matters: a FLAG_NOW day with supportToday gets the now list even if it is also the
        // start day; the start-day check comes before the end-day check, so a single-day range
        // uses the start list.
        hourData = when {
            day.flag == FLAG_NOW && supportToday -> {
                hourDataMap[DATA_NOW_HOUR] ?: ArrayList()
            }
            day.dateTime.year == startTime.year && day.dateTime.dayOfYear == startTime.dayOfYear -> {
                hourDataMap[DATA_START_HOUR] ?: ArrayList()
            }
            day.dateTime.year == endTime.year && day.dateTime.dayOfYear == endTime.dayOfYear -> {
                hourDataMap[DATA_END_HOUR] ?: ArrayList()
            }
            else -> {
                hourDataMap[DATA_NORMAL_HOUR] ?: ArrayList()
            }
        }

        return ArrayList<String>(hourData.size).apply {
            hourData.forEach {
                val showContent = hourformater?.invoke(it)
                    ?: when {
                        it.flag == FLAG_NOW -> supportTodayText
                        // Pads to two digits, for example hour 8 becomes "0" and "8" followed by
                        // the suffix; negative hours render blank.
                        it.hour >= 0 -> "%d%d点".format(it.hour / 10, it.hour % 10)
                        else -> ""
                    }
                add(showContent)
            }
        }
    }

    /**
     * 根据MinuteList适配数据
     */
    private fun getMinuteAdapterData(minutes: List<Int>): List<String> {
        return ArrayList<String>(minutes.size).apply {
            minutes.forEach {
                // Same two-digit padding for minutes; the -1 of the empty list renders as an empty
                // string.
                val showContent = minuteformater?.invoke(it)
                    ?: if (it >= 0) {
                        "%d%d分".format(it / 10, it % 10)
                    } else {
                        ""
                    }
                add(showContent)
            }
        }
    }

    /**
     * Compares day-of-year and hour only, not the year; when start and end share a day and hour,
     * the start list wins.
     */
    private fun getMinuteData(
        curDay: Int,
        curHour: Int,
        startTime: DateTime,
        endTime: DateTime
    ): List<Int> {
        return when {
            curDay == startTime.dayOfYear && curHour == startTime.hourOfDay -> {
                minuteDataMap[DATA_START_MINUTE] ?: ArrayList()
            }
            curDay == endTime.dayOfYear && curHour == endTime.hourOfDay -> {
                minuteDataMap[DATA_END_MINUTE] ?: ArrayList()
            }
            else -> {
                minuteDataMap[DATA_NORMAL_MINUTE] ?: ArrayList()
            }
        }
    }

    private fun initStyle() {
        dayView.setDefaultStyle()
        hourView.setDefaultStyle()
        minuteView.setDefaultStyle()
    }

    /**
     * Millisecond overload; selectedTime defaults to the start, and the flag to FLAG_NORMAL.
     */
    fun setData(startTime: Long, endTime: Long, selectedTime: Long = startTime) {
        setData(DateTime(startTime), DateTime(endTime), DateTime(selectedTime))
    }

    fun setData(
        startTime: DateTime,
        endTime: DateTime,
        selectedTime: DateTime = startTime,
        selectedFlag: Int = FLAG_NORMAL
    ) {
        // Start and selection are rounded up to whole minutes, but the end is not; if the rounded
        // start is after the end, the call changes nothing and attaches no listeners.
        val start = ceilDateTime(startTime)
        val selected = ceilDateTime(selectedTime)
        if (start.isAfter(endTime)) return
        selectedDateTime = selected
        this.selectedFlag = selectedFlag
        //选中时间
        val startCheckedTime = checkDiffDayTime(start, startTimeInterval)
        // A selection outside the range from startCheckedTime to endTime falls back to
        // startCheckedTime.
        selectedDateTime = if (startCheckedTime.millis <= selectedDateTime.millis &&
            selectedDateTime.millis <= endTime.millis
        ) {
            selectedDateTime
        } else {
            startCheckedTime
        }
        // Minutes to the next multiple of minuteStep, for example step 5 at minute 58 gives 2;
        // checkDiffDayTime applies it only when it crosses an hour, so 10:58 becomes 11:00 while
        // 10:12 plus 3 stays 10:12.
        val selectedTimeInterval = selectedDateTime.minuteOfHour.let {
            if (it % minuteStep == 0) {
                0
            } else {
                minuteStep - selectedDateTime.minuteOfHour % minuteStep
            }
        }
        // Days are built first; hours and minutes are each generated before the view that reads
        // their map.
        selectedDateTime = checkDiffDayTime(selectedDateTime, selectedTimeInterval)
        //日
        setDefaultDayView(startCheckedTime, endTime, selectedDateTime)
        //时
        generateHours(startCheckedTime, endTime)
        setDefaultHourView(Day(0, selectedDateTime), startCheckedTime, endTime)
        //分
        generateMinutes(startCheckedTime, endTime)
        setDefaultMinuteView(selectedDateTime, startCheckedTime, endTime)
        //监听
        dayView.setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_DAY_WHEEL
            false
        }
        hourView.setOnTouchListener { _, _ ->
            moveWheelAction = MOVE_HOUR_WHEEL
            isDraggedHourByUser = true
            false
        }
        // The listeners capture this call's startCheckedTime and endTime, and a later setData
        // replaces them.
        dayView.setOnItemSelectedListener { index ->
            //更新hour的数据
            updateHourViewSelectedIndex(startCheckedTime, endTime, index)
            //更新minute的数据
            hourView.onItemSelected()
            // The day strategy is updated only for a valid index into dayData.
            if (!DateWheelData.indexOutOfBounds(dayData, index)) {
                val day = dayData[index]
                dayStrategy.onSelectedTime(day, time)
            }
        }
        hourView.setOnItemSelectedListener { index ->
            //更新minute的数据
            updateMinuteViewSelectedIndex(startCheckedTime, endTime, index)
            minuteView.onItemSelected()
            if (!DateWheelData.indexOutOfBounds(hourData, index)) {
                hourStrategy.onSelectedTime(hourData[index], time)
            }
        }
        // callback fires only from here, after a valid minute index updates time.
        minuteView.setOnItemSelectedListener { index ->
            if (!DateWheelData.indexOutOfBounds(minuteData, index)) {
                minuteStrategy.onSelectedTime(minuteData[index], time)
                callback?.invoke(time)
            }
        }
    }

    /**
     * Builds the day list and selects the matching day, or index 0 for a now selection with
     * supportToday; post runs onItemSelected on a later main-loop pass, after setData has
     * finished.
     */
    private fun setDefaultDayView(
        startTime: DateTime,
        endTime: DateTime,
        selectedDateTime: DateTime
    ) {
        val startYear = startTime.year
        val endYear = endTime.year
        dayData = DateWheelData.generateTimeDaysData(startTime, endTime, supportToday, minuteStep)
        val dayIndex =
            getCurrentDayIndex(dayData, startYear, endYear, selectedDateTime)
        dayAdapter.setItems(getDayAdapterData(dayData))
        dayView.adapter = dayAdapter
        if (supportToday && selectedFlag == FLAG_NOW) {
            dayView.currentItem = 0
        } else {
            dayView.currentItem = dayIndex
        }
        post {
            dayView.onItemSelected()
        }
    }

    /**
     * A FLAG_NOW selection picks index 0 whether or not supportToday is set, unlike the day and
     * minute views.
     */
    private fun setDefaultHourView(
        selectedDateTime: Day,
        startTime: DateTime,
        endTime: DateTime
    ) {
        hourAdapter.setItems(getHourAdapterData(selectedDateTime, startTime, endTime))
        val findSelectedHour = if (selectedFlag == FLAG_NOW) 0 else {
            findSelectedHourIndex(selectedDateTime.dateTime)
        }
        hourView.currentItem = findSelectedHour
        hourView.adapter = hourAdapter
    }

    private fun setDefaultMinuteView(
        selectedDateTime: DateTime,
        startTime: DateTime,
        endTime: DateTime
    ) {
        // A now selection with supportToday shows only the blank minute entry.
        minuteData = if (supportToday && selectedFlag == FLAG_NOW) {
            minuteDataMap[DATA_EMPTY_MINUTE] ?: ArrayList()
        } else {
            getMinuteData(
                selectedDateTime.dayOfYear,
                selectedDateTime.hourOfDay,
                startTime,
                endTime
            )
        }

        minuteAdapter.setItems(getMinuteAdapterData(minuteData))
        minuteView.adapter = minuteAdapter
    }

    /**
     * Shared default look for each wheel; the visible count is read from this view, so changing
     * itemsVisibleCount reruns it.
     */
    private fun WheelView.setDefaultStyle() {
        setCyclic(false)
        setLineSpacingMultiplier(2f)
        setTextSize(16f)
        setCenterTextSize(17f)
        setAlphaGradient(true)
        setTextColorCenter(ContextCompat.getColor(this@DateWheelView.context, R.color.font_color1))
        setItemsVisibleCount(this@DateWheelView.itemsVisibleCount)
    }

    /**
     * 根据选择的天更新Hour的数据
     */
    private fun updateHourViewSelectedIndex(
        startTime: DateTime,
        endTime: DateTime,
        index: Int
    ) {
        //获取旧的selectHour
        val oldHourIndexOfWheel = hourView.currentItem
        // The old hour must be read before getHourAdapterData replaces hourData; an invalid old
        // hour index or day index leaves the hour wheel unchanged.
        if (DateWheelData.indexOutOfBounds(hourData, oldHourIndexOfWheel)) return
        val oldHour = hourData[oldHourIndexOfWheel]
        if (DateWheelData.indexOutOfBounds(dayData, index)) return
        //更新数据
        hourAdapter.setItems(getHourAdapterData(dayData[index], startTime, endTime))
        hourView.adapter = hourAdapter
        //更新宿主的index
        val hourPosition = if (isDraggedHourByUser) {
            // Dragged case: if the old hour is still listed, or it was the now entry, the
            // remembered user hour is restored, else the old hour, else 0; if the old hour is
            // gone, old 22 with a list ending at 20 picks the last index, and old 6 with a list of
            // 9..23 picks 0.
            if (hourData.contains(oldHour) || oldHour.flag == FLAG_NOW) {    //相同
                if (hourData.contains(userTempSelectedHour)) {
                    hourData.indexOfFirst { hour ->
                        hour.hour == userTempSelectedHour?.hour
                    }
                } else {
                    hourData.indexOfFirst { hour ->
                        hour.hour == oldHour.hour
                    }.coerceAtLeast(0)
                }
            } else {
                if (hourData.first().hour <= oldHour.hour && hourData.last().hour < oldHour.hour) {
                    hourData.size - 1
                } else {
                    0
                }
            }
        } else {
            // The day wheel was touched: keep index 0 on the first day when its first hour is
            // already at or after the default hour, or when the list is the now entry; otherwise
            // pick defaultSelectedHour, or 0 if it is missing.
            if (moveWheelAction != 0) {
                val firstHour = hourData.first()
                if ((index == 0 && firstHour.hour >= defaultSelectedHour) || firstHour.flag == FLAG_NOW) {
                    0
                } else {
                    hourData.indexOfFirst { hour ->
                        hour.hour == defaultSelectedHour
                    }.coerceAtLeast(0)
                }
            } else {
                // No touch since setData or updateSelectedTime: restore the hour of
                // selectedDateTime, or 0 for a now selection.
                if (!supportToday || FLAG_NOW != selectedFlag) {
                    findSelectedHourIndex(selectedDateTime)
                } else {
                    0
                }
            }
        }
        hourView.currentItem = hourPosition
    }

    /**
     * 根据选择的hour更新minute的数据
     */
    private fun updateMinuteViewSelectedIndex(
        startTime: DateTime,
        endTime: DateTime,
        index: Int
    ) {
        // An index outside hourData leaves the minute wheel untouched; a FLAG_NOW hour shows the
        // blank minute list.
        if (DateWheelData.indexOutOfBounds(hourData, index)) return
        val selectedHour = hourData[index]
        if (selectedHour.flag != FLAG_NOW) {
            if (moveWheelAction == 0) {
                // No touch: minutes come from the day of selectedDateTime, and findLatestMinute
                // picks the index, or 0 if that minute is not listed.
                minuteData = getMinuteData(selectedDateTime.dayOfYear, selectedHour.hour, startTime, endTime)
                minuteAdapter.setItems(getMinuteAdapterData(minuteData))
                minuteView.adapter = minuteAdapter
                val minuteIndex =
                    Math.max(
                        minuteData.indexOf(
                            DateWheelData.findLatestMinute(selectedDateTime, minuteStep)
                        ), 0
                    )
                minuteView.currentItem = minuteIndex
            } else {
                // Touched case: the minute list follows the day currently shown on the day wheel,
                // and the previous minute index is kept but clamped, so index 10 with a 4-item
                // list becomes 3.
                val oldMinuteIndexOfWheel = minuteView.currentItem
                if (DateWheelData.indexOutOfBounds(dayData, dayView.currentItem)) return
                val selectedDay = dayData[dayView.currentItem]
                val days = selectedDay.dateTime.dayOfYear
                //记录小时wheel选中的时间
                if (moveWheelAction != MOVE_DAY_WHEEL) {
                    // The hour is remembered only when the hour wheel started the move, not the
                    // day wheel.
                    userTempSelectedHour = selectedHour
                }
                minuteData = getMinuteData(days, selectedHour.hour, startTime, endTime)
                minuteAdapter.setItems(getMinuteAdapterData(minuteData))
                minuteView.adapter = minuteAdapter
                minuteView.currentItem =
                    if (oldMinuteIndexOfWheel >= minuteData.size) {
                        minuteData.size - 1
                    } else {
                        oldMinuteIndexOfWheel
                    }
            }
        } else {
            minuteAdapter.setItems(getMinuteAdapterData(minuteDataMap[DATA_EMPTY_MINUTE] ?: ArrayList()))
            minuteView.adapter = minuteAdapter
        }
    }

    /**
     * Combines the last day, the last hour and the last minute currently loaded, clamping negative
     * now/empty entries to 0; with no days it returns the present time, and the result follows
     * whichever lists the current selection loaded.
     */
    fun getMaxTime(): DateTime {
        return when {
            dayData.isEmpty() -> DateTime.now()
            hourData.isEmpty() -> dayData[dayData.size - 1].dateTime.withTime(0, 0, 0, 0)
            minuteData.isEmpty() -> dayData[dayData.size - 1].dateTime.withTime(
                Math.max(
                    hourData[hourData.size - 1].hour,
                    0
                ), 0, 0, 0
            )
            else -> dayData[dayData.size - 1].dateTime.withTime(
                Math.max(
                    hourData[hourData.size - 1].hour,
                    0
                ),
                Math.max(minuteData[minuteData.size - 1], 0),
                0,
                0
            )
        }
    }

    /**
     * The styling setters apply the same value to all three wheels.
     */
    fun setDividerColor(color: Int) {
        dayView.setDividerColor(color)
        hourView.setDividerColor(color)
        minuteView.setDividerColor(color)
    }

    fun setLineSpacingMultiplier(lineSpacingMultiplier: Float) {
        dayView.setLineSpacingMultiplier(lineSpacingMultiplier)
        hourView.setLineSpacingMultiplier(lineSpacingMultiplier)
        minuteView.setLineSpacingMultiplier(lineSpacingMultiplier)
    }

    fun setTextSize(textSize: Float) {
        dayView.setTextSize(textSize)
        hourView.setTextSize(textSize)
        minuteView.setTextSize(textSize)
    }

    fun setTextSizeCenter(textSize: Float) {
        dayView.setCenterTextSize(textSize)
        hourView.setCenterTextSize(textSize)
        minuteView.setCenterTextSize(textSize)
    }

    fun setTextStyleCenter(typeface: Typeface) {
        dayView.setTextStyleCenter(typeface)
        hourView.setTextStyleCenter(typeface)
        minuteView.setTextStyleCenter(typeface)
    }

    /**
     * Resets the touch state so that the listeners take their no-touch branches; setData must have
     * filled dayData first, because index 0 is read directly.
     */
    fun updateSelectedTime(selectedDateTime: DateTime) {
        moveWheelAction = 0
        isDraggedHourByUser = false
        this.selectedDateTime = selectedDateTime
        val startYear = dayData[0].dateTime.year
        val endYear = dayData[dayData.size - 1].dateTime.year
        val dayIndex =
            getCurrentDayIndex(dayData, startYear, endYear, selectedDateTime)
        dayView.currentItem = dayIndex
        dayView.onItemSelected()
    }

    /**
     * One mutable Time per view, filled in by the strategies and handed to callback; flag starts
     * as FLAG_NORMAL.
     */
    data class Time(var dateTime: MutableDateTime = MutableDateTime(), var flag: Int = FLAG_NORMAL)
}
