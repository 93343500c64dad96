/*
 * Defines how the discount top-up screen and its presenter talk. The screen asks for a top-up or
 * the detail page and forwards destruction, while the presenter pushes the discount, its rules and
 * the pay button's state and text back and can close the screen. The view also receives pre-order
 * pay callbacks.
 */
package com.cytavel.userbundle.business.wallet.discountpay.presenter;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.PaymentDiscount;
import com.cytavel.userbundle.business.wallet.discountpay.model.entity.RuleInfo;
import com.cytavel.userbundle.pay.presenter.PreOrderPayView;

import java.util.ArrayList;

public interface DiscountPayContract extends Presenter {

    /**
     * DiscountPayPresenter treats money of 0 or less as an error and orders nothing.
     */
    void topUp(int payType, float money);

    void openPayDetail(String url);

    @Override
    void onDestroy();

    interface View2 extends BaseView2, PreOrderPayView.PreOrderPayCallback {

        void showDiscount(PaymentDiscount discount);

        void showRules(ArrayList<RuleInfo> rules);

        void setPayEnabled(boolean enable);

        void setPayText(String txt);

        void finish();

    }
}
