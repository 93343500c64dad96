/*
 * Presenter for the identity-selection screen. Both select methods send the same selectCheck
 * request and differ only in how they act on its boolean result. For the user choice, true opens a
 * confirmation dialog whose button goes to the configured cancellation page with ?isFromUser=1,
 * and false launches the next in-app step. For the driver choice, true goes straight to that page,
 * and false shows a dismiss-only notice. Failures go to onFailed, and each callback stops once
 * isDestroy() is true.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.content.DialogInterface;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.account.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.deleteaccount.rule.DeleteAccountSelectActivity;
import com.cytavel.userbundle.utils.EventTracker2;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class DeleteAccountSelectPresenterImpl extends
        AbstractPresenter implements DeleteAccountSelectPresenter {

    /**
     * Cleared in onDestroy; each callback checks isDestroy() before using it.
     */
    private DeleteAccountSelectView view;
    /**
     * Filled by loadCancellationUrl just before the driver path reads it.
     */
    private String cancelUrl;
    /**
     * Filled by loadUserCancellationUrl just before the user dialog navigates with it.
     */
    private String userCancelUrl;

    public DeleteAccountSelectPresenterImpl(Context context, DeleteAccountSelectView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    //加载用车身份注销申请url
    private void loadUserCancellationUrl() {
        // Both loaders read the same config key and default to the same address without
        // ?isFromUser=1; the user path adds it when navigating.
        String defaultHost = "https://m.cityride.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver";
        userCancelUrl = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getString("user_driver_cancellation_url", defaultHost);
    }

    //加载顺风车司机注销申请url
    private void loadCancellationUrl() {
        String defaultHost = "https://m.cityride.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver";
        // Read again on every call, with the given address as the fallback, so a changed config
        // value is picked up on the next navigation.
        cancelUrl = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getString("user_driver_cancellation_url", defaultHost);
    }

    @Override
    public void selectUserCancel() {
        // Loading is hidden in both callbacks once they get past the isDestroy() check.
        view.showLoading();
        // Same request as selectDriverCancel. Results are observed on the main thread because the
        // callbacks touch the view and show dialogs.
        ServiceLocator.INSTANCE
                .getService(DeleteAccountApi.class)
                .selectCheck(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        onIdentityChecked(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message){
                        // Failure path: base handling, then hide loading, then onFailed with the
                        // same code and message.
                        super.onApiFailed(errorCode, message);
                        if (isDestroy()) return;
                        view.hideLoading();
                        onFailed(errorCode, message);
                    }

                    private void onIdentityChecked(UserAccountIdentityCheck data){
                        // Runs ApiResultObserver's base success handling before the branch.
                        super.onApiSuccess(data);
                        if (isDestroy()) return;
                        view.hideLoading();
                        // When getResult() is true, the user choice is diverted to a dialog that
                        // points at driver account cancellation. When it is false, the in-app flow
                        // continues through DeleteAccountSelectActivity.launch.
                        if (data.getResult()) {
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            // The dialog shows a close control, so the user can leave it without
                            // choosing; only the positive button navigates.
                            builder.setTitle(getString(R.string.bundle_user_delete_account_select_data_title_user))
                                    .setCloseVisible(true)
                                    .setPositiveButton(R.string.bundle_user_delete_account_select_data_cancel_btn_conform,
                                            new DialogInterface.OnClickListener() {
                                                // The guard belongs to this listener instance; a tap
                                                // it rejects returns before tracking, dismissal or
                                                // navigation.
                                                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    if (!tapGuard.isNotDoubleTap()) {
                                                        return;
                                                    }
                                                    EventTracker2.track("platform_cancellation_choose",
                                                            "platform_cancellation_user_alert_driver", null);
                                                    dialog.dismiss();
                                                    //跳转顺风车司机账号注销
                                                    loadUserCancellationUrl();
                                                    // The isFromUser=1 suffix is added only on this
                                                    // path; the driver path below navigates to the bare
                                                    // address from the same key.
                                                    UrlRouter.from(context)
                                                            .setUrl(userCancelUrl.concat("?isFromUser=1"))
                                                            .navigate();
                                                }
                                            });

                            builder.create().show();
                        } else {
                            //跳转至用车注销流程
                            DeleteAccountSelectActivity.launch(context);
                        }
                    }
                });
    }

    @Override
    public void selectDriverCancel() {
        // Same request and loading handling as selectUserCancel; only the result branch differs.
        view.showLoading();
        ServiceLocator.INSTANCE
                .getService(DeleteAccountApi.class)
                .selectCheck(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck data) {
                        onIdentityChecked(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message){
                        super.onApiFailed(errorCode, message);
                        if (isDestroy()) return;
                        view.hideLoading();
                        onFailed(errorCode, message);
                    }

                    private void onIdentityChecked(UserAccountIdentityCheck data){
                        super.onApiSuccess(data);
                        if (isDestroy()) return;
                        view.hideLoading();
                        // Loaded before the branch even though only the true case navigates with
                        // it.
                        loadCancellationUrl();
                        if (data.getResult()) {
                            //跳转顺风车司机账号注销
                            UrlRouter.from(context)
                                    .setUrl(cancelUrl)
                                    .navigate();
                        } else {
                            // When getResult() is false, a notice is shown instead of navigating,
                            // and its only button dismisses it.
                            EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(context);
                            builder.setTitle(R.string.bundle_user_delete_account_select_data_title_driver)
                                    .setPositiveButton(R.string.bundlelibrary_determine,
                                            new DialogInterface.OnClickListener() {
                                                private final DoubleTapGuard tapGuard = new DoubleTapGuard();

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // A rejected tap leaves the dialog open.
                                                    if (!tapGuard.isNotDoubleTap()) {
                                                        return;
                                                    }
                                                    dialog.dismiss();
                                                }
                                            });

                            builder.create().show();
                        }
                    }
                });
    }
}
