/*
 * A plus/minus stepper: it inflates a layout of a minus image, a middle text and a plus image with
 * two spacers, and reads sizes, colours, drawables and the min, current, max and step values from
 * XML attributes. Clicks move current by step, clamped to min and max. The click handlers,
 * refreshState and the public setters all share the same min, max, current and step state. The
 * middle text is produced only by the listener's formatText, and click changes are reported
 * through onNumChanged. The constructor reads and validates the attributes, then initViews sizes
 * the children, sets the icons and wires the clicks.
 */
package com.cytavel.vehicle.ui.selectorview

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.legacy.widget.Space

import com.caltalor.hzk.R

/**
 * 加减选择控件
 */
class VehicleSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Fallbacks used when an attribute is absent; getDimension returns pixels, so the size
     * fallbacks are pixel values.
     */
    companion object {
        private const val DEFAULT_TEXT_COLOR = Color.BLACK
        private const val DEFAULT_ICON_SIZE = 10.0f
        private const val DEFAULT_PLUS_SIZE = 10.0f
        private const val DEFAULT_STEP = 1
    }

    /**
     * Drawable resource ids for the enabled and disabled look of each button; they stay 0 when the
     * attribute is not set.
     */
    private var minusEnabledRes: Int = 0
    private var minusDisabledRes: Int = 0
    private var plusEnabledRes: Int = 0
    private var plusDisabledRes: Int = 0
    private var textColor: Int = 0
    private var spaceWidth: Float = 0.toFloat()
    private var minusSize: Float = 0.toFloat()
    private var plusSize: Float = 0.toFloat()
    private var step: Int = 0
    private var textSize: Float = 0.toFloat()
    private var min: Int = 0
    private var max: Int = 0

    /**
     * 当前值
     */
    var current: Int = 0
        /**
         * Current changes only through button clicks, setCurrentNum and setNum.
         */
        private set
    /**
     * The listener both formats the middle text and receives changes, so without one the text is
     * never written.
     */
    private var listener: OnNumChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vehicle_view_selector, this)
        // Values are read by index position in the VehicleSelectorView styleable, and the array is
        // recycled once initViews is done.
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.VehicleSelectorView)
        minusEnabledRes =
                attributes.getResourceId(3, 0)
        minusDisabledRes =
                attributes.getResourceId(4, 0)
        plusEnabledRes =
                attributes.getResourceId(6, 0)
        plusDisabledRes =
                attributes.getResourceId(7, 0)
        textColor = attributes.getColor(11,
                DEFAULT_TEXT_COLOR)
        spaceWidth = attributes.getDimension(9,
                0f)
        minusSize = attributes.getDimension(1,
                DEFAULT_ICON_SIZE)
        plusSize = attributes.getDimension(5,
                DEFAULT_PLUS_SIZE)
        step =
                attributes.getInt(10, DEFAULT_STEP)
        textSize =
                attributes.getDimension(12,
                        DEFAULT_ICON_SIZE)
        min = attributes.getInt(2, 0)
        max = attributes.getInt(8, 0)
        current = attributes.getInt(0, 0)
        // Construction fails for an invalid XML range, for example min 5 and max 3; the defaults
        // of 0, 0 and 0 pass.
        if (!isValidRange(min, current, max)) {
            throw IllegalArgumentException("min must be smaller than max and currentNum must between min and max")
        }
        initViews()
        attributes.recycle()
    }

    private fun initViews() {
        // Each view's layout params are changed and assigned back so the new size is applied.
        var params = findViewById<ImageView>(R.id.minus).layoutParams
        params.height = minusSize.toInt()
        params.width = minusSize.toInt()
        findViewById<ImageView>(R.id.minus).layoutParams = params
        params = findViewById<ImageView>(R.id.plus).layoutParams
        params!!.width = plusSize.toInt()
        params.height = plusSize.toInt()
        findViewById<ImageView>(R.id.plus).layoutParams = params
        // Spacer widths are overridden only when a positive spacing was given; otherwise the
        // layout's own widths remain.
        if (spaceWidth > 0) {
            var spaceParms = findViewById<Space>(R.id.space1).layoutParams
            spaceParms.width = spaceWidth.toInt()
            findViewById<Space>(R.id.space1).layoutParams = spaceParms

            spaceParms = findViewById<Space>(R.id.space2).layoutParams
            spaceParms.width = spaceWidth.toInt()
            findViewById<Space>(R.id.space2).layoutParams = spaceParms
        }
        // The unit is pixels because getDimension has already converted the attribute.
        findViewById<TextView>(R.id.text).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        findViewById<TextView>(R.id.text).setTextColor(textColor)
        // No listener can be set yet during construction, so this sets only the icons.
        refreshState()
        setupClickListeners()
    }

    /**
     * Equal bounds are allowed, so min 3, current 3 and max 3 is valid.
     */
    private fun isValidRange(min: Int, currentNum: Int, max: Int): Boolean {
        return min <= max && min <= currentNum && currentNum <= max
    }

    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.minus).setOnClickListener { _ ->
            if (current <= min) return@setOnClickListener
            // Leaving max makes plus usable again, so its icon is switched back before stepping.
            if (current == max) {
                findViewById<ImageView>(R.id.plus).setImageResource(plusEnabledRes)
            }
            // The result is clamped: with min 0, current 3 and step 5, current becomes 0 instead
            // of -2.
            current = if (current - step <= min) min else current - step
            // The text update and the callback happen only when a listener is set.
            listener?.apply {
                findViewById<TextView>(R.id.text).text = formatText(current)
                onNumChanged(current)
            }
            if (current == min) {
                findViewById<ImageView>(R.id.minus).setImageResource(minusDisabledRes)
            }
        }
        findViewById<ImageView>(R.id.plus).setOnClickListener { _ ->
            if (current >= max) return@setOnClickListener
            // Leaving min makes minus usable again.
            if (current == min) {
                findViewById<ImageView>(R.id.minus).setImageResource(minusEnabledRes)
            }
            // With max 10, current 8 and step 5, current becomes 10 and plus then gets its
            // disabled icon.
            current = if (current + step >= max) max else current + step
            listener?.apply {
                findViewById<TextView>(R.id.text).text = formatText(current)
                onNumChanged(current)
            }
            if (current == max) {
                findViewById<ImageView>(R.id.plus).setImageResource(plusDisabledRes)
            }
        }
    }

    private val isInMiddle: Boolean
        get() = min < current && current < max

    /**
     * At or below min, minus shows disabled and plus enabled. Above min, minus shows enabled and
     * plus is enabled only while current is strictly below max.
     */
    private fun refreshState() {
        val minusRes: Int
        val plusRes: Int

        if (current <= min) {
            minusRes = minusDisabledRes
            plusRes = plusEnabledRes
        } else {
            minusRes = minusEnabledRes
            plusRes = if (isInMiddle) plusEnabledRes else plusDisabledRes
        }
        findViewById<ImageView>(R.id.minus).setImageResource(minusRes)
        findViewById<ImageView>(R.id.plus).setImageResource(plusRes)
        listener?.apply { findViewById<TextView>(R.id.text).text = this.formatText(current) }
    }

    /**
     * 设置当前值，自动刷新状态
     *
     * @param currentNum 当前值
     */
    fun setCurrentNum(currentNum: Int) {
        // A value outside min..max is ignored without an error.
        if (!isValidRange(min, currentNum, max)) return
        this.current = currentNum
        listener?.apply { findViewById<TextView>(R.id.text).text = this.formatText(currentNum) }
        refreshState()
    }

    /**
     * 设置自定义格式化能力，支持当前数值改变回调
     *
     * @param listener OnNumChangeListener
     */
    fun setListener(listener: OnNumChangeListener) {
        // Setting the listener does not redraw the text; it appears on the next refresh or click.
        this.listener = listener
    }

    /**
     * @param min 最小值
     * @param currentNum 当前值
     * @param max 最大值
     * @param step 步进值
     */
    fun setNum(
        min: Int,
        currentNum: Int,
        max: Int,
        step: Int
    ) {
        // An invalid combination leaves every field unchanged, including step.
        if (!isValidRange(min, currentNum, max)) return
        this.min = min
        this.current = when {
            min > currentNum -> min
            currentNum > max -> min
            else -> currentNum
        }
        this.max = max
        this.step = step
        // refreshState redraws both icons and the text for the new range.
        refreshState()
    }

    /**
     * Implementers must supply formatText; onNumChanged has an empty default body.
     */
    interface OnNumChangeListener {

        /**
         * 返回中间文字的格式化字符
         *
         * @param num 数值
         * @return 文字
         */
        fun formatText(num: Int): CharSequence

        /**
         * 当前值更改
         *
         * @param num 当前值
         */
        fun onNumChanged(num: Int) {}
    }
}
