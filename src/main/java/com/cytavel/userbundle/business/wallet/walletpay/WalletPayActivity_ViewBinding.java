/*
 * Connects WalletPayActivity's annotated fields and click handlers to the views found under a
 * source view, and undoes this on unbind. Three views get debouncing click listeners that forward
 * to buyVipClick, onWalletPay and onPayDetailClick. Their references are kept so that unbind can
 * detach those listeners. The one-argument constructor uses the activity's decor view as the
 * source.
 */
package com.cytavel.userbundle.business.wallet.walletpay;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.wallet.discountpay.view.PaymentDiscountView;
import com.cytavel.userbundle.pay.view.EasyBikePayTypeView;

public class WalletPayActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and unbind; clearing it marks the binding as released.
     */
    private WalletPayActivity target;

    /**
     * These view references are kept only so unbind can remove the listeners set on them.
     */
    private View view2131300410;
    private View view2131300412;
    private View view2131300411;

    public WalletPayActivity_ViewBinding(WalletPayActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalletPayActivity_ViewBinding(final WalletPayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description names the field and
        // method that needed it.
        view = Utils.findRequiredView(source, R.id.member_llt_view, "field 'memberLltView' and method 'buyVipClick'");
        target.memberLltView = Utils.castView(view, R.id.member_llt_view, "field 'memberLltView'", LinearLayout.class);
        view2131300410 = view;
        // The debouncing listener ignores rapid repeat taps, so a double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buyVipClick();
            }
        });
        target.payTypeView = Utils.findRequiredViewAsType(source, R.id.amount_view, "field 'payTypeView'", EasyBikePayTypeView.class);
        target.paymentView = Utils.findRequiredViewAsType(source, R.id.amount_discount_view, "field 'paymentView'", PaymentDiscountView.class);
        view = Utils.findRequiredView(source, R.id.pay_text_view, "field 'payTextView' and method 'onWalletPay'");
        target.payTextView = Utils.castView(view, R.id.pay_text_view, "field 'payTextView'", TextView.class);
        view2131300412 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onWalletPay();
            }
        });
        // pay_detail_view has no bound field; only its click handler is wired.
        view = Utils.findRequiredView(source, R.id.pay_detail_view, "method 'onPayDetailClick'");
        view2131300411 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPayDetailClick();
            }
        });
    }

    @Override
    public void unbind() {
        WalletPayActivity target = this.target;
        // A second unbind fails here instead of detaching the listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the activity's view fields so they no longer point into the view hierarchy after
        // unbinding.
        target.memberLltView = null;
        target.payTypeView = null;
        target.paymentView = null;
        target.payTextView = null;

        view2131300410.setOnClickListener(null);
        view2131300410 = null;
        view2131300412.setOnClickListener(null);
        view2131300412 = null;
        view2131300411.setOnClickListener(null);
        view2131300411 = null;
    }
}
