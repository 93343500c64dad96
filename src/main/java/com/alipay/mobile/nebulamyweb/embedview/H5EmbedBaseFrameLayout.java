/*
 * Draws its children between the background and border of an H5BorderDrawable and clips them to a
 * rounded rectangle when a radius is set. onReceivedRender reads the border options, builds the
 * drawable and stores the width and radius in pixels. dispatchDraw then uses those values on each
 * frame. Every touch event is reported as handled.
 */
package com.alipay.mobile.nebulamyweb.embedview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.util.H5DimensionUtil;
import com.alipay.mobile.nebula.util.H5Utils;

@SuppressLint("NewApi")
public class H5EmbedBaseFrameLayout extends FrameLayout {

    private H5BorderDrawable borderDrawable;

    private RectF tmpRect;

    private Path tmpPath;

    private float borderRadius;

    private float borderWidth;

    public H5EmbedBaseFrameLayout(Context context) {
        super(context);

        tmpRect = new RectF();
        tmpPath = new Path();
    }

    public H5EmbedBaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        tmpRect = new RectF();
        tmpPath = new Path();
    }

    public H5EmbedBaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        tmpRect = new RectF();
        tmpPath = new Path();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The clip path uses the same half-width inset as the drawable, so the clip edge lies on
        // the centre line of the border stroke.
        if (borderRadius > 0) {
            canvas.save();
            tmpPath.reset();

            tmpRect.set(borderWidth / 2, borderWidth / 2, canvas.getWidth() - borderWidth / 2, canvas.getHeight() - borderWidth / 2);
            tmpPath.addRoundRect(tmpRect, borderRadius, borderRadius, Path.Direction.CW);
            canvas.clipPath(tmpPath);

            if (borderDrawable != null) {
                // Drawn inside the clip, so the background and the children share the rounded
                // outline.
                borderDrawable.drawBackground(canvas);
            }
            super.dispatchDraw(canvas);
            // The canvas is restored before the border is drawn, because the clip would otherwise
            // cut away the outer half of the stroke.
            canvas.restore();

            if (borderDrawable != null) {
                borderDrawable.drawBorder(canvas);
            }
        } else {
            // With no radius there is no clip. The order stays background, children, then border.
            if (borderDrawable != null) {
                borderDrawable.drawBackground(canvas);
            }
            super.dispatchDraw(canvas);

            if (borderDrawable != null) {
                borderDrawable.drawBorder(canvas);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still receive the event, but returning true claims every touch, so events never
        // pass to views behind this layout.
        super.dispatchTouchEvent(ev);
        return true;
    }

    public void onReceivedRender(Context context, JSONObject options) {
        // A new drawable is built on every render, with white passed as the fallback colour.
        borderDrawable = H5EmbedViewUtil.generateBackgroundDrawable(context, options, Color.WHITE);

        borderWidth = H5Utils.parseFloat(options.getString("borderWidth"));
        // borderRadius is read only when the width is positive, so a radius given without a border
        // leaves the clip unchanged.
        if (borderWidth > 0) {
            borderWidth = H5DimensionUtil.dip2px(context, borderWidth);
            borderRadius = H5Utils.parseFloat(options.getString("borderRadius"));
            borderRadius = H5DimensionUtil.dip2px(context, borderRadius);
        }
    }
}
