/*
 * Declares the two refund types and the calls between the refund-reason screen and its presenter.
 * The screen reports actions such as staying, submitting the chosen reasons, changing submit state
 * and activity results to the presenter. The presenter then drives the RefundView: it picks the
 * balance or deposit layout, sets the reason arrays, title and texts, controls the submit button,
 * and launches or finishes activities.
 */
package com.cytavel.userbundle.business.deposit.refund.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;

import java.util.HashMap;

public interface RefundContract extends IBasePresenter {
    /**
     * Values for the refundType argument of setRefundInfo; any other value gets neither layout.
     */
    public static final int TYPE_BALANCE = 1;
    public static final int TYPE_DEPOSIT = 2;

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void onStay();

    /**
     * Must be called before submitReasons, which reads the amount, account, type and card flag
     * stored here.
     */
    void setRefundInfo(String amount, String alipay, int refundType, boolean isCanGetCard);

    void submitReasons(HashMap<Integer, String> reasons);

    void updateSubmitEnabled(boolean enabled);

    /**
     * Screen side of the contract; the presenter calls these to change layout, text and submit
     * state.
     */
    public interface RefundView extends BaseView2, PresenterView,
            LoadingView, ErrorView, ActivityLifeView {
        void setSubmitEnabled(boolean enabled);

        void showBalanceLayout();

        void setMustChecked(boolean mustChecked);

        void setOtherEnabled(boolean isOther);

        void setPageTitle(String title);

        void setPriceText(String text);

        void setRuleText(String text);

        void setReasonArray(int resId);

        void setReasonMsgArray(int resId);

        void refreshLayout();

        void showDepositLayout();

        void startActivityForResult(Intent intent, int requestCode);

        void finish();
    }

}
