package com.cytavel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * The small spinning arc shown on the knob of a loading switch. It turns while visible and
 * attached.
 */
public class HMUICheckBoxLoading extends View {

    private static final long TURN_MS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private long startTime;

    public HMUICheckBoxLoading(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.GRAY);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        float angle = 360f * ((System.currentTimeMillis() - startTime) % TURN_MS) / TURN_MS;
        canvas.drawArc(bounds, angle, 270f, false, paint);
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
