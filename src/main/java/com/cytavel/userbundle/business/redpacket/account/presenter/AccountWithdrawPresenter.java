/*
 * Drives the balance withdrawal screen. showDetail caches the stored Alipay account and name, then
 * tells the view either to show the account masked or to show that none exists. showAccount
 * chooses between that cached pair and the values the user entered, depending on useStoredAccount.
 * submitWithdraw sends the chosen values as an Alipay withdraw request and reports success to the
 * view. If the flag is set before showDetail has cached anything, showAccount passes null account
 * and name.
 */
package com.cytavel.userbundle.business.redpacket.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.callback.BaseLoginCallbackCommand;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.redpacket.account.model.api.RedPacketWithdrawRequest;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

public class AccountWithdrawPresenter extends AbstractMustLoginPresenter implements AccountWithdrawView {

  private AccountWithdrawViewCallback view;
  private String alipayAccount;
  private String alipayName;
  /**
   * When true, showAccount ignores its account and name arguments and uses the cached pair
   * instead.
   */
  private boolean useStoredAccount;

  public AccountWithdrawPresenter(Context context, AccountWithdrawViewCallback view) {
    super(context, view);
    this.view = view;

  }

  @Override
  public void showDetail(RedPacketWithdrawDetailEntity detailEntity) {
    UbtUtil.addPageView("APP_余额提现页", "余额", null);
    if (detailEntity != null) {
      alipayAccount = detailEntity.getAliPayAccount();
      alipayName = detailEntity.getAliPayName();
      // The flag is set whenever an entity arrives, even if the stored account turns out to be
      // empty.
      setUseStoredAccount(true);
      if (!TextUtils.isEmpty(alipayAccount)) {
        view.setGotoUseEnabled(true);
        // An account containing '@' is treated as an e-mail. Otherwise the regex masks each run of
        // eleven digits, so 13812345678 becomes 138******78. An account with no such run is shown
        // unchanged.
        if (alipayAccount.contains("@")) {
          view.showMaskedAccount(maskAccount(alipayAccount), alipayName);
        } else {
          // Hide the middle digits of a phone number
          view.showMaskedAccount(alipayAccount.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2"), alipayName);
        }
      } else {
        view.showNoAccount();
      }
    } else {
      view.showNoAccount();
    }
  }

  @Override
  public void showAccount(String withdrawMoney, String account, String name) {
    if (useStoredAccount) {
      view.showAccount(withdrawMoney, alipayAccount, alipayName);
    } else {
      view.showAccount(withdrawMoney, account, name);
    }
  }

  @Override
  public void setUseStoredAccount(boolean use) {
    useStoredAccount = use;
  }

  @Override
  public void submitWithdraw(String amount, String account, String accountName) {
    view.showLoading();
    new RedPacketWithdrawRequest()
        .setAccount(account)
        .setAccountName(accountName)
        .setAmount(amount)
        .setPlatform(RedPacketWithdrawRequest.TYPE_PLATFORM_ALI)
        .buildCmd(context, new BaseLoginCallbackCommand(this) {
              @Override
              public void onSuccess() {
                // Skips the view updates once the presenter has been destroyed.
                if (isDestroy()) {
                  return;
                }

                view.hideLoading();
                view.onWithdrawSuccess();
              }
            }
        )
        .execute();
  }

  // Keeps the first three characters of the e-mail's local part and masks the rest
  private String maskAccount(String account) {
    if (account.contains("@")) {
      String[] names = account.split("@");
      String name = names[0];
      StringBuilder maskBuilder = new StringBuilder();
      if (names[0].length() > 3) {
        name = name.substring(0, 3);
        maskBuilder.append(name);
        for (int i = 0; i < names[0].length() - 3; i++) {
          maskBuilder.append("*");
        }
      } else {
        maskBuilder.append(name);
      }
      maskBuilder.append("@").append(names[1]);
      return maskBuilder.toString();
    }
    return "";
  }
}
