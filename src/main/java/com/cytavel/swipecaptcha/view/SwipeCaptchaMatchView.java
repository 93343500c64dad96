package com.cytavel.swipecaptcha.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * The puzzle picture of a swipe captcha: the background with its gap, and the slider piece drawn at
 * the current offset and the row given by createCaptcha. Offsets and rows are in the background
 * image's pixels; the picture is scaled to the view's width.
 */
public class SwipeCaptchaMatchView extends View {

    /** A tap on the refresh control asks for another puzzle. */
    public interface OnRefreshClick {
        void OnClick();
    }

    private Bitmap bgBitmap;
    private Bitmap sliderBitmap;
    private int sliderY;
    private int sliderX;
    private final Rect dst = new Rect();

    public SwipeCaptchaMatchView(Context context) {
        this(context, null);
    }

    public SwipeCaptchaMatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBitmap(Bitmap sliderBitmap, Bitmap bgBitmap) {
        this.sliderBitmap = sliderBitmap;
        this.bgBitmap = bgBitmap;
        requestLayout();
        invalidate();
    }

    public void setSliderY(int y) {
        this.sliderY = y;
        invalidate();
    }

    public void setSliderX(int x) {
        this.sliderX = x;
        invalidate();
    }

    public int getSliderX() {
        return sliderX;
    }

    /** How far the slider can move, in background pixels. */
    public int getMaxOffset() {
        if (bgBitmap == null || sliderBitmap == null) {
            return 0;
        }
        return Math.max(0, bgBitmap.getWidth() - sliderBitmap.getWidth());
    }

    public int getSliderWidth() {
        return sliderBitmap == null ? 0 : sliderBitmap.getWidth();
    }

    private float scale() {
        if (bgBitmap == null || bgBitmap.getWidth() == 0 || getWidth() == 0) {
            return 1f;
        }
        return (float) getWidth() / bgBitmap.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        if (bgBitmap != null && bgBitmap.getWidth() > 0) {
            height = width * bgBitmap.getHeight() / bgBitmap.getWidth();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bgBitmap == null) {
            return;
        }
        float s = scale();
        dst.set(0, 0, getWidth(), (int) (bgBitmap.getHeight() * s));
        canvas.drawBitmap(bgBitmap, null, dst, null);
        if (sliderBitmap != null) {
            int left = (int) (sliderX * s);
            int top = (int) (sliderY * s);
            dst.set(left, top, left + (int) (sliderBitmap.getWidth() * s), top + (int) (sliderBitmap.getHeight() * s));
            canvas.drawBitmap(sliderBitmap, null, dst, null);
        }
    }
}
