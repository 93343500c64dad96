/*
 * Builds a button whose background is made in code: three GradientDrawables for the enabled,
 * pressed and disabled looks, joined in a StateListDrawable. Colors, corner radius, stroke and a
 * size preset come from XML attributes or from preset color codes. Construction first runs
 * initAttrs to copy the attributes into fields, then init. init applies any preset, fills zero
 * fields with defaults, applies the size and pushes the fields into the drawables. Later, the
 * public setters update both the field and the matching drawable. Zero means "not set" for every
 * background and stroke color field and for the size and preset codes.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.annotation.IntDef
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.caltalor.hzk.R
import kotlin.annotation.AnnotationTarget

class HMUIButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {

    companion object {

        // 深色
        const val NAVY_BLUE = 1
        /**
         * Each color family takes three neighboring values (NAVY_BLUE 1, PALE_BLUE 2, BLUE_STROKE
         * 3, and so on), so no two codes are equal. Zero is left free to mean "no preset".
         */
        const val DARK_YELLOW = 4
        const val DARK_RED = 7
        const val DARK_ORANGE = 10
        const val DARK_GREEN = 13
        const val DARK_GRAY = 16

        // 浅色
        const val PALE_BLUE = 2
        const val PALE_YELLOW = 5
        const val PALE_RED = 8
        const val PALE_ORANGE = 11
        const val PALE_GREEN = 14
        const val PALE_GRAY = 17

        // 描边
        const val BLUE_STROKE = 3
        const val YELLOW_STROKE = 6
        const val RED_STROKE = 9
        const val ORANGE_STROKE = 12
        const val GREEN_STROKE = 15
        const val GRAY_STROKE = 18

        // 尺寸
        const val SMALL = 1
        const val MIDDLE = 2
        const val LARGE = 3
        const val EXTRA_LARGE = 4

        // 默认值
        private const val DEFAULT_CORNER = 0f
        /**
         * -0x1 is 0xFFFFFFFF as an ARGB int: opaque white.
         */
        private const val DEFAULT_COLOR = -0x1
        private const val DEFAULT_STROKE_WIDTH = 0f
        private const val DEFAULT_STROKE_COLOR = 0

    }

    // 此注解为了防止误传为无效值
    @IntDef(
            NAVY_BLUE,
            DARK_YELLOW,
            DARK_RED,
            DARK_ORANGE,
            DARK_GREEN,
            DARK_GRAY,

            PALE_BLUE,
            PALE_YELLOW,
            PALE_RED,
            PALE_ORANGE,
            PALE_GREEN,
            PALE_GRAY,

            BLUE_STROKE,
            YELLOW_STROKE,
            RED_STROKE,
            ORANGE_STROKE,
            GREEN_STROKE,
            GRAY_STROKE)
    /**
     * IntDef is only checked by lint. At runtime useBuiltColor still takes any Int, and a value
     * that is not listed matches no branch there.
     */
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2COLOR

    // 此注解为了防止误传为无效值
    @IntDef(SMALL, MIDDLE, LARGE, EXTRA_LARGE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2SIZE

    /**
     * 0 means no size preset, which leaves the default Button sizing.
     */
    private var button2size: Int = 0 // SMALL, MIDDLE, LARGE, EXTRA_LARGE
    /**
     * 0 means no preset. initAttrs reads it and init hands it to useBuiltColor.
     */
    private var button2BuiltColor = 0 // 系统内置颜色

    /**
     * These stay null until init() creates them, so the ?. calls in the setters only change fields
     * before then.
     */
    private var normalDrawable: GradientDrawable? = null
    private var pressedDrawable: GradientDrawable? = null
    private var notEnabledDrawable: GradientDrawable? = null

    /**
     * A value of 0 counts as unset, and each setter ignores 0, so a fully transparent color
     * (0x00000000) can never be stored through them.
     */
    private var normalColor: Int = 0
    private var pressedColor: Int = 0
    private var notEnabledColor: Int = 0
    private var notEnabledStrokeColor: Int = 0

    private var strokeColor: Int = 0
    /**
     * Width in pixels, from getDimension. setStroke truncates it with toInt, so 1.8f draws a 1 px
     * stroke.
     */
    private var strokeWidth: Float = 0.toFloat()

    /**
     * Radius in pixels. A value of 0 lets setButton2size fill in the size's default radius.
     */
    private var corner: Float = 0.toFloat()

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so the fields above
     * must stay above this block. Otherwise their zero initializers would overwrite what initAttrs
     * reads. initAttrs must also run before init(), because init() reads those fields.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { // API 21
            // Clearing the theme's state-driven elevation animation means pressing only swaps the
            // background drawable.
            stateListAnimator = null
        }
        initAttrs(attrs)
        init()
    }

    // 每个颜色分量减 25，得到按下时的颜色
    private fun getPressColor(mColor: Int): Int {

        // Alpha is dropped, and Color.rgb makes the result opaque. For example, 0x803366CC gives
        // red 51→26, green 102→77, blue 204→179, so the result is 0xFF1A4DB3. A channel at 25 or
        // below stays as it is.
        val red = mColor and 0xFF0000 shr 16
        val green = mColor and 0xFF00 shr 8
        val blue = mColor and 0xFF

        return Color.rgb(
                if (red > 25) red - 25 else red,
                if (green > 25) green - 25 else green,
                if (blue > 25) blue - 25 else blue
        )

    }

    private fun init() {
        this.isClickable = true
        this.normalDrawable = GradientDrawable()
        this.pressedDrawable = GradientDrawable()
        this.notEnabledDrawable = GradientDrawable()

        // 若有指定内置颜色，则应用内置颜色
        if (button2BuiltColor != 0) {
            // The drawables already exist here, so the set* calls inside useBuiltColor also color
            // them. This runs before the defaults below, so preset colors win over defaults.
            useBuiltColor(button2BuiltColor)
        }

        // From XML this is 0 only when transparent is given explicitly, or when there are no
        // attrs, since initAttrs defaults to DEFAULT_COLOR.
        if (normalColor == 0) {
            normalColor = DEFAULT_COLOR
        }
        if (pressedColor == 0) {
            // Reached when neither XML nor a preset gave a pressed color. With the default white,
            // the pressed color is rgb(230,230,230).
            makePressColor(normalColor)
        }
        if (strokeColor == 0) {
            strokeColor = DEFAULT_STROKE_COLOR
        }
        if (notEnabledColor == 0) {
            notEnabledColor = DEFAULT_COLOR
        }
        if (notEnabledStrokeColor == 0) {
            notEnabledStrokeColor = DEFAULT_STROKE_COLOR
        }

        // 若之前有指定大小，则重设一次，未指定圆角时使用该尺寸的默认圆角
        if (button2size != 0) {
            // This must run before the corner lines below, so a radius chosen by the size reaches
            // the drawables.
            setButton2size(button2size)
        }

        // 设置颜色
        this.normalDrawable?.setColor(normalColor)
        this.pressedDrawable?.setColor(pressedColor)
        this.notEnabledDrawable?.setColor(notEnabledColor)

        // 设置圆角
        this.normalDrawable?.cornerRadius = corner
        this.pressedDrawable?.cornerRadius = corner
        this.notEnabledDrawable?.cornerRadius = corner

        // 设置描边
        this.normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        // At construction the pressed stroke is a darker version of the stroke color.
        // setStrokeColor and setStrokeWidth later give the pressed stroke the plain stroke color.
        this.pressedDrawable?.setStroke(strokeWidth.toInt(), if (strokeColor == 0) 0 else getPressColor(strokeColor))
        this.notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

        // StateListDrawable uses the first state set that matches. Pressed+enabled must come
        // before enabled, and the empty set, which matches anything, goes last as the disabled
        // look.
        val selector = StateListDrawable()
        selector.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), this.pressedDrawable)
        selector.addState(intArrayOf(android.R.attr.state_enabled), this.normalDrawable)
        selector.addState(intArrayOf(), this.notEnabledDrawable)
        this.setBackgroundDrawable(selector)
    }

    // 解析属性
    private fun initAttrs(attrs: AttributeSet?) {

        if (attrs != null) {
            // The attrs are only read when the view comes from XML. Code-built views keep every
            // field at 0 and get their defaults in init().
            val a = context.obtainStyledAttributes(attrs, R.styleable.HMUIButton2)

            normalColor = a.getColor(R.styleable.HMUIButton2_hm_button2_normalColor, DEFAULT_COLOR)
            // The default 0 here means "derive from the normal color", which init() does through
            // makePressColor.
            pressedColor = a.getColor(R.styleable.HMUIButton2_hm_button2_pressedColor, 0)
            strokeWidth = a.getDimension(R.styleable.HMUIButton2_hm_button2_strokWidth, DEFAULT_STROKE_WIDTH)
            strokeColor = a.getColor(R.styleable.HMUIButton2_hm_button2_strokColor, DEFAULT_STROKE_COLOR)
            corner = a.getDimension(R.styleable.HMUIButton2_hm_button2_corner, DEFAULT_CORNER)
            // Unknown or missing values stay 0 and select no size or preset.
            button2size = a.getInt(R.styleable.HMUIButton2_hm_button2_size, 0)
            button2BuiltColor = a.getInt(R.styleable.HMUIButton2_hm_button2_color, 0)

            notEnabledColor = a.getColor(R.styleable.HMUIButton2_hm_button2_not_enable_color, DEFAULT_COLOR)
            notEnabledStrokeColor = a.getColor(R.styleable.HMUIButton2_hm_button2_not_enable_strok_color, DEFAULT_STROKE_COLOR)

            a.recycle()
        }

    }

    private fun makePressColor(mNormalColor: Int) {
        pressedColor = getPressColor(mNormalColor)
    }

    // 改变大小
    fun setButton2size(@BUTTON2SIZE size: Int) {

        // The value is stored even when it matches no branch.
        button2size = size

        when (size) {

            SMALL -> {
                // Kotlin's height assignment calls TextView.setHeight, which fixes the height to
                // this many pixels.
                height = context.resources.getDimensionPixelSize(R.dimen.hm_button2_height_small)
                // An explicit corner keeps its value. Once a size fills in a corner, a later size
                // change keeps that radius because the corner is no longer 0. Only the field
                // changes here; the drawables get it in init() or setCorner.
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hm_button2_padding)
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hm_button2_text_size_small))
                // Horizontal padding is the same for every size; only the vertical padding and
                // text size change.
                this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_small),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_small))
            }
            MIDDLE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hm_button2_height_middle)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hm_button2_corner_middle)
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hm_button2_text_size_middle))
                this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_middle),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_middle))
            }
            LARGE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hm_button2_height_large)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hm_button2_corner_large)
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hm_button2_text_size_large))
                this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_large),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding_large))
            }
            EXTRA_LARGE -> {
                height = context.resources.getDimensionPixelSize(R.dimen.hm_button2_height_extra_large)
                if (corner == 0f) {
                    corner = context.resources.getDimension(R.dimen.hm_button2_corner_large)
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hm_button2_text_size_extra_large))
                // EXTRA_LARGE uses the plain padding dimension on all four sides.
                this.setPadding(context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding),
                        context.resources.getDimensionPixelSize(R.dimen.hm_button2_padding))
            }
            else -> { // 默认使用Button默认大小
            }
        }
    }

    // 动态改变圆角
    fun setCorner(corner: Float) {
        // Unlike the color setters, 0 is accepted here and gives square corners.
        this.corner = corner
        this.normalDrawable?.cornerRadius = corner
        this.pressedDrawable?.cornerRadius = corner
        this.notEnabledDrawable?.cornerRadius = corner
    }

    // 动态改变普通颜色
    fun setNormalColor(normalColor: Int) {
        if (normalColor == 0) {
            return
        }
        // The pressed color is not recomputed here. useBuiltColor does that when the pressed color
        // still follows the normal one.
        this.normalColor = normalColor
        this.normalDrawable?.setColor(normalColor)
    }

    // 动态改变非activate颜色
    fun setNotEnableColor(notEnableColor: Int) {
        if (notEnableColor == 0) {
            return
        }
        this.notEnabledColor = notEnableColor
        this.notEnabledDrawable?.setColor(notEnableColor)
    }

    // 动态改变非activate描边颜色
    fun setNotEnableStrokColor(notEnabledStrokeColor: Int) {
        if (notEnabledStrokeColor == 0) {
            return
        }
        this.notEnabledStrokeColor = notEnabledStrokeColor
        // This uses the current strokeWidth, so the width must be set first or the stroke stays 0
        // px.
        this.notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    // 动态改变按下颜色
    fun setPressedColor(pressedColor: Int) {
        if (pressedColor == 0) {
            return
        }
        this.pressedColor = pressedColor
        // The value is kept as given. Unlike init(), nothing here derives it from the normal
        // color.
        this.pressedDrawable?.setColor(pressedColor)
    }

    // 动态改变边框颜色
    fun setStrokeColor(strokeColor: Int) {
        if (strokeColor == 0) {
            return
        }
        this.strokeColor = strokeColor
        this.normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        // Pressed gets the same stroke color, not the darker one that init() computes.
        this.pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        if (notEnabledStrokeColor == 0) { // 如果非activate描边没有指定颜色，则使用普通颜色
            // A disabled stroke color that was set stays in place.
            this.notEnabledDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        }
    }

    // 动态改变边宽
    fun setStrokeWidth(strokeWidth: Float) {
        // The new width is applied to all three drawables at once. Widths below 1 give a 0-pixel
        // stroke.
        this.strokeWidth = strokeWidth
        // Only the normal and pressed strokes use the stroke color. The disabled stroke keeps its
        // own color, or the stroke color if none is set.
        this.normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        this.pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        this.notEnabledDrawable?.setStroke(strokeWidth.toInt(), if (notEnabledStrokeColor == 0) strokeColor else notEnabledStrokeColor)
    }

    // 以当前文字颜色为普通颜色，生成按下颜色
    fun setTextSelectColor(notEnableTextColor: Int) {
        // currentTextColor is the text color for the view's current state, so calling this while
        // disabled takes the disabled color as the normal one.
        setTextSelectColor(currentTextColor, notEnableTextColor)
    }

    // 根据普通颜色生成按下颜色
    fun setTextSelectColor(normalTextColor: Int, notEnableTextColor: Int) {
        // The pressed text color is darkened per channel by getPressColor, so with a normal text
        // color of 0xFF3366CC it becomes 0xFF1A4DB3.
        setTextSelectColor(normalTextColor, getPressColor(normalTextColor), notEnableTextColor)
    }

    // 分别设置颜色
    fun setTextSelectColor(normalTextColor: Int, pressTextColor: Int, notEnableTextColor: Int) {
        // Index i of this array pairs with index i of stateSet, and the first match wins, in the
        // same order as the background selector.
        val personStatus = intArrayOf(pressTextColor, normalTextColor, notEnableTextColor)
        val stateSet = arrayOf(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled), intArrayOf())
        val colorList = ColorStateList(stateSet, personStatus)
        this.setTextColor(colorList)
    }

    // 使用预设的颜色
    fun useBuiltColor(@BUTTON2COLOR type: Int) {
        // Stored even for unlisted codes, which match no branch below.
        button2BuiltColor = type
        // Computed before the normal color changes. It is true when the pressed color was unset or
        // still equals the darkened old normal color. In that case it is darkened again from the
        // new normal color at the end; a custom pressed color is kept.
        val pressFollowsNormal = pressedColor == 0 || pressedColor == getPressColor(normalColor)

        when (type) {
            NAVY_BLUE, DARK_YELLOW, DARK_RED, DARK_ORANGE, DARK_GREEN, DARK_GRAY -> {
                setNormalColor(ContextCompat.getColor(context, when (type) {
                    NAVY_BLUE -> R.color.hm_button2_color_navy
                    DARK_YELLOW -> R.color.hm_button2_color_dark_yellow
                    DARK_RED -> R.color.hm_button2_color_dark_red
                    DARK_ORANGE -> R.color.hm_button2_color_dark_orange
                    DARK_GREEN -> R.color.hm_button2_color_dark_green
                    DARK_GRAY -> R.color.hm_button2_color_dark_gray
                    else -> R.color.hm_button2_color_navy
                }))
                // The normal text color stays the current one. The select_dark color becomes the
                // disabled text color, and the pressed text color is darkened from the normal one.
                setNotEnableColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_dark_solid))
                val selectColor = ContextCompat.getColor(context, R.color.hm_button2_color_select_dark)
                setTextSelectColor(selectColor)
            }
            PALE_BLUE, PALE_YELLOW, PALE_RED, PALE_ORANGE, PALE_GREEN -> {
                setNormalColor(ContextCompat.getColor(context, when (type) {
                    PALE_BLUE -> R.color.hm_button2_color_pale_blue
                    PALE_YELLOW -> R.color.hm_button2_color_pale_yellow
                    PALE_RED -> R.color.hm_button2_color_pale_red
                    PALE_ORANGE -> R.color.hm_button2_color_pale_orange
                    PALE_GREEN -> R.color.hm_button2_color_pale_green
                    else -> R.color.hm_button2_color_pale_blue
                }))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_light_solid))
                val selectColor = ContextCompat.getColor(context, R.color.hm_button2_color_select_light)
                setTextSelectColor(selectColor)
            }
            PALE_GRAY -> {
                // Enabled and disabled use the same solid color, so only the text colors and
                // pressed color tell the states apart.
                setNormalColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_light_solid))
                setNotEnableColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_light_solid))
                val selectColor = ContextCompat.getColor(context, R.color.hm_button2_color_select_light)
                setTextSelectColor(selectColor)
            }
            BLUE_STROKE, YELLOW_STROKE, RED_STROKE, ORANGE_STROKE, GREEN_STROKE -> {
                // The fill color is left as it is. This color first goes out at the old width, and
                // setStrokeWidth then applies it again at the resource width.
                setStrokeColor(ContextCompat.getColor(context, when (type) {
                    BLUE_STROKE -> R.color.hm_button2_color_stroke_blue
                    YELLOW_STROKE -> R.color.hm_button2_color_stroke_yellow
                    RED_STROKE -> R.color.hm_button2_color_stroke_red
                    ORANGE_STROKE -> R.color.hm_button2_color_stroke_orange
                    GREEN_STROKE -> R.color.hm_button2_color_stroke_green
                    else -> R.color.hm_button2_color_stroke_blue
                }))
                setStrokeWidth(context.resources.getDimension(R.dimen.hm_button2_stroke_width))
                // This follows setStrokeWidth because it draws with the current strokeWidth.
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_stroke_solid))
                val selectColor = ContextCompat.getColor(context, R.color.hm_button2_color_select_light)
                setTextSelectColor(selectColor)
            }
            GRAY_STROKE -> {
                // The gray outline reuses the light select color as its stroke.
                setStrokeColor(ContextCompat.getColor(context, R.color.hm_button2_color_select_light))
                setStrokeWidth(context.resources.getDimension(R.dimen.hm_button2_stroke_width))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hm_button2_color_not_enable_stroke_solid))
                val selectColor = ContextCompat.getColor(context, R.color.hm_button2_color_select_light)
                setTextSelectColor(selectColor)
            }
        }
        if (pressFollowsNormal) {
            // For stroke presets normalColor does not change, so this reapplies the same derived
            // pressed color.
            setPressedColor(getPressColor(normalColor))
        }
    }

}
