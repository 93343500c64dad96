/*
 * Finishes a login once the account info has loaded: it hides loading, may clear a stored deposit
 * record, broadcasts the login locally, notifies the account service and then leaves the screen.
 * The caller supplies the page type, a result string and an optional jump listener. With a
 * listener, the listener takes over navigation. Without one, the view is finished, after first
 * starting home when the stored token-invalid flag is set. The view handed in by the caller is
 * also the lifecycle source that isDestroy checks.
 */
package com.cytavel.userbundle.business.login.presenter.success;

import android.content.Context;
import android.content.Intent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.base.BasePresenter;
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener;
import com.cytavel.platform.accountinfo.useraccount.UserAccountInfoProvider;
import com.cytavel.platform.accountinfo.useraccount.model.UserAccountInfo;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.platform.service.account.AccountService;
import com.cytavel.router.Router;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.presenter2.LoginContract;
import com.cytavel.userbundle.scsshow.SuccessActivity;
import com.cytavel.userbundle.scsshow.model.entity.SuccessInfo;

public class PostLoginPresenter extends BasePresenter implements PostLoginContract {

    private PostLoginView view;

    public PostLoginPresenter(Context context, PostLoginView loginView) {
        super(context, loginView);
        this.context = context;
        this.view = loginView;
    }

    /**
     * A view that is a LifecycleOwner counts as destroyed only in the DESTROYED state; any other
     * view falls back to the base check.
     */
    @Override
    public boolean isDestroy() {
        LifecycleOwner lifecycleOwner = view instanceof LifecycleOwner ? (LifecycleOwner) view : null;
        if (lifecycleOwner != null) {
            return lifecycleOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
        }
        return super.isDestroy();
    }

    /**
     * The home module is started with NEW_TASK and CLEAR_TOP only when the token-invalid flag is
     * true; the view is finished in both cases.
     */
    private void exitToHome() {
        boolean isFromInvalid = SharedPrefsHelper
                .getInstance(context, "sp_user_login")
                .getBoolean("user_login_is_from_token_invalid", false);
        if (isFromInvalid) {
            ModuleManager
                    .start(context, "module.action.app.home",
                            null, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        view.finish();
    }

    /**
     * Statuses -1 and -2 keep the stored deposit record; any other value, such as 0, clears it.
     */
    private void clearLastDeposit(int status) {
        if (status != -2 && status != -1) {
            SharedPrefsHelper.getInstance(context, "sp_last_deposit_success").clear();
        }
    }

    public void onPostLogin(final int pageType, final String zmxyFreeResult, final LoginContract.JumpPageListener jumpPageListener) {
        UserAccountInfoProvider.INSTANCE.load(context, new OnLoadSuccessListener<UserAccountInfo>() {
            @Override
            public void onSuccess(UserAccountInfo info) {
                view.hideLoading();
                clearLastDeposit(info.getAccountStatus());
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.login.action"));
                AccountService accountService = Router.getService(AccountService.class);
                if (accountService != null) {
                    accountService.notifyLoginSuccess();
                }

                // LoginPresenter passes its login type here, so an ALI login (2) matches
                // PAGE_TYPE_SECOND. On this branch a success screen may open, and the listener,
                // when set, still runs after it.
                if (pageType == PAGE_TYPE_SECOND) {
                    if ("1".equals(zmxyFreeResult)) {
                        SuccessInfo info1 = new SuccessInfo();
                        info1.setTitle(getString(R.string.user_bundle_zm_free_success_view_title));
                        info1.setShowZmLogo(true);
                        SuccessActivity.start(context, info1);
                    }
                    if (jumpPageListener == null) {
                        view.finish();
                        return;
                    }
                } else if (jumpPageListener == null) {
                    exitToHome();
                    return;
                }
                jumpPageListener.onJumpPage();
            }
        });
    }
}
