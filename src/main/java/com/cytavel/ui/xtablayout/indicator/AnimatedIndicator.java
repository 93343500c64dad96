/*
 * Draws a rounded bar along the bottom of the tab layout, with its left and right edges moved by
 * two separate ValueAnimators that share a 500 ms duration and a linear interpolator. setValues
 * loads each edge's start and end pixels, and setPlayTime seeks both animators to the same moment,
 * so the caller drives progress instead of starting them. Each update copies the animated edges
 * into left/right and invalidates the bar's strip, and draw then builds the rectangle from those
 * fields plus height and radius. setHeight sets the bar's thickness and, unless setRadius ran
 * first, its corner radius.
 */
package com.cytavel.ui.xtablayout.indicator;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.cytavel.ui.xtablayout.HMUITabLayout;

public class AnimatedIndicator implements ValueAnimator.AnimatorUpdateListener, TabIndicator
{
    private HMUITabLayout tabLayout;
    private ValueAnimator leftAnimator, rightAnimator;
    private LinearInterpolator interpolator;
    private Paint paint;
    private int left, right, height, radius;
    private int maxWidth;

    private Rect invalidateRect;
    private RectF drawRect;

    public AnimatedIndicator(HMUITabLayout tabLayout){
        this(tabLayout, 0);
    }

    public AnimatedIndicator(HMUITabLayout tabLayout, int maxWidth){
        this.tabLayout = tabLayout;
        this.interpolator = new LinearInterpolator();
        this.leftAnimator = new ValueAnimator();
        this.leftAnimator.setDuration(500);
        this.leftAnimator.addUpdateListener(this);
        this.leftAnimator.setInterpolator(interpolator);
        this.rightAnimator = new ValueAnimator();
        this.rightAnimator.setDuration(500);
        this.rightAnimator.addUpdateListener(this);
        this.rightAnimator.setInterpolator(interpolator);

        this.drawRect = new RectF();
        this.invalidateRect = new Rect();
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        // Starting at the current tab's edges means a draw before any animation already sits under
        // the selected tab.
        this.left = (int) tabLayout.getChildXLeft(tabLayout.getCurrentPosition());
        this.right = (int) tabLayout.getChildXRight(tabLayout.getCurrentPosition());
        this.maxWidth = maxWidth;
        // -1 marks "no radius chosen yet", so setHeight can default the radius to the height.
        this.radius = -1;
    }

    @Override
    public long getDuration(){
        return leftAnimator.getDuration();
    }

    @Override
    public void setColor(int color){
        this.paint.setColor(color);
    }

    @Override
    public void setValues(int l, int r, int ls, int rs, int lf, int rf){
        // The left edge animates from l to r and the right edge from lf to rf.
        leftAnimator.setIntValues(l, r);
        rightAnimator.setIntValues(lf, rf);
    }

    @Override
    public void setPlayTime(long playTime){
        // Seeking an animator updates its animated value and calls onAnimationUpdate, so each seek
        // redraws without start().
        leftAnimator.setCurrentPlayTime(playTime);
        rightAnimator.setCurrentPlayTime(playTime);
    }

    @Override
    public void draw(Canvas canvas){
        drawRect.top = tabLayout.getHeight() - height;
        // The bar is inset by half its height on each side, e.g. left=100, right=300, height=8
        // gives 104..296.
        drawRect.left = left + height / 2;
        drawRect.right = right - height / 2;
        drawRect.bottom = tabLayout.getHeight();

        // With maxWidth 120 the width 192 shrinks by (192-120)/2=36 per side to 140..260, staying
        // centred; a maxWidth above the width changes nothing.
        if(maxWidth > 0){
            float originWidth = drawRect.width();
            float min = Math.min(maxWidth, drawRect.right - drawRect.left);
            drawRect.left += (originWidth - min)/2;
            drawRect.right -= (originWidth - min)/2;
        }
        canvas.drawRoundRect(drawRect, radius, radius, paint);
    }

    @Override
    public void setHeight(int height){
        this.height = height;
        // Only the first height becomes the default radius; later heights leave it alone.
        if(this.radius == -1) this.radius = height;
    }

    public void setRadius(int radius){
        this.radius = radius;
        tabLayout.invalidate();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation){
        // Both animators share this listener, so both edges are re-read whichever one fired; the
        // int casts rely on setIntValues.
        left = (int)leftAnimator.getAnimatedValue();
        right = (int)rightAnimator.getAnimatedValue();
        // The dirty area is the full span before any maxWidth narrowing, so it covers the narrowed
        // bar too.
        invalidateRect.top = tabLayout.getHeight() - height;
        invalidateRect.left = left + height / 2;
        invalidateRect.right = right - height / 2;
        invalidateRect.bottom = tabLayout.getHeight();
        tabLayout.invalidate(invalidateRect);
    }
}
