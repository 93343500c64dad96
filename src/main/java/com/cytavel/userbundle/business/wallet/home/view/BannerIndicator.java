/*
 * Draws a centred row of dots, one per item in an attached RecyclerView's adapter, with the dot at
 * the selected position in its own colour. setRecyclerView hooks scroll-idle and adapter-change
 * events to updateIndicator. updateIndicator reads the first completely visible item and passes it
 * to setSelectedPosition. That call invalidates, so onDraw runs drawIndicator. init must set the
 * paint, sizes and colours before any draw.
 */
package com.cytavel.userbundle.business.wallet.home.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cytavel.userbundle.R;

public class BannerIndicator extends View {

    private Paint pointPaint;

    private int normalColor;

    private int selectColor;

    private int pointRadius;

    private int pointMargin;

    /**
     * Read once in init to turn the 3dp radius and 6dp margin into pixels; at density 2 they
     * become 6 and 12.
     */
    private float density = Resources.getSystem().getDisplayMetrics().density;

    private int selectedPosition;

    private RecyclerView recyclerView;


    public BannerIndicator(Context context) {
        super(context);
        init();
    }

    public BannerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BannerIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Dot centres are one diameter plus one margin apart. Example: radius 6, margin 12 and 3 items
     * give width (12+12)*3-12 = 60. In a 200px-wide view startX is 70, so the centres fall at 76,
     * 100 and 124, all at half the measured height. With 0 or 1 item nothing is drawn.
     */
    void drawIndicator(Canvas canvas) {
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount < 2) {
            return;
        }
        int width = (pointRadius * 2 + pointMargin) * itemCount - pointMargin;
        for (int i = 0; i < itemCount; i++) {
            if (selectedPosition == i) {
                pointPaint.setColor(selectColor);
            } else {
                pointPaint.setColor(normalColor);
            }
            int startX = (getMeasuredWidth() - width) / 2;

            canvas.drawCircle(startX + (pointRadius * 2 + pointMargin) * i + pointRadius,
                    getMeasuredHeight() / 2, pointRadius, pointPaint);

        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * The colour, margin and radius setters overwrite these values without invalidating, so their
     * changes appear only on the next draw.
     */
    public void init() {
        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointMargin = (int) (6 * density);
        pointRadius = (int) (3 * density);
        normalColor = getContext().getResources().getColor(R.color.c13_40);
        selectColor = getContext().getResources().getColor(R.color.c69);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawIndicator(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public void setPointMargin(int pointMargin) {
        this.pointMargin = pointMargin;
    }

    public void setPointRadius(int pointRadius) {
        this.pointRadius = pointRadius;
    }

    /**
     * The adapter must already be attached, because the observer is registered on it at once. Only
     * onChanged is handled, so item-range notifications do not refresh the indicator.
     */
    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateIndicator();
                }
            }
        });
        this.recyclerView.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Posting moves the read of the visible position to a later turn of the main
                // thread's queue instead of doing it inside the change notification.
                BannerIndicator.this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateIndicator();
                    }
                });
            }
        });
    }

    public void setSelectColor(int selectColor) {
        this.selectColor = selectColor;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        invalidate();
    }

    /**
     * Needs a LinearLayoutManager or the cast fails. If no item is completely visible, the result
     * is RecyclerView.NO_POSITION (-1), which matches no dot, so every dot is drawn in the normal
     * colour.
     */
    public void updateIndicator() {
        setSelectedPosition(((LinearLayoutManager) recyclerView.getLayoutManager())
                .findFirstCompletelyVisibleItemPosition());
    }
}
