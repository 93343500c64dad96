/*
 * A LinearLayout whose height is set from its measured width times a ratio, taken from an XML
 * attribute or from setRatio.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.caltalor.hzk.R;

public class RatioLinearLayout
        extends LinearLayout
{
    /**
     * Read only by the two-argument constructor, which falls back to 1.0 when the attribute is
     * absent; the other constructors leave it at 0 until setRatio is called.
     */
    private float ratio;

    public RatioLinearLayout(Context context)
    {
        super(context);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioLinearLayout);
        this.ratio = array.getFloat(14, 1.0F);
        array.recycle();
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public RatioLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Height is fixed to the measured width scaled by ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Example: a 400 px width with ratio 0.5 gives a 200 px height; the product is truncated,
        // so 333 × 0.5 gives 166.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(View.MeasureSpec.getSize(widthMeasureSpec) * this.ratio), 1073741824));
    }

    /**
     * Only stores the value; the height changes at the next measure pass.
     */
    public void setRatio(float ratio)
    {
        this.ratio = ratio;
    }
}
