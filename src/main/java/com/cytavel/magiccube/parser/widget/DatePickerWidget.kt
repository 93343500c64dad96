/*
 * Builds a wheel-style date picker from a DatePickerModel inside a horizontal, centered
 * LinearLayout, and exposes the picked date through currentSelectDate. Each render clears the
 * layout and resolves the selected, start and end dates, sizes and colors from the template, with
 * fallbacks. It then measures the font to derive the line spacing that gives the requested row
 * height, and builds a new TimePickerView attached to the layout. The lazy paint and font metrics
 * are reused across renders for that measurement.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.parser.MagicCubeParser
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.pickerview.builder.TimePickerBuilder
import com.cytavel.magiccube.widget.pickerview.view.TimePickerView
import com.cytavel.magiccube.widget.wheelview.view.WheelView
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

class DatePickerWidget(context: Context) : BaseWidget<LinearLayout>(context) {

    private val paint by lazy {
        Paint()
    }
    private val fontMetrics by lazy {
        Paint.FontMetrics()
    }
    /**
     * Replaced on every render that reaches the builder. It stays null when render returns early
     * because the model is not a DatePickerModel.
     */
    private var timePickerView: TimePickerView? = null

    override fun initView(): LinearLayout {
        return LinearLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
        }
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? DatePickerModel ?: return
        view.removeAllViews()

        // Dates are read as epoch milliseconds; without a bound selectDate the picker opens on the
        // current time.
        val selectDate = template.bind(model.options?.selectDate).asLong() ?: System.currentTimeMillis()

        val pickerItemHeight = template.bind(model.options?.pickerItemHeight).asString() ?: "104rpx"
        val fontSize = template.bind(model.options?.fontSize).asString() ?: "40rpx"
        val itemVisibleCount = template.bind(model.options?.itemVisibleCount).asInt() ?: 5

        val startDate = template.bind(model.options?.startDate).asLong()
        val endDate = template.bind(model.options?.endDate).asLong()

        val textCenterColor = template.bind(model.options?.textCenterColor).asString() ?: "#242729"
        val textOuterColor = template.bind(model.options?.textOuterColor).asString() ?: "#BFBFBF"

        // The month argument 0 is January, since Calendar months count from 0, and the time-of-day
        // fields keep the current time. With no endDate, the range ends at the current time.
        val startCalendar = Calendar.getInstance().also {
            if (startDate == null) {
                it.set(2010, 0, 1)
            } else {
                it.timeInMillis = startDate
            }
        }
        val endCalendar = Calendar.getInstance().also {
            it.timeInMillis = endDate ?: System.currentTimeMillis()
        }
        val currentCalendar = Calendar.getInstance().apply {
            timeInMillis = selectDate
        }

        paint.textSize = MagicCubeParser.parseMagicValue(fontSize).toFloat()
        paint.typeface = Typeface.MONOSPACE
        paint.measureText("星期", 0, 2)
        paint.getFontMetrics(fontMetrics)
        // One row's text height is the font's top-to-bottom span rounded up, plus 2 px. For
        // example, a 47.3 px span gives 48 + 2 = 50, and a pickerItemHeight that resolves to 104
        // px then gives lineSpacingMultiplier 104 / 50 = 2.08.
        val itemHeight = ceil((fontMetrics.bottom - fontMetrics.top).toDouble()).toInt() + 2

        val lineSpacingMultiplier = MagicCubeParser.parseMagicValue(pickerItemHeight).toFloat() / itemHeight

        // Passed to setTextXOffset together with its negation, with 0 for the remaining entries.
        val xOffset = MagicCubeParser.parseMagicValue("25rpx").toInt()

        // 时间选择器
        timePickerView = TimePickerBuilder(context)
            .setDecorView(view)
            .setContentTextSize(paint.textSize.toInt())
            .setGravity(Gravity.CENTER)
            .setItemVisibleCount(itemVisibleCount)
            .setRangDate(startCalendar, endCalendar)
            .setDate(currentCalendar)
            .setDividerColor(Color.TRANSPARENT)
            .setType(booleanArrayOf(true, true, false, false, false, false))
            .setDividerType(WheelView.DividerType.FILL)
            .setLineSpacingMultiplier(lineSpacingMultiplier)
            .setTextColorCenter(ColorParser.parseColor(textCenterColor))
            .setTextColorOut(ColorParser.parseColor(textOuterColor))
            .setTextXOffset(
                xOffset, 0, -xOffset, 0, 0, 0
            )
            .isAlphaGradient(true)
            .build()

    }

    /**
     * Null until a render has built the picker.
     */
    internal val currentSelectDate: Date?
        get() = timePickerView?.selectedTime

}
