/*
 * Loads the user's account after a login succeeds, then clears a deposit cache, sends a local
 * login broadcast, notifies the account service and decides where to go next. loadAccountThenJump
 * is the entry point, and all of its work runs in the provider's success callback using the view
 * and context set at construction. For loginType 2 it may open a success page, and with no
 * listener it only closes the view. For other types with no listener, finishOrGoHome checks a
 * saved flag to decide whether to start home first. isDestroy uses the lifecycle owner's state
 * whenever one is set.
 */
package com.cytavel.userbundle.business.login.check.zmfree;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.business.login.check.ILoginCheck;
import com.cytavel.userbundle.business.login.check.LoginCheckImpl;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class LoginCheckZmFreeImpl extends AbstractMustLoginPresenter implements ILoginCheckZmFree {

    private ILoginCheckZmFree.View view;

    public LoginCheckZmFreeImpl(Context context, ILoginCheckZmFree.View view) {
        super(context, view);
        // Assigns the inherited context field after super so the load call and its callback below
        // can use it.
        this.context = context;
        this.view = view;
    }

    @Override
    public void loadAccountThenJump(final int loginType, final String zmFlag, final ILoginCheck.OnLoginSuccessListener
            onLoginSuccessListener) {
        // The loading view is hidden only inside this success callback, after the account data has
        // arrived.
        UserAccountInfoProvider.INSTANCE.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo userAccountInfo) {
                view.hideLoading();
                int active = userAccountInfo.getAccountStatus();
                // The cache is cleared before the broadcast and service notification, so anything
                // reacting to them no longer sees the old deposit data.
                clearDepositSuccessIfNotCancelled(active);
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action")
                );
                LoginCheckImpl.notifyAccountService();

                // Example: type 2 with zmFlag "1" and a listener shows the success page and then
                // calls onJumpPage. With a null listener it shows the page and finishes the view.
                if (loginType == 2) {
                    if ("1".equals(zmFlag)) {
                        SuccessInfo btTicketCenterSuccess = new SuccessInfo();
                        btTicketCenterSuccess.setTitle(getString(2131823326));
                        btTicketCenterSuccess.setShowZmLogo(true);
                        SuccessActivity.start(context, btTicketCenterSuccess);
                    }

                    if (onLoginSuccessListener == null) {
                        view.finish();
                        return;
                    }
                } else if (onLoginSuccessListener == null) {
                    finishOrGoHome();
                    return;
                }
                // Reached only with a non-null listener, whether the type is 2 or any other.
                onLoginSuccessListener.onJumpPage();
            }
        });
    }

    /**
     * 由tokenInvalid进入时先回到首页，然后关闭当前页
     */
    private void finishOrGoHome() {
        // The flag defaults to false, so if it was never written the home module is not started
        // and only the view finishes.
        if (SPHandle.getInstance(context, "sp_user_login").getBoolean("user_login_is_from_token_invalid", false)) {
            // NEW_TASK together with CLEAR_TOP lets this start from a plain context and clears
            // activities above an existing home.
            ModuleManager.start(context, "module.action.app.home", null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }

    @Override
    public boolean isDestroy() {
        // With no lifecycle owner, the decision falls back to the superclass check.
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        } else {
            return super.isDestroy();
        }
    }

    /**
     * 账户状态不是 -2 或 -1 时清除充值成功的本地缓存
     */
    private void clearDepositSuccessIfNotCancelled(int accountStatus) {
        // Example: a status of -2 or -1 keeps the cache, while 0 or 1 clears it.
        boolean notCancelled = accountStatus != -2 && accountStatus != -1;
        if (notCancelled) {
            SPHandle.getInstance(context, "sp_last_deposit_success").clear();
        }
    }

}
