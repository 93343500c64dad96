/*
 * Drives a withdrawal screen for a balance. loadWithdrawDetail stores the saved account and name,
 * selects the saved account, and shows either a masked form of it or an empty-account state.
 * showWithdrawConfirm then picks either those stored values or the caller's according to
 * useSavedAccount, which setUseSavedAccount can change between the two calls. submitWithdraw sends
 * the request with platform 1. On success it hides loading and reports success unless the
 * presenter is already destroyed.
 */
package com.cytavel.userbundle.business.redpacket.account.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.command.empty.AbstractMustLoginEmptyApiCallback;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.userbundle.business.redpacket.account.model.api.RedPacketWithdrawRequest;
import com.cytavel.userbundle.business.redpacket.home.model.entity.RedPacketWithdrawDetailEntity;

public class RedPacketToCashPresenterImp extends AbstractMustLoginPresenter implements RedpacketToCashPresenter {

    private RedpacketToCashPresenter.View view;

    /**
     * Filled by loadWithdrawDetail and null until then; showWithdrawConfirm uses both fields while
     * useSavedAccount is true.
     */
    private String aliPayAccount;
    private String aliPayName;
    /**
     * False until loadWithdrawDetail receives a non-null entity.
     */
    private boolean useSavedAccount;

    public RedPacketToCashPresenterImp(Context context, RedpacketToCashPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * 邮箱帐号脱敏处理，只显示前三位
     */
    private String maskAccount(String inputStr) {
        if (inputStr.contains("@")) {
            String[] subarray = inputStr.split("@");
            StringBuilder sb = new StringBuilder();
            int removeLength = 3;
            if (subarray[0].length() > 3) {
                String emailPre = subarray[0];
                sb.append(emailPre.substring(0, removeLength));
                for (int i = 0; i < emailPre.length() - removeLength; i++) {
                    sb.append("*");
                }
            } else {
                sb.append(subarray[0]);
            }
            sb.append("@").append(subarray[1]);
            return sb.toString();
        }
        return "";
    }

    /**
     * 加载提现详情
     */
    @Override
    public void loadWithdrawDetail(RedPacketWithdrawDetailEntity detailEntitydetailEntity) {
        UbtUtil.addPageView("APP_余额提现页", "余额", null);
        // 账户信息
        String aliPayAccountStr = "";
        if (detailEntitydetailEntity != null) {
            aliPayAccount = detailEntitydetailEntity.getAliPayAccount();
            aliPayName = detailEntitydetailEntity.getAliPayName();
            //是否使用历史提现账户信息（默认历史账户提现）
            setUseSavedAccount(true);
            if (!TextUtils.isEmpty(aliPayAccount)) {
                view.setSubmitEnabled(true);
                if (aliPayAccount.contains("@")) {
                    aliPayAccountStr = maskAccount(aliPayAccount);
                    view.showAccountInfo(aliPayAccountStr, aliPayName);
                } else {
                    // Each run of eleven digits has its middle six replaced, so 13812345678
                    // becomes 138******78. Text without such a run is shown unchanged.
                    aliPayAccountStr = aliPayAccount.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1******$2");
                    view.showAccountInfo(aliPayAccountStr, aliPayName);
                }
            } else {
                view.showEmptyAccount();
            }
        } else {
            view.showEmptyAccount();
        }
    }

    /**
     * 确认提现
     */
    @Override
    public void showWithdrawConfirm(String account, String accountStr, String accountName) {
        // Example: after a load with a saved account, the caller's accountStr and accountName are
        // ignored and the stored account and name are sent to the view.
        if (useSavedAccount) {
            view.showWithdrawConfirm(account, aliPayAccount, aliPayName);
        } else {
            view.showWithdrawConfirm(account, accountStr, accountName);
        }
    }

    /**
     * 是否使用已保存的账户信息
     */
    @Override
    public void setUseSavedAccount(boolean useSavedAccount) {
        this.useSavedAccount = useSavedAccount;
    }

    /**
     * 发起提现请求
     */
    @Override
    public void submitWithdraw(String redPacketBalance, String account, String userName) {
        view.showLoading();
        RedPacketWithdrawRequest request = new RedPacketWithdrawRequest();
        // Account, name, amount and platform 1 are set before buildCmd, and the callback is tied
        // to this presenter.
        request.setAccount(account).setAccountName(userName).setAmount(redPacketBalance).setPlatform(1).buildCmd(context, new AbstractMustLoginEmptyApiCallback(this) {
            @Override
            public void onApiSuccess() {
                // The response can arrive after the screen is gone, so returning here keeps the
                // view from being touched.
                if (isDestroy()) {
                    return;
                }
                view.hideLoading();
                view.showWithdrawSuccess();
            }
        }).execute();
    }


}
