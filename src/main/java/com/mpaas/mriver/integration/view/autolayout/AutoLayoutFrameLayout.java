/*
 * FrameLayout whose children, when inflated from XML outside edit mode, get layout params that
 * also carry an AutoLayoutInfo parsed from the same attributes. Code holding a child's params can
 * read that info through AutoAttrLayoutParams; this layout applies nothing itself, and onMeasure
 * only defers to FrameLayout.
 */
package com.mpaas.mriver.integration.view.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoLayoutFrameLayout extends FrameLayout implements AutoLayoutViewGroup {
    public AutoLayoutFrameLayout(Context context) {
        super(context);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AutoLayoutFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // In the layout editor the plain FrameLayout params are returned, so no AutoLayoutInfo is
        // parsed and those params do not implement AutoAttrLayoutParams.
        if(!isInEditMode()){
            return new AutoLayoutParams(getContext(), attrs);
        }
        return super.generateLayoutParams(attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    class AutoLayoutParams extends FrameLayout.LayoutParams implements AutoAttrLayoutParams {
        AutoLayoutInfo mInfo;

        /**
         * The standard frame attributes and the auto attributes are both read from one
         * AttributeSet, once, when the child is inflated.
         */
        AutoLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            mInfo = AutoLayoutInfo.generateAutoLayoutInfo(c, attrs);
        }

        @Override
        public AutoLayoutInfo getAutoLayoutInfo() {
            return mInfo;
        }
    }
}
