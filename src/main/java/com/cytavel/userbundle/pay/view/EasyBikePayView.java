/*
 * Combines an EasyBikePayTypeView with a pay button: the button reads the currently chosen type
 * from the child view and passes it to OnPayChangeListener, while the other public methods forward
 * configuration to the child. The initial fold state of the extra options comes from a stored
 * preference.
 */
package com.cytavel.userbundle.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.caltalor.hzk.R;

import java.util.List;

/**
 * 支付view
 */

public class EasyBikePayView extends LinearLayout {
    /**
     * Set once in init from the inflated layout; every forwarding method relies on the layout
     * containing pay_type_view.
     */
    private EasyBikePayTypeView payTypeView;
    private OnPayChangeListener onPayChangeListener;

    public EasyBikePayView(Context context) {
        this(context, null);
    }

    public EasyBikePayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EasyBikePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.userbundle_view_easybike_pay, this);
        payTypeView = findViewById(R.id.pay_type_view);
        findViewById(R.id.pay_btn).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                onPaySubmit();
            }
        });
        // Reads pay_fold_show from the sp_pay_fold_show store; with no stored value it is false,
        // which shows the WX option directly instead of the fold link.
        boolean showPayTypeLayout = SharedPrefsHelper.getInstance(getContext(), "sp_pay_fold_show").getBoolean("pay_fold_show", false);
        payTypeView.setPayMoreShow(showPayTypeLayout);
    }

    /**
     * Sends the selection at the moment of the tap; changes between taps are not reported because
     * no listener is registered on payTypeView. Without a listener the tap does nothing.
     */
    private void onPaySubmit() {
        if (onPayChangeListener != null) {
            onPayChangeListener.onChange(payTypeView.getPayType());
        }
    }

    public void addBalancePayView(boolean isEnable, String amount) {
        payTypeView.addBalancePayView(isEnable, amount);
    }

    public void setAliPayActiveText(String activeText) {
        payTypeView.setAliPayActiveText(activeText);
    }

    public void setAliPayDiscountVisibility(boolean visibility) {
        payTypeView.setAliPayDiscountVisibility(visibility);
    }


    public void setOnPayChangeListener(OnPayChangeListener onPayChangeListener) {
        this.onPayChangeListener = onPayChangeListener;
    }

    public void setPayPrice(String priceText) {
        payTypeView.setPayPrice(priceText);
    }

    /**
     * Null or empty lists return early here, and the child repeats the same check.
     */
    public void setPayType(List<Integer> payType) {
        if (payType == null || payType.isEmpty()) {
            return;
        }
        payTypeView.setPayType(payType);
    }

    public interface OnPayChangeListener {
        void onChange(int payType);
    }
}
