/*
 * Wraps an EasyBikePayTypeView with a submit button. Only the button reports the selected pay type
 * to OnPayChangeListener; selection changes inside the picker are not forwarded. Every setter
 * passes straight through to the inner picker. The initial fold state comes from a shared
 * preference read once during init.
 */
package com.cytavel.paybundle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.publicbundle.storage.SharedPrefsHelper;

import java.util.List;

public class EasyBikePayView extends LinearLayout {
    private OnPayChangeListener onPayChangeListener;
    /**
     * Found in the layout inflated by init, so it is null until inflation has run.
     */
    private EasyBikePayTypeView payTypeView;

    public interface OnPayChangeListener {
        void onChange(int payType);
    }

    public EasyBikePayView(Context context) {
        this(context, null);
    }

    public EasyBikePayView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public EasyBikePayView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(2131493416, this);
        this.payTypeView = (EasyBikePayTypeView) findViewById(2131298670);
        findViewById(2131298665).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                EasyBikePayView.this.onPaySubmit();
            }
        });
        // Reads "pay_fold_show" from the "sp_pay_fold_show" store. The default false hides the
        // more entry and shows the WX row.
        this.payTypeView.setPayMoreShow(SharedPrefsHelper.getInstance(getContext(), "sp_pay_fold_show").getBoolean("pay_fold_show", false));
    }

    /**
     * Reads the picker's payType at submit time, so an untouched picker sends its default 2. With
     * no listener set, the tap does nothing.
     */
    private void onPaySubmit() {
        OnPayChangeListener onPayChangeListener = this.onPayChangeListener;
        if (onPayChangeListener != null) {
            onPayChangeListener.onChange(this.payTypeView.getPayType());
        }
    }

    public void addBalancePayView(boolean enabled, String text) {
        this.payTypeView.addBalancePayView(enabled, text);
    }

    public void setAliPayActiveText(String text) {
        this.payTypeView.setAliPayActiveText(text);
    }

    public void setOnPayChangeListener(OnPayChangeListener onPayChangeListener) {
        this.onPayChangeListener = onPayChangeListener;
    }

    public void setPayMoreShow(boolean show) {
        this.payTypeView.setPayMoreShow(show);
    }

    public void setPayPrice(String price) {
        this.payTypeView.setPayPrice(price);
    }

    public void setPayType(List<Integer> list) {
        // Repeats the inner view's null or empty check, so such lists never reach it.
        if (list == null || list.isEmpty()) {
            return;
        }
        this.payTypeView.setPayType(list);
    }
}
