/*
 * Draws a text label whose background, text color, stroke, corner radius, text size and weight
 * come from a numbered color style, with each color optionally replaced by an XML attribute or a
 * setter. The constructors read attributes in init, and then initLable resolves the style's
 * default colors and lets any override fields win. It builds a rounded GradientDrawable, or a
 * left-to-right gradient when both ends are set, and applies the text settings. Every public
 * setter stores its value in a field and calls initLable again, so the whole look is rebuilt from
 * the fields each time. After the next layout pass, updateLayoutParams sets height and padding
 * from labelStyle.
 */
package com.cytavel.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

import com.caltalor.hzk.R;

public class HMUILabel extends AppCompatTextView {
    /**
     * -1 marks a field as unset, so a color whose int value is -1 (0xFFFFFFFF, opaque white)
     * counts as unset and falls back to the style default.
     */
    private final int DEF_VALUE = -1;
    private final int DEF_VALUE_0 = 0;
    private final float DEF_VALUE_HALF = 0.5f;
    private final int DEF_VALUE_1 = 1;
    private final int DEF_VALUE_4 = 4;
    private final int DEF_VALUE_6 = 6;
    private final int DEF_VALUE_11 = 11;
    private final int DEF_VALUE_14 = 14;
    private final int DEF_VALUE_16 = 16;
    private final int DEF_VALUE_24 = 24;

    //字体样式
    private int textStyle = DEF_VALUE_0;

    //自定义字体颜色值
    private int textColor = DEF_VALUE;
    //自定义 背景渐变色，左边 值
    private int leftColor = DEF_VALUE;
    //自定义 背景渐变色，右边 值
    private int rightColor = DEF_VALUE;
    //自定义 描边颜色值
    private int strokeColor = DEF_VALUE;
    //标签样式
    private int labelStyle = DEF_VALUE;
    //标签颜色
    private int colorStyle = DEF_VALUE;
    //标签圆角大小
    private int labelRadius = DEF_VALUE;
    //标签背景颜色
    private int backgroundColor = DEF_VALUE;

    /**
     * The color setters set these flags. When init sees a flag set, it keeps the field's current
     * color instead of the XML attribute and clears the flag.
     */
    private boolean refreshTextColor = false;
    private boolean refreshStrokeColor = false;
    private boolean refreshBackgroundColor = false;

    /**
     * Scales by display density and truncates toward zero. For example, 0.5 dp gives 1 px at
     * density 2.0 but 0 px at density 1.5, because 0.75 is cast to int.
     */
    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /**
     * With no attributes, only the field defaults apply, so colorStyle stays -1 and the default
     * switch case supplies the colors.
     */
    public HMUILabel(Context context) {
        this(context, null);
    }

