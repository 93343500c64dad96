package com.cytavel.scancode.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.cytavel.scancode.entity.ScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan frame over the camera preview: darkens all but the centred square (or nothing in full
 * screen), writes the label under it, marks the points the decoder found, and after a decode draws
 * a mark on each code; tapping a mark reports that code.
 */
public class ViewfinderView extends View {

    public interface ResultClickListener {
        void onResultClick(ScanResult result);
    }

    private static final int MASK_COLOR = 0x60000000;
    private static final int MAX_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possiblePoints = new ArrayList<>();
    private final List<ScanResult> results = new ArrayList<>();
    private Bitmap resultBitmap;
    private int resultWidth;
    private int resultHeight;
    private String labelText = "";
    private boolean labelAtTop;
    private boolean fullScreen;
    private ResultClickListener resultClickListener;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    private Rect frameRect() {
        int side = Math.min(getWidth(), getHeight()) * 3 / 4;
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Rect frame = frameRect();
        if (!fullScreen && results.isEmpty()) {
            paint.setColor(MASK_COLOR);
            canvas.drawRect(0, 0, width, frame.top, paint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
            canvas.drawRect(0, frame.bottom, width, height, paint);
        }
        if (labelText.length() > 0) {
            float y = labelAtTop ? frame.top - textPaint.getTextSize() : frame.bottom + 2 * textPaint.getTextSize();
            canvas.drawText(labelText, width / 2f, y, textPaint);
        }
        paint.setColor(Color.YELLOW);
        synchronized (possiblePoints) {
            for (ResultPoint point : possiblePoints) {
                canvas.drawCircle(point.getX(), point.getY(), 4f, paint);
            }
        }
        if (resultBitmap != null) {
            for (ScanResult result : results) {
                PointF center = result.getCenterPoint();
                Rect dst = new Rect((int) center.x - resultWidth / 2, (int) center.y - resultHeight / 2,
                        (int) center.x + resultWidth / 2, (int) center.y + resultHeight / 2);
                canvas.drawBitmap(resultBitmap, null, dst, null);
            }
        }
    }

    public void drawViewfinder() {
        results.clear();
        resultBitmap = null;
        invalidate();
    }

    public void drawResultPoints(Bitmap bitmap, int width, int height, List<ScanResult> scanResults) {
        resultBitmap = bitmap;
        resultWidth = width;
        resultHeight = height;
        results.clear();
        results.addAll(scanResults);
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possiblePoints) {
            possiblePoints.add(point);
            if (possiblePoints.size() > MAX_POINTS) {
                possiblePoints.remove(0);
            }
        }
        postInvalidate();
    }

    public void setResultClickListener(ResultClickListener listener) {
        resultClickListener = listener;
    }

    /**
     * @param top true puts the label above the frame (several codes at once), false below it
     */
    public void setLabelText(String label, boolean top) {
        labelText = label == null ? "" : label;
        labelAtTop = top;
        invalidate();
    }

    public void enableFullScreen(boolean enable) {
        fullScreen = enable;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && resultClickListener != null) {
            for (ScanResult result : results) {
                PointF center = result.getCenterPoint();
                if (Math.abs(event.getX() - center.x) <= resultWidth && Math.abs(event.getY() - center.y) <= resultHeight) {
                    resultClickListener.onResultClick(result);
                    return true;
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void release() {
        resultClickListener = null;
        resultBitmap = null;
        results.clear();
        synchronized (possiblePoints) {
            possiblePoints.clear();
        }
    }
}
