// Stand-in for the Android-PickerView wheel (com.contrarywind.view.WheelView): shows the current item of
// its adapter; a tap moves to the next item (wrapping only when cyclic) and reports the selection.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends TextView {
    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic = true;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setOnClickListener(v -> {
            if (adapter == null || adapter.getItemsCount() == 0) {
                return;
            }
            int next = currentItem + 1;
            if (next >= adapter.getItemsCount()) {
                if (!cyclic) {
                    return;
                }
                next = 0;
            }
            setCurrentItem(next);
            if (listener != null) {
                listener.onItemSelected(next);
            }
        });
    }

    public void setTextSize(float size) {
        super.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLineSpacingMultiplier(float multiplier) {
        setLineSpacing(0f, multiplier);
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public final WheelAdapter getAdapter() {
        return adapter;
    }

    public final void setCurrentItem(int currentItem) {
        this.currentItem = Math.max(currentItem, 0);
        setText(adapter == null || this.currentItem >= adapter.getItemsCount()
                ? "" : String.valueOf(adapter.getItem(this.currentItem)));
    }

    public final int getCurrentItem() {
        return currentItem;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }
}
