/*
 * A rounded image view with 6dp corners and a transparent background, whose height can be locked
 * to a fixed fraction of its width through setRatio.
 */
package com.cytavel.advertbundle.business.bikebottombanner.view;

import android.content.Context;
import android.util.AttributeSet;

import com.cytavel.publicbundle.utils.DensityUtils;
import com.makeramen.roundedimageview.RoundedImageView;

public class AdvertImageView extends RoundedImageView {

    private double ratio;

    private static final float UNSET_RATION = -1f;

    public AdvertImageView(Context context) {
        this(context, null);
    }

    public AdvertImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdvertImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Until setRatio is called, onMeasure leaves both measure specs unchanged.
        ratio = UNSET_RATION;
        float radius = DensityUtils.dip2px(getContext(), 6.0f);
        setCornerRadius(radius, radius, radius, radius);
        setBackgroundColor(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (ratio != UNSET_RATION) {
            // The height becomes ratio × the available width, truncated. Example: a width of 1000
            // px with ratio 1/3.75 gives 266 px, and 500 px with ratio 1/1.9 gives 263 px. The
            // height spec is then forced to EXACTLY.
            int measuredWidth = (int) (ratio * widthSize);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setRatio(double ration) {
        ratio = ration;
        // Asks for a new measure pass, so the new ratio takes effect.
        requestLayout();
    }
}