    public HMUILabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HMUILabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HMUILabel);
            // Each read uses the field's current value as its fallback, so attributes missing from
            // XML leave DEF_VALUE in place (0 for textStyle).
            textStyle = typedArray.getInt(9, textStyle);
            leftColor = typedArray.getColor(2, leftColor);
            rightColor = typedArray.getColor(5, rightColor);
            if (!refreshTextColor) {
                textColor = typedArray.getColor(8, textColor);
            } else {
                refreshTextColor = false;
            }
            if (!refreshBackgroundColor) {
                backgroundColor = typedArray.getColor(0, backgroundColor);
            } else {
                refreshBackgroundColor = false;
            }
            if (!refreshStrokeColor) {
                strokeColor = typedArray.getColor(6, strokeColor);
            } else {
                refreshStrokeColor = false;
            }
            labelStyle = typedArray.getInt(3, labelStyle);
            colorStyle = typedArray.getInt(1, colorStyle);
            labelRadius = typedArray.getInt(4, labelRadius);
            typedArray.recycle();
        }
        initLable();
    }


    private void initLable() {
        int defaultBackgroundColor = 0;
        int defaultStrokeColor = DEF_VALUE;
        int defaultTextColor = 0;


        // Picks the default background and text colors. Only styles 2, 8, 11, 14 and 17 also pick
        // a stroke color. Style 12, the unset value -1 and any other number fall to the default
        // case. For example, colorStyle 0 draws no stroke because defaultStrokeColor stays -1.
        switch (colorStyle) {
            case 0:
                defaultBackgroundColor = getResources().getColor(2131100363);
                defaultTextColor = getResources().getColor(2131100382);
                break;
            case 1:
                defaultBackgroundColor = getResources().getColor(2131100362);
                defaultTextColor = getResources().getColor(2131100381);
                break;
            case 2:
                defaultBackgroundColor = getResources().getColor(2131100364);
                defaultTextColor = getResources().getColor(2131100381);
                defaultStrokeColor = getResources().getColor(2131100371);
                break;
            case 3:
                defaultBackgroundColor = getResources().getColor(2131100361);
                defaultTextColor = getResources().getColor(2131100382);
                break;
            case 4:
                defaultBackgroundColor = getResources().getColor(2131100360);
                defaultTextColor = getResources().getColor(2131100379);
                break;
            case 5:
                defaultBackgroundColor = getResources().getColor(2131100360);
                defaultTextColor = getResources().getColor(2131100378);
                break;
            case 6:
                defaultBackgroundColor = getResources().getColor(2131100366);
                defaultTextColor = getResources().getColor(2131100364);
                break;
            case 7:
                defaultBackgroundColor = getResources().getColor(2131100365);
                defaultTextColor = getResources().getColor(2131100384);
                break;
            case 8:
                defaultBackgroundColor = getResources().getColor(2131100365);
                defaultStrokeColor = getResources().getColor(2131100372);
                defaultTextColor = getResources().getColor(2131100383);
                break;
            case 9:
                defaultBackgroundColor = getResources().getColor(2131100359);
                defaultTextColor = getResources().getColor(2131100382);
                break;
            case 10:
                defaultBackgroundColor = getResources().getColor(2131100358);
                defaultTextColor = getResources().getColor(2131100377);
                break;
            case 11:
                defaultBackgroundColor = getResources().getColor(2131100382);
                defaultStrokeColor = getResources().getColor(2131100369);
                defaultTextColor = getResources().getColor(2131100376);
                break;
            case 13:
                defaultBackgroundColor = getResources().getColor(2131100354);
                defaultTextColor = getResources().getColor(2131100373);
                break;
            case 14:
                defaultBackgroundColor = getResources().getColor(2131100382);
                defaultStrokeColor = getResources().getColor(2131100367);
                defaultTextColor = getResources().getColor(2131100373);
                break;
            case 15:
                defaultBackgroundColor = getResources().getColor(2131100357);
                defaultTextColor = getResources().getColor(2131100382);
                break;
            case 16:
                defaultBackgroundColor = getResources().getColor(2131100356);
                defaultTextColor = getResources().getColor(2131100375);
                break;
            case 17:
                defaultBackgroundColor = getResources().getColor(2131100382);
                defaultStrokeColor = getResources().getColor(2131100368);
                defaultTextColor = getResources().getColor(2131100375);
                break;
            default:
                defaultBackgroundColor = getResources().getColor(2131100355);
                defaultTextColor = getResources().getColor(2131100382);
                break;
        }
        // A color set by the caller or XML takes the default's place here. Unset fields stay
        // unset, so a later setColorStyle call gives them the new style's colors.
        if (backgroundColor != DEF_VALUE) {
            defaultBackgroundColor = backgroundColor;
        }
        if (strokeColor != DEF_VALUE) {
            defaultStrokeColor = strokeColor;
        }
        if (textColor != DEF_VALUE) {
            defaultTextColor = textColor;
        }
        // An unset radius becomes 4 dp in pixels and is stored back into the field, so later
        // initLable calls reuse it. A radius read from XML is used as a raw pixel count.
        if (labelRadius == DEF_VALUE) {
            labelRadius = dp2px(getContext(), DEF_VALUE_4);
        }
        GradientDrawable normal = new GradientDrawable();
        // The gradient needs both ends. When it applies, it replaces the plain drawable, so the
        // background color (default or override) goes unused, but the stroke and radius below
        // still apply.
        if (rightColor != DEF_VALUE && leftColor != DEF_VALUE) {
            int[] colors = new int[2];
            colors[0] = leftColor;
            colors[1] = rightColor;
            normal = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
        } else {
            normal.setColor(defaultBackgroundColor);
        }

        // A stroke is drawn only when the style or an override supplies one. It is 0.5 dp wide,
        // which truncates to 0 px below density 2.0.
        if (defaultStrokeColor != DEF_VALUE) {
            normal.setStroke(dp2px(getContext(), DEF_VALUE_HALF), defaultStrokeColor);
        }
        normal.setCornerRadius(labelRadius);


        // setTextSize(float) works in sp. labelStyle 0 gives 11 sp, and any other value, including
        // unset -1, gives 14 sp.
        setTextSize(labelStyle == 0 ? DEF_VALUE_11 : DEF_VALUE_14);
        setTextColor(defaultTextColor);
        setGravity(Gravity.CENTER);

        // Only textStyle 1 selects bold; 0 and every other value render the default typeface.
        setTypeface(textStyle != DEF_VALUE_1 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        setBackgroundDrawable(normal);

        // Layout params may not exist yet during construction, so sizing waits for the next global
        // layout. The listener removes itself after one run, and each initLable call registers a
        // new one.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                updateLayoutParams();
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    /**
     * Style 0 gets a 16 dp height and 4 dp side padding; every other style gets 24 dp and 6 dp.
     * All styles get 0.5 dp bottom padding, no top padding, and a width that wraps the text.
     */
    private void updateLayoutParams() {
        int top = dp2px(getContext(), DEF_VALUE_HALF);
        int paddingT = dp2px(getContext(), DEF_VALUE_4);
        int paddingB = dp2px(getContext(), DEF_VALUE_6);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            // A fresh 0x0 instance stands in when the view has no params yet; both sizes are
            // overwritten below before setLayoutParams.
            layoutParams = new ViewGroup.LayoutParams(0, 0);
        }
        if (labelStyle == 0) {
            setPadding(paddingT, 0, paddingT, top);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = dp2px(getContext(), DEF_VALUE_16);
        } else {
            setPadding(paddingB, 0, paddingB, top);
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = dp2px(getContext(), DEF_VALUE_24);
        }
        setLayoutParams(layoutParams);
    }


    /**
     * 设置标签样式
     *
     * @param status Style0~ Style17
     */
    public void setColorStyle(int status) {
        // Values outside 0 to 17 are ignored. 12 is accepted but renders with the default case's
        // colors.
        if (status < 0 || status > 17) {
            return;
        }
        colorStyle = status;
        initLable();
    }


    /**
     * 设置渐变色背景
     *
     * @param start color值
     * @param end   color值
     */
    public void setGradients(int start, int end) {
        // Both arguments are color resource ids resolved through getResources. If either equals
        // -1, nothing changes and any earlier gradient stays.
        if (start == DEF_VALUE | end == DEF_VALUE) {
            return;
        }
        leftColor = getResources().getColor(start);
        rightColor = getResources().getColor(end);
        initLable();
    }

    /**
     * 设置标签背景色
     *
     * @param color color值
     *              DEF_VALUE : 返回默认值
     */
    public void setLabelBackgroundColor(int color) {
        if (color == DEF_VALUE) {
            return;
        }
        // The argument is a color resource id. The resolved color replaces every style's default
        // background, but it has no visible effect while a gradient is set.
        backgroundColor = getResources().getColor(color);
        refreshBackgroundColor = true;
        initLable();
    }

    /**
     * 设置标签描边色
     *
     * @param color color值
     *              DEF_VALUE : 返回默认值
     */
    public void setLabelStrokeColor(int color) {
        if (color == DEF_VALUE) {
            return;
        }
        // Takes a resource id like the background setter. The resolved color adds a stroke even to
        // styles that have none by default.
        strokeColor = getResources().getColor(color);
        refreshStrokeColor = true;
        initLable();
    }

    /**
     * 设置字体色
     *
     * @param color color值
     *              DEF_VALUE : 返回默认值
     */
    public void setLabelTextColor(int color) {
        if (color == DEF_VALUE) {
            return;
        }
        // Unlike the background and stroke setters, this uses the argument directly as a color
        // value rather than resolving it as a resource id.
        textColor = color;
        refreshTextColor = true;
        initLable();
    }

    /**
     * 设置字体样式
     *
     * @param textStyle 设置字体样式
     *                  0：常规 1: 加粗
     */
    public void setTextStyle(int textStyle) {
        // Passing 0 returns without changing the current style. 1 gives bold; any other nonzero
        // value is stored but renders regular.
        if (textStyle == 0) {
            return;
        }
        this.textStyle = textStyle;
        initLable();
    }
}
