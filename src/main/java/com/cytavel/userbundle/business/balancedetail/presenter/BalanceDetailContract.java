/*
 * Defines the contract between the balance detail screen and its presenter. The view receives
 * amounts, withdraw button state, error messages, tips and detail-link data to display, and the
 * presenter exposes the three click handlers the view forwards to.
 */
package com.cytavel.userbundle.business.balancedetail.presenter;

import com.cytavel.bundlelibrary.business.presenter.base.IBasePresenter;
import com.cytavel.bundlelibrary.business.presenter.common.ActivityLifeView;
import com.cytavel.bundlelibrary.business.presenter.common.BaseView2;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.platform.balance.model.response.DetailUrlData;
import com.cytavel.userbundle.business.balancedetail.model.entity.BalanceDetailEntity;

import java.util.List;

public interface BalanceDetailContract extends IBasePresenter {

    /**
     * 余额详情页
     */
    interface BalanceDetailView extends BaseView2, PresenterView, ErrorView, ActivityLifeView {

        void setAccountBalance(String accountBalance);

        void setChargeAmount(String chargeAmount);

        void setGiveAmount(String giveAmount);

        /**
         * Visibility and enabled state are set separately, and the presenter changes enabled state
         * only when the button is shown and a charge amount is present.
         */
        void setWithdrawVisible(boolean showWithdraw);

        void setWithdrawEnabled(boolean enable);

        void showErrorMessages(List<String> errors);

        void showContent();

        void showTips(BalanceDetailEntity.Tips tips);

        /**
         * 设置详情按钮的显示与隐藏
         * @param visible 详情按钮是否显示
         */
        void setDetailUrlsVisible(boolean visible);

        /**
         * Called with the loaded link list in place of opening the wallet detail screen.
         */
        void showDetailUrls(List<DetailUrlData> detailUrls);
    }


    void onRechargeClick();

    void onWithdrawClick();

    void onDetailClick();

}
