/*
 * Binds PaymentDiscountNewActivity's views in the Butter Knife style. It looks up the discount
 * view, pay type view and pay text in a root view and stores them in the activity's fields. Clicks
 * on the pay text and the detail view go to onPricePay and onPayDetail through debounced
 * listeners. unbind undoes all of this once and rejects a second call.
 */
package com.cytavel.userbundle.business.wallet.discountpay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;

public class PaymentDiscountNewActivity_ViewBinding implements Unbinder {
    private PaymentDiscountNewActivity activity;
    private View payView;
    private View detailView;

    public PaymentDiscountNewActivity_ViewBinding(PaymentDiscountNewActivity paymentDiscountNewActivity) {
        // Without an explicit root, the activity window's decor view is searched.
        this(paymentDiscountNewActivity, paymentDiscountNewActivity.getWindow().getDecorView());
    }

    public PaymentDiscountNewActivity_ViewBinding(final PaymentDiscountNewActivity paymentDiscountNewActivity, View view) {
        this.activity = paymentDiscountNewActivity;
        // The required lookups throw when the view is absent, so a layout missing any of these ids
        // fails at bind time.
        paymentDiscountNewActivity.discountView = Utils.findRequiredViewAsType(view, 2131297196, "field 'discountView'", PaymentDiscountView.class);
        paymentDiscountNewActivity.payTypeView = Utils.findRequiredViewAsType(view, 2131297139, "field 'payTypeView'", EasyBikePayTypeView.class);
        // The pay text is both a field and a click target, so it is found once, cast for the field
        // and kept for unbinding.
        View payTxt = Utils.findRequiredView(view, 2131297138, "field 'payTxtView' and method 'onPricePay'");
        paymentDiscountNewActivity.payTxtView = Utils.castView(payTxt, 2131297138, "field 'payTxtView'", TextView.class);
        this.payView = payTxt;
        // The debounced listener drops a repeat click that follows too closely, so one quick
        // double tap does not start two top-ups.
        payTxt.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View view) {
                paymentDiscountNewActivity.onPricePay();
            }
        });
        View detail = Utils.findRequiredView(view, 2131297134, "method 'onPayDetail'");
        this.detailView = detail;
        detail.setOnClickListener(new DebouncingOnClickListener() {


            @Override
            public void doClick(View view) {
                paymentDiscountNewActivity.onPayDetail();
            }
        });
    }

    @Override
    public void unbind() {
        PaymentDiscountNewActivity paymentDiscountNewActivity = this.activity;
        // A second unbind finds activity already null and throws.
        if (paymentDiscountNewActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.activity = null;
        paymentDiscountNewActivity.discountView = null;
        paymentDiscountNewActivity.payTypeView = null;
        paymentDiscountNewActivity.payTxtView = null;
        // Clearing the listeners drops the views' references back to the activity.
        this.payView.setOnClickListener(null);
        this.payView = null;
        this.detailView.setOnClickListener(null);
        this.detailView = null;
    }
}
