/*
 * The RelativeLayout counterpart of the ratio layout: its height comes from its width times a
 * ratio read from XML, and no setter is offered.
 */
package com.cytavel.userbundle.business.ridecard.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.caltalor.hzk.R;

public class RatioRelativeLayout
        extends RelativeLayout
{
    /**
     * Set only by the two-argument constructor, which defaults to 1.0 when the attribute is
     * absent; the other constructors keep 0, which measures the height as 0.
     */
    private float ratio;

    public RatioRelativeLayout(Context context)
    {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
        this.ratio = array.getFloat(0, 1.0F);
        array.recycle();
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Height is fixed to the measured width scaled by ratio.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // With ratio 1.0, a 300 px width measures as a 300 px square.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(View.MeasureSpec.getSize(widthMeasureSpec) * this.ratio), 1073741824));
    }
}
