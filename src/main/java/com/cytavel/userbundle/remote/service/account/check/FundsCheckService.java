/*
 * Checks the account's funds status by asking the shared account-info provider for the user's
 * account info and reporting through a funds-check callback. On success the provider's model is
 * reduced to a remote model with only account status, certification status and the freeze-return
 * fault. On failure the code and message are passed through unchanged. A null callback is accepted
 * on both paths.
 */
package com.cytavel.userbundle.remote.service.account.check;

import android.content.Context;

import com.cytavel.platform.accountinfo.listener.OnLoadFailListener;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.user.service.services.account.check.FundsCheck;
import com.cytavel.user.service.services.account.check.callback.FundsCheckCallback;
import com.cytavel.user.service.services.account.check.model.FundsInfoRemote;

/**
 * 检测账户状态
 */
public class FundsCheckService implements FundsCheck {
    @Override
    public void checkFunds(Context context, final FundsCheckCallback callback) {
        UserAccountInfoProvider.INSTANCE.requestUserAccountInfo(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo userAccountInfo) {
                if (callback != null) {
                    // This stays null when the provider delivers no info, so the callback then
                    // gets onSuccess(null) rather than a failure.
                    FundsInfoRemote fundsInfoRemote = null;
                    if (userAccountInfo != null) {
                        fundsInfoRemote = new FundsInfoRemote();
                        fundsInfoRemote.setAccountStatus(userAccountInfo.getAccountStatus());
                        fundsInfoRemote.setCertStatus(userAccountInfo.getCertStatus());
                        fundsInfoRemote.setFreezeReturnFault(userAccountInfo.getFreezeReturnFault());
                    }
                    callback.onSuccess(fundsInfoRemote);
                }
            }
        }, new OnLoadFailListener() {
            @Override
            public void onFailed(int code, String s) {
                if (callback != null) {
                    callback.onFailed(code, s);
                }
            }
        });
    }
}
