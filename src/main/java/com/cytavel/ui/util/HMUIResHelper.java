/*
 * Static helpers that read values from a context's theme or styled attributes and apply a text
 * style to a TextView. Each theme getter resolves the attribute into a fresh TypedValue, following
 * references, then reads a different field of it. applyTextStyle walks only the attributes the
 * style actually sets, applies most at once, and collects padding so it is set in one call at the
 * end.
 */
package com.cytavel.ui.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.caltalor.hzk.R;

public   class HMUIResHelper {

    /**
     * Returns the raw data word, so it suits attributes that hold plain ints or colors rather than
     * references.
     */
    public static int getThemeInt(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.data;
    }

    public static float getThemeFloat(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return typedValue.getFloat();
    }

    /**
     * Loads the list by the resolved resourceId, so the attribute has to end at a color resource
     * rather than an inline color value.
     */
    public static ColorStateList getThemeColorStateList(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        return ContextCompat.getColorStateList(context, typedValue.resourceId);
    }

    public static Drawable getThemeDrawable(Context context, int resId) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{resId});
        Drawable drawable = getDrawableFromArray(context, typedArray, 0);
        // Recycled only after the drawable is read, because peekValue reads from this array.
        typedArray.recycle();
        return drawable;
    }

    public static int getThemeDimensionPixelSize(Context context, int resId) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(resId, typedValue, true);
        // Converts the packed dimension, such as 16dp, into whole pixels using the context's
        // display metrics.
        return TypedValue.complexToDimensionPixelSize(typedValue.data, HMUIDisplayHelper.getDisplayMetrics(context));
    }

    public static Drawable getDrawableFromArray(Context context, TypedArray typedArray, int index) {
        TypedValue typedValue = typedArray.peekValue(index);
        // Yields null when the index has no value, when the value is still an unresolved theme
        // attribute, or when it has no resource id (an inline color, for example); otherwise it
        // loads by that id.
        return typedValue != null && typedValue.type != TypedValue.TYPE_ATTRIBUTE && typedValue.resourceId != 0 ? HMUIDrawableHelper.getDrawable(context, typedValue.resourceId) : null;
    }

    public static void applyTextStyle(TextView textView, int resId) {
        int i = 0;
        // The third argument is a default style attribute, so resId must name a theme attribute
        // that points to a style; i is 0 here and is reused as the loop counter.
        TypedArray typedArray = textView.getContext().obtainStyledAttributes(null,
                R.styleable.HMUITextCommonStyleDef,
                resId,
                i);

        int count = typedArray.getIndexCount();
        int paddingLeft;
        // Padding starts from the view's current values, so a style that sets only paddingTop
        // keeps the other three sides.
        paddingLeft = textView.getPaddingLeft();
        int paddingRight = textView.getPaddingRight();
        int paddingTop = textView.getPaddingTop();
        int paddingBottom = textView.getPaddingBottom();

        // index values are positions in R.styleable.HMUITextCommonStyleDef
        for(; i < count; ++i) {
            int index = typedArray.getIndex(i);
            if (index == 5) {
                textView.setGravity(typedArray.getInt(index, -1));
            } else if (index == 2) {
                textView.setTextColor(typedArray.getColorStateList(index));
            } else if (index == 0) {
                // Pixels, since the size is already converted.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)typedArray.getDimensionPixelSize(index, 0));
            } else if (index == 7) {
                paddingLeft = typedArray.getDimensionPixelSize(index, 0);
            } else if (index == 9) {
                paddingRight = typedArray.getDimensionPixelSize(index, 0);
            } else if (index == 8) {
                paddingTop = typedArray.getDimensionPixelSize(index, 0);
            } else if (index == 10) {
                paddingBottom = typedArray.getDimensionPixelSize(index, 0);
            } else if (index == 12) {
                textView.setSingleLine(typedArray.getBoolean(index, false));
            } else if (index == 4) {
                // A missing value falls back to 3, which maps to END.
                int ellipsize = typedArray.getInt(index, 3);
                TextUtils.TruncateAt at;
                switch(ellipsize) {
                    case 1:
                        at = TextUtils.TruncateAt.START;
                        break;
                    case 2:
                        at = TextUtils.TruncateAt.MIDDLE;
                        break;
                    case 3:
                        at = TextUtils.TruncateAt.END;
                        break;
                    case 4:
                        at = TextUtils.TruncateAt.MARQUEE;
                        break;
                    default:
                        // Any value other than 1 to 4 skips setEllipsize and keeps the view's
                        // current setting.
                        continue;
                }

                textView.setEllipsize(at);
            } else if (index == 11) {
                textView.setMaxLines(typedArray.getInt(index, -1));
            } else if (index == 6) {
                HMUIViewHelper.setBackground(textView, typedArray.getDrawable(index));
            } else if (index == 14) {
                // Adds the pixel size as extra spacing and keeps the line height multiplier at 1.
                textView.setLineSpacing((float)typedArray.getDimensionPixelSize(index, 0), 1.0F);
            } else if (index == 13) {
                textView.setCompoundDrawablePadding(typedArray.getDimensionPixelSize(index, 0));
            } else if (index == 3) {
                textView.setHintTextColor(typedArray.getColor(index, 0));
            } else if (index == 1) {
                // Passing a null typeface with a style int applies the style to the default
                // typeface.
                textView.setTypeface(null, typedArray.getInt(index, -1));
            }
        }

        // A single padding call after the loop applies every padding attribute together.
        textView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

        typedArray.recycle();
    }
}
