/*
 * A tappable rating item with a label and a status icon, both set from XML attributes. A tap can
 * only turn the item on. Taps rejected by DoubleTapGuard and taps on an already active item are
 * ignored. Activation recolors the label and reports the label text to the listener.
 * toggleActivated can also be called from code, and then it can turn the item off as well, without
 * telling the listener.
 */
package com.rentatix.sinan.view.servicservey;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.caltalor.hzk.R;

class ServiceRateView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;
    private RateSelectListener listener;

    public ServiceRateView(Context context) {
        this(context, null);
    }

    public ServiceRateView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * Every constructor ends here, so initView runs exactly once per instance.
     */
    public ServiceRateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflated into this LinearLayout, so root is this view and the lookups below search the
        // inflated children.
        View root = LayoutInflater.from(context).inflate(R.layout.layout_survey_service_item, this, true);
        setOrientation(VERTICAL);
        titleView = root.findViewById(R.id.label);
        iconView = root.findViewById(R.id.status_image);
        // attrs is null when the one-argument constructor is used; then the drawable and text come
        // back null, leaving the icon without a background and the label empty.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ServiceRateView);
        Drawable bgRate = typedArray.getDrawable(R.styleable.ServiceRateView_rate_bg);
        iconView.setBackground(bgRate);

        CharSequence title = typedArray.getText(R.styleable.ServiceRateView_label);
        titleView.setText(title);
        // Recycled only after both values have been read, since the array must not be used after
        // recycling.
        typedArray.recycle();
        setOnClickListener(new OnClickListener() {
            // One guard per listener instance, so its state carries across taps on this item.
            private final DoubleTapGuard tapGuard = new DoubleTapGuard();

            @Override
            public void onClick(View v) {
                if (!tapGuard.isNotDoubleTap()) {
                    return;
                }
                // A tap never deactivates; an active item stays active until toggleActivated is
                // called from code.
                if (iconView.isActivated()) {
                    return;
                }
                toggleActivated();
            }
        });
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setListener(RateSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Flips the icon's activated state, colors the label with text_color_1 when active or
     * text_color_2 when not, and calls the listener only on activation. It returns the new state:
     * an inactive item returns true after onRateSelected(label, this), and an active one returns
     * false with no callback.
     */
    public boolean toggleActivated() {
        iconView.setActivated(!iconView.isActivated());
        int colorID = iconView.isActivated() ? R.color.ad_common_text_color_1 : R.color.ad_common_text_color_2;
        titleView.setTextColor(getContext().getResources().getColor(colorID));
        if (listener != null) {
            if (iconView.isActivated()) {
                listener.onRateSelected(titleView.getText().toString(), this);
            }
        }
        return iconView.isActivated();
    }

    /**
     * Receives the label text and the item that has just become active.
     */
    public interface RateSelectListener {
        void onRateSelected(String selected, ServiceRateView rateItem);
    }
}
