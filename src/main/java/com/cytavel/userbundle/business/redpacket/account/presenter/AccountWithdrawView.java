/*
 * Contract for the withdrawal screen. The outer interface holds the presenter's operations,
 * implemented here by AccountWithdrawPresenter, and the nested callback holds what the screen must
 * show in response.
 */
package com.cytavel.userbundle.business.redpacket.account.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.bundlelibrary.business.presenter.common.PresenterView;
import com.cytavel.bundlelibrary.business.presenter.contract.Presenter;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

public interface AccountWithdrawView extends Presenter {


  void showDetail(RedPacketWithdrawDetailEntity detailEntity);

  void showAccount(String withdrawMoney, String account, String name);

  void setUseStoredAccount(boolean use);

  void submitWithdraw(String money, String account, String name);

  interface AccountWithdrawViewCallback extends PresenterView, ErrorView {

    void showMaskedAccount(String maskAccount, String name);

    void showAccount(String withdrawMoney, String account, String name);

    /**
     * showDetail enables this only when a stored account exists.
     */
    void setGotoUseEnabled(boolean enabled);

    void showNoAccount();

    void onWithdrawSuccess();
  }
}
