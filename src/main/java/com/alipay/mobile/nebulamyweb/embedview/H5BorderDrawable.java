/*
 * Paints a filled background and an optional stroked border over the whole canvas, with optional
 * rounded corners and a solid, dotted or dashed line. The rectangle is inset by half the border
 * width so that the stroke, which is centred on its path, stays inside the canvas. draw paints the
 * background and then the border, and the two steps can also be called on their own. One shared
 * Paint serves both steps, so each step sets its own style and colour before drawing. setBorder
 * must run with a positive width before any border is drawn.
 */
package com.alipay.mobile.nebulamyweb.embedview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class H5BorderDrawable extends Drawable {

    /**
     * An interval of 1 on and 0 off gives an unbroken line. It is used for "solid" and for any
     * unrecognised style string.
     */
    private static final PathEffect sSolidEffect = new DashPathEffect(new float[] {1f, 0f}, 0);

    private Paint paint = new Paint();

    /**
     * Reused by both draw steps, which overwrite it on each call, so no rectangle is allocated per
     * frame.
     */
    private RectF tmpRound = new RectF();

    private int backgroundColor = Color.WHITE;

    private float borderWidth;

    private int borderColor = Color.BLACK;

    private float borderRadius;

    /**
     * The style is matched with equals, so any other value, including null, falls back to a solid
     * line.
     */
    private String borderStyle = "solid"; // one of: 'solid','dotted','dashed'

    private PathEffect dashedEffect = null;

    private PathEffect dottedEffect = null;

    H5BorderDrawable() {
        // Smooths rounded corners and dot edges.
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // The background goes first so that the border stroke covers its edge.
        drawBackground(canvas);
        drawBorder(canvas);
    }

    public void drawBackground(Canvas canvas) {
        // Sizes come from the canvas, not from getBounds.
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Example: a border width of 2 on a 100x50 canvas gives the rectangle (1, 1, 99, 49).
        tmpRound.set(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);

        // A radius of zero or less draws square corners.
        if (borderRadius > 0) {
            canvas.drawRoundRect(tmpRound, borderRadius, borderRadius, paint);
        } else {
            canvas.drawRect(tmpRound, paint);
        }
    }

    public void drawBorder(Canvas canvas) {
        // Only setBorder changes borderWidth, so whenever this branch runs the dash effects have
        // already been built.
        if (borderWidth > 0) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();

            // With a width of 4 on a canvas 100 wide, the path runs from x = 2 to x = 98 and the
            // stroke covers 0 to 100.
            tmpRound.set(borderWidth / 2, borderWidth / 2, width - borderWidth / 2, height - borderWidth / 2);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            paint.setPathEffect("dotted".equals(borderStyle) ? dottedEffect : "dashed".equals(borderStyle) ? dashedEffect : sSolidEffect);

            if (borderRadius > 0) {
                canvas.drawRoundRect(tmpRound, borderRadius, borderRadius, paint);
            } else {
                canvas.drawRect(tmpRound, paint);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorder(float borderWidth, int borderColor) {
        this.borderWidth = borderWidth;
        this.borderColor = borderColor;

        // Dash and gap lengths scale with the width. A width of 2 gives dashes of 8 on and 8 off,
        // and dots of 2 on and 2 off.
        dashedEffect = new DashPathEffect(new float[] {borderWidth * 4f, borderWidth * 4f}, 0);
        dottedEffect = new DashPathEffect(new float[] {borderWidth, borderWidth}, 0);
    }

    public void setBorderRadius(float borderRadius) {
        this.borderRadius = borderRadius;
    }

    public void setBorderStyle(String borderStyle) {
        this.borderStyle = borderStyle;
    }
}
