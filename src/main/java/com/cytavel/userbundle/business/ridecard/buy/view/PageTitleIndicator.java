/*
 * Draws a row of clickable text tabs. The selected tab is restyled with the selected size and
 * colour and is underlined by a rounded line drawn in dispatchDraw. init reads the sizes, colours
 * and line width from styled attributes, and create adds one TextView per title. select restores
 * the old tab's style, applies the selected style to the new one, and invalidates so the underline
 * moves. The field select holds the requested index and preSelect holds the index currently
 * styled, starting at -1 so the first selection has nothing to restore.
 */
package com.cytavel.userbundle.business.ridecard.buy.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.caltalor.hzk.R;

import java.util.List;

/**
 * 选项卡指示器
 *
 */

public class PageTitleIndicator extends LinearLayout {

    /**
     * Called after a tap has already updated the selection, with the tapped TextView and its child
     * index.
     */
    private OnSelectListener onSelectListener;

    /**
     * Requested tab index; it may point past the last child, and then getChildAt returns null and
     * no underline is drawn.
     */
    private int select;
    private float textSize;
    private int textColor;
    private float selTextSize;
    private int selTextColor;
    /**
     * Index of the TextView that currently has the selected style, or -1 when none has it.
     */
    private int preSelect;

    private Paint paint;
    /**
     * Underline thickness in pixels; the default of density times 3 gives 9px at density 3.
     */
    private int strokeWidth;


    public PageTitleIndicator(Context context) {
        super(context);
        init(context, null);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public PageTitleIndicator(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageTitleIndicator);

        preSelect = -1;
        select = typedArray.getInt(2, 0);
        // Sizes are read as pixels and later applied with COMPLEX_UNIT_PX, so the 16sp default
        // becomes 48px when the scaled density is 3.
        textSize = typedArray.getDimension(6, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        textColor = typedArray.getColor(5, Color.parseColor("#999999"));
        selTextSize = typedArray.getDimension(1, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, getResources().getDisplayMetrics()));
        selTextColor = typedArray.getColor(0, Color.parseColor("#333333"));
        strokeWidth = typedArray.getDimensionPixelOffset(4, (int) (getResources().getDisplayMetrics().density * 3));
        int lineColor = typedArray.getColor(3, Color.parseColor("#0B82F1"));

        // All values have been copied into fields, so the TypedArray can be released here.
        typedArray.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);

        // Deferring the initial select lets tabs that create adds after construction exist first;
        // called directly, select would find no children and style nothing.
        post(new Runnable() {
            @Override
            public void run() {
                select(select);
            }
        });
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the underline is painted over them.
        super.dispatchDraw(canvas);

        View selectView = getSelectView();
        if (selectView == null) {
            return;
        }
        // The line covers the middle third of the tab: a 90px wide tab at left 20 gives offset 30
        // and a line from x=50 to x=80. Raising it by half the stroke width keeps the line's lower
        // edge on the tab's bottom.
        int offset = selectView.getMeasuredWidth() / 3;
        canvas.drawLine(selectView.getLeft() + offset,
                selectView.getBottom() - strokeWidth / 2,
                selectView.getRight() - offset,
                selectView.getBottom() - strokeWidth / 2,
                paint);
    }

    private View getSelectView() {
        return getChildAt(select);
    }

    /**
     * Tabs are appended in list order, so each tab's child index equals its title's index; a
     * second call adds more tabs after the existing ones.
     */
    public void create(List<String> textList) {
        for (String text : textList) {
            TextView textView = createTextView(text);
            addView(textView);
        }
    }

    private int getDpPixelSize(int dp) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    private TextView createTextView(String text) {
        TextView textView = new TextView(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and bottom padding are 10dp each, truncated to whole pixels, e.g. 10dp at
        // density 2.75 gives 27px.
        layoutParams.leftMargin = getDpPixelSize(10);
        layoutParams.rightMargin = getDpPixelSize(10);
        layoutParams.gravity = Gravity.BOTTOM;
        textView.setLayoutParams(layoutParams);
        textView.setPadding(0, 0, 0, getDpPixelSize(10));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(textColor);
        textView.setText(text);
        textView.setOnClickListener(new OnClickListener() {
            private final DoubleTapGuard doubleTap = new DoubleTapGuard();
            @Override
            public void onClick(View v) {
                if (!doubleTap.isNotDoubleTap()) {
                    return;
                }
                // select runs before the listener, so the listener already sees the new selection.
                select(indexOfChild(v));
                if (onSelectListener != null) {
                    onSelectListener.onSelect((TextView) v, indexOfChild(v));
                }
            }
        });
        return textView;
    }

    public void select(int select) {
        this.select = select;
        // The index is stored even when out of range so a later call can use it, but no child is
        // restyled until that child exists.
        if (select > getChildCount() - 1) {
            return;
        }
        // Reselecting the styled tab does nothing; this also ends the echo when a tab tap moves a
        // pager that calls select back with the same index.
        if (select == preSelect) {
            return;
        }
        if (preSelect != -1) {
            TextView textView = (TextView) getChildAt(preSelect);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setTextColor(textColor);
        }
        TextView selectView = (TextView) getChildAt(select);
        selectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selTextSize);
        selectView.setTextColor(selTextColor);
        // Redraws so dispatchDraw places the underline under the new tab.
        invalidate();
        preSelect = select;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void onSelect(TextView textView, int index);
    }
}
