/*
 * Opens the deposit-refund flow without showing a screen of its own. When getExtendValue runs, it
 * builds a RefundDepositPresenter, passing this activity as both context and view, and calls
 * queryZmxyInfo. The presenter then chooses and opens the next activity, and it finishes this one
 * on both success and failure.
 */
package com.cytavel.userbundle.business.refunddeposit;

import android.content.Context;
import android.content.Intent;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.refunddeposit.presenter.RefundDepositContract;
import com.cytavel.userbundle.business.refunddeposit.presenter.RefundDepositPresenter;

public class JumpRefundDepositActivity extends BaseActivity implements RefundDepositContract.RefundDepositView {
    public static void start(Context context) {
        context.startActivity(new Intent(context, JumpRefundDepositActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // The same presenter goes to setPresenter and into the typed field, so queryZmxyInfo can
        // be called on it directly.
        setPresenter(presenter = new RefundDepositPresenter(this, this));
        presenter.queryZmxyInfo();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean shouldAnimateFinish() {
        return false;
    }

    private RefundDepositContract presenter;

    @Override
    protected void onDestroy() {
        // Clearing the field drops this activity's reference to the presenter before the base
        // class tears down.
        presenter = null;
        super.onDestroy();
    }
}
