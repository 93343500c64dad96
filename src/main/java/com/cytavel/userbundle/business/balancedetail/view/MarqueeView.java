package com.cytavel.userbundle.business.balancedetail.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * A one-line notice bar that turns through its messages (every three seconds when there are
 * several). Each message shows the icon of the same position, or the last icon given.
 */
public class MarqueeView extends ViewFlipper {

    private static final int FLIP_INTERVAL_MS = 3000;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(FLIP_INTERVAL_MS);
        AlphaAnimation in = new AlphaAnimation(0f, 1f);
        in.setDuration(300);
        AlphaAnimation out = new AlphaAnimation(1f, 0f);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setDataAndScroll(List<String> messages, List<Integer> icons) {
        stopFlipping();
        removeAllViews();
        if (messages == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < messages.size(); i++) {
            TextView item = new TextView(getContext());
            item.setText(messages.get(i));
            item.setSingleLine(true);
            item.setEllipsize(TextUtils.TruncateAt.END);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setTextSize(12);
            item.setTextColor(0xFFFF6000);
            if (icons != null && !icons.isEmpty()) {
                int res = icons.get(Math.min(i, icons.size() - 1));
                Drawable icon = ContextCompat.getDrawable(getContext(), res);
                if (icon != null) {
                    int size = (int) (14 * density);
                    icon.setBounds(0, 0, size, size);
                    item.setCompoundDrawables(icon, null, null, null);
                    item.setCompoundDrawablePadding((int) (6 * density));
                }
            }
            addView(item);
        }
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
