/*
 * Lets the user pick one of three pay types from rows in an inflated layout, and reports the pick.
 * Each row's click handler stores its type in payType, redraws the selection icons through
 * initConfigShow, then notifies the listener. The hosting view's setters hide or reveal rows
 * according to the allowed types, the fold state, the price and the balance status. Row clicks go
 * through NoDoubleClickListener, so repeated taps inside its delay are dropped.
 */
package com.cytavel.paybundle.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class EasyBikePayTypeView extends LinearLayout {
    public static final int PAYTYPE_ALI = 2;
    public static final int PAYTYPE_BALANCE = 3;
    public static final int PAYTYPE_WX = 1;
    private OnPayTypeChangeListener onPayTypeChangeListener;
    /**
     * Starts as PAYTYPE_ALI and is changed only by the row click handlers, always to one of the
     * three constants.
     */
    private int payType;

    public interface OnPayTypeChangeListener {
        void onChange(int payType);
    }

    public EasyBikePayTypeView(Context context) {
        this(context, null);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EasyBikePayTypeView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.payType = PAYTYPE_ALI;
        initContext(context, attributeSet);
    }

    // Marks the row of the current pay type as selected; unknown types leave the icons unchanged
    private void initConfigShow() {
        ImageView wxIcon = (ImageView) findViewById(2131298671);
        ImageView aliIcon = (ImageView) findViewById(2131298648);
        ImageView balanceIcon = (ImageView) findViewById(2131298650);
        int i = this.payType;
        if (i == PAYTYPE_WX) {
            wxIcon.setImageResource(2131231604);
            aliIcon.setImageResource(2131231603);
        } else if (i == PAYTYPE_ALI) {
            wxIcon.setImageResource(2131231603);
            aliIcon.setImageResource(2131231604);
        } else {
            // The balance branch sets all three icons itself and returns, so the balance reset
            // below runs only after the WX or ALI branch.
            if (i == PAYTYPE_BALANCE) {
                wxIcon.setImageResource(2131231603);
                aliIcon.setImageResource(2131231603);
                balanceIcon.setImageResource(2131231604);
            }
            return;
        }
        balanceIcon.setImageResource(2131231603);
    }

    private void initContext(Context context, AttributeSet attributeSet) {
        LayoutInflater.from(context).inflate(2131493407, this);
        // Passing a null listener still marks the container clickable, so taps on its empty space
        // are consumed here instead of reaching the parent.
        setOnClickListener(null);
        findViewById(2131298677).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // payType must be set before initConfigShow, which reads it to choose the icons.
                EasyBikePayTypeView.this.payType = PAYTYPE_WX;
                EasyBikePayTypeView.this.initConfigShow();
                if (EasyBikePayTypeView.this.onPayTypeChangeListener != null) {
                    EasyBikePayTypeView.this.onPayTypeChangeListener.onChange(PAYTYPE_WX);
                }
            }
        });
        findViewById(2131298673).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                EasyBikePayTypeView.this.payType = PAYTYPE_ALI;
                EasyBikePayTypeView.this.initConfigShow();
                if (EasyBikePayTypeView.this.onPayTypeChangeListener != null) {
                    EasyBikePayTypeView.this.onPayTypeChangeListener.onChange(PAYTYPE_ALI);
                }
            }
        });
        findViewById(2131298674).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                EasyBikePayTypeView.this.payType = PAYTYPE_BALANCE;
                EasyBikePayTypeView.this.initConfigShow();
                if (EasyBikePayTypeView.this.onPayTypeChangeListener != null) {
                    EasyBikePayTypeView.this.onPayTypeChangeListener.onChange(PAYTYPE_BALANCE);
                }
            }
        });
        // "More pay ways" entry: reveals the folded row and hides itself
        findViewById(2131298675).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                EasyBikePayTypeView.this.findViewById(2131298677).setVisibility(View.VISIBLE);
                EasyBikePayTypeView.this.findViewById(2131298675).setVisibility(View.GONE);
            }
        });
    }

    /**
     * The text is set in both cases; enabled only picks which color and icon pair is shown.
     */
    private void setBalancePayViewText(boolean enabled, String text) {
        TextView textView = (TextView) findViewById(2131299964);
        ImageView imageView = (ImageView) findViewById(2131297673);
        textView.setText(text);
        if (enabled) {
            textView.setTextColor(getResources().getColor(2131100550));
            imageView.setImageResource(2131231519);
            return;
        }
        textView.setTextColor(getContext().getResources().getColor(2131100549));
        imageView.setImageResource(2131231520);
    }

    /**
     * When enabled is false the balance row shows but taps on it do nothing. setClickable has to
     * follow the listener set in initContext, since setting a listener turns clickability back on.
     */
    public void addBalancePayView(boolean enabled, String text) {
        // Making the row visible undoes any hiding done by setPayType, so a balance row dropped
        // from the allowed list reappears once this is called.
        findViewById(2131298674).setVisibility(View.VISIBLE);
        findViewById(2131298674).setClickable(enabled);
        setBalancePayViewText(enabled, text);
    }

    public int getPayType() {
        return this.payType;
    }

    /**
     * Shows either the text view or the view that replaces it, never both; null or "" falls back
     * to the replacement view.
     */
    public void setAliPayActiveText(String text) {
        TextView textView = (TextView) findViewById(2131296448);
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
            findViewById(2131296452).setVisibility(View.VISIBLE);
            return;
        }
        textView.setText(text);
        findViewById(2131296452).setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Fires at once with the current payType, so the host learns the default 2 before any tap;
     * passing null only clears the listener.
     */
    public void setOnPayTypeChangeListener(OnPayTypeChangeListener onPayTypeChangeListener) {
        this.onPayTypeChangeListener = onPayTypeChangeListener;
        if (onPayTypeChangeListener != null) {
            onPayTypeChangeListener.onChange(this.payType);
        }
    }

    /**
     * The entry and the PAYTYPE_WX row always get opposite visibility: true shows the entry and
     * folds the row, false hides the entry and shows the row.
     */
    public void setPayMoreShow(boolean show) {
        int rowVisibility = View.VISIBLE;
        findViewById(2131298675).setVisibility(show ? View.VISIBLE : View.GONE);
        View wxRow = findViewById(2131298677);
        if (show) {
            rowVisibility = View.GONE;
        }
        wxRow.setVisibility(rowVisibility);
    }

    /**
     * The price is inserted as the format argument of a string resource, and its container is
     * revealed.
     */
    public void setPayPrice(String price) {
        findViewById(2131298661).setVisibility(View.VISIBLE);
        ((TextView) findViewById(2131298662)).setText(getContext().getResources().getString(2131822610, price));
    }

    /**
     * Rows are only ever hidden here, apart from the WX row in the single-type case. For [2], the
     * entry, WX row and balance row are hidden. For [1], the entry is hidden, the WX row shown,
     * and the ALI and balance rows hidden. For [1, 2], the WX row and entry keep whatever
     * setPayMoreShow last set.
     */
    public void setPayType(List<Integer> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!list.contains(PAYTYPE_WX)) {
            findViewById(2131298675).setVisibility(View.GONE);
            findViewById(2131298677).setVisibility(View.GONE);
        } else if (list.size() == 1) {
            findViewById(2131298675).setVisibility(View.GONE);
            findViewById(2131298677).setVisibility(View.VISIBLE);
        }
        if (!list.contains(PAYTYPE_ALI)) {
            findViewById(2131298673).setVisibility(View.GONE);
        }
        if (list.contains(PAYTYPE_BALANCE)) {
            return;
        }
        findViewById(2131298674).setVisibility(View.GONE);
    }

    /**
     * Takes a View visibility constant and applies it unchanged to the title view.
     */
    public void setTitleVisible(int visibility) {
        findViewById(2131298676).setVisibility(visibility);
    }
}
