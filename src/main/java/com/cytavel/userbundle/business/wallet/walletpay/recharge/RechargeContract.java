/*
 * Contract between the recharge screen and its presenter. The presenter loads the account, takes
 * payments and opens pages. View2 receives preset amounts, member visibility and pay button state,
 * plus the pre-order payment callbacks.
 */
package com.cytavel.userbundle.business.wallet.walletpay.recharge;

import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.pay.presenter.PreOrderPayView;

import java.util.ArrayList;

/**
 * 充值
 */

public interface RechargeContract extends Presenter {

    void loadAccount();

    /**
     * payType comes from the pay-type view; amount is the chosen preset, or 0 if none was picked.
     */
    void pay(int payType, float amount);

    //打开会员
    void openVip();

    @Override
    void onDestroy();

    void openPayDetail();


    interface View2 extends PreOrderPayView.PreOrderPayCallback {


        void showRuleInfos(ArrayList<Double> rules);

        void setMemberVisible(boolean visible);

        void setPayEnabled(boolean enabled);

        void setPayText(String text);

        void finish();
    }
}
