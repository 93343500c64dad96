/*
 * Builds an embedded scrollable view whose core is a ScrollView holding one H5EmbedBaseFrameLayout
 * container. Children added after that container are sent into it, so they scroll together and get
 * its border and rounded clipping. generateCoreView creates the pair once. onReceivedRender
 * applies the scrollTop option to the scroll position after the base render. DelegateScrollView
 * also sends index lookup, removal, background and layout updates to the container once it exists.
 */
package com.alipay.mobile.nebulamyweb.embedview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.nebula.util.H5DimensionUtil;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5NewEmbedScrollView extends H5NewEmbedFrameLayout {

    private ViewGroup mCore;

    @Override
    protected View generateCoreView() {
        // The core is created on the first call, and later calls return the same instance.
        if (mCore == null) {
            mCore = new DelegateScrollView(mContext.get());

            // The container is added while the ScrollView has no children, so it goes to
            // super.addView and becomes child 0. Each later add is sent to it.
            FrameLayout container = new H5EmbedBaseFrameLayout(mContext.get());
            container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // The ScrollView's own addView override takes the direct path here, because the child
            // count is still zero.
            mCore.addView(container);
        }

        return mCore;
    }

    @Override
    public void onReceivedRender(JSONObject options, H5BridgeContext bridgeContext) {
        // mCore is used directly below, so generateCoreView must have run before a render arrives.
        super.onReceivedRender(options, bridgeContext);

        String scrollTop = options.getString("scrollTop");
        // scrollTop arrives as a string in dip and is turned into pixels by dip2px before it is
        // set.
        mCore.setScrollY(H5DimensionUtil.dip2px(mContext.get(), H5Utils.parseFloat(scrollTop)));
    }

    /**
     * ScrollView that forwards child and background operations to its single
     * container child once that container has been added.
     */
    public static class DelegateScrollView extends ScrollView {

        public DelegateScrollView(Context context) {
            super(context);
        }

        public DelegateScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DelegateScrollView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public void addView(View child) {
            // ScrollView accepts only one direct child, so only the first add lands here directly
            // and later adds go into the container. The other addView overloads follow the same
            // rule.
            if (getChildCount() > 0) {
                getContainer().addView(child);
            } else {
                super.addView(child);
            }
        }

        @Override
        public void addView(View child, int index) {
            if (getChildCount() > 0) {
                getContainer().addView(child, index);
            } else {
                super.addView(child, index);
            }
        }

        @Override
        public void addView(View child, int index, ViewGroup.LayoutParams params) {
            if (getChildCount() > 0) {
                getContainer().addView(child, index, params);
            } else {
                super.addView(child, index, params);
            }
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            if (getChildCount() > 0) {
                getContainer().addView(child, params);
            } else {
                super.addView(child, params);
            }
        }

        public H5EmbedBaseFrameLayout getContainer() {
            // This cast requires child 0 to be an H5EmbedBaseFrameLayout, which holds when
            // generateCoreView added the first child.
            return (H5EmbedBaseFrameLayout) getChildAt(0);
        }

        @Override
        public int indexOfChild(View child) {
            // For views that are not direct children, indexes refer to positions inside the
            // container, matching where addView placed the children.
            if (getChildCount() > 0 && super.indexOfChild(child) < 0) {
                return getContainer().indexOfChild(child);
            } else {
                return super.indexOfChild(child);
            }
        }

        @Override
        public void removeView(View view) {
            // The container itself, as a direct child, is removed from the ScrollView, and any
            // other view is removed from the container.
            if (getChildCount() > 0 && super.indexOfChild(view) < 0) {
                getContainer().removeView(view);
            } else {
                super.removeView(view);
            }
        }

        @Override
        public void setBackgroundColor(int color) {
            // Once the container exists, the colour goes onto it, so the colour fills the scrolled
            // content rather than the fixed viewport.
            if (getChildCount() > 0) {
                getContainer().setBackgroundColor(color);
            } else {
                super.setBackgroundColor(color);
            }
        }

        @Override
        public void setBackgroundDrawable(Drawable background) {
            // Same routing as setBackgroundColor. Before the container exists, the ScrollView
            // keeps the drawable itself.
            if (getChildCount() > 0) {
                getContainer().setBackgroundDrawable(background);
            } else {
                super.setBackgroundDrawable(background);
            }
        }

        @Override
        public void updateViewLayout(View view, ViewGroup.LayoutParams params) {
            // Layout updates target the container's children once it exists, matching where
            // addView placed them.
            if (getChildCount() > 0) {
                getContainer().updateViewLayout(view, params);
            } else {
                super.updateViewLayout(view, params);
            }
        }
    }
}
