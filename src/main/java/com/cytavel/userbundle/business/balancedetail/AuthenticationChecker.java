/*
 * Checks whether the user has passed authentication and either reports success or shows a prompt
 * to complete it. A service request is sent while an optional error view shows loading. The result
 * is handled on the Android main thread, so the views and dialogs can be touched there. A flagged
 * response passes the check unless forceShow is set; otherwise a two-button dialog offers to
 * dismiss or to start the module route that fills in authentication. Failures, including a null
 * response, hide loading and go to the callback's failure method.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapGuard;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorView;
import com.cytavel.networking.http.core.ResultCode;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AuthenticationChecker {

    public static void checkAuthentication(final Activity activity, final ErrorView errorView, boolean forceShow, AuthCallback callback) {

        if(errorView != null){
            errorView.showLoading();
        }

        // The subscription starts the request at once; everything after observeOn runs on the main
        // thread.
        ServiceLocator.INSTANCE.create(BalanceDetailService.class).checkAuthentication(new CheckAuthenticationAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiResultObserver<CheckAuthenticationEntity>() {
                    @Override
                    public void onApiSuccess(CheckAuthenticationEntity checkAuthenticationEntity) {
                        super.onApiSuccess(checkAuthenticationEntity);
                        // If the activity is destroyed or finishing, the method returns before any
                        // view, dialog or callback is touched, so loading is not hidden on this
                        // path.
                        if(activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }

                        // A null entity is reported as invalid data, like a failure.
                        if (checkAuthenticationEntity == null) {
                            // The failure path hides loading and passes ERROR_DATA_INVALID with an
                            // empty message to onCheckFailed.
                            onApiFailed(ResultCode.ERROR_DATA_INVALID, "");
                            return;
                        }

                        if(errorView != null){
                            errorView.hideLoading();
                        }

                        // The check passes only when the flag is true and forceShow is false. For
                        // example, flag true and forceShow true still shows the dialog, and no
                        // callback runs.
                        if (checkAuthenticationEntity.isAuthenticationFlag() && !forceShow) {
                            if (callback != null) {
                                callback.onCheckPassed(checkAuthenticationEntity);
                            }
                        } else {

                            // The prompt dialog uses the unauthenticated message and title
                            // strings. Its two buttons are added below in order: decline, then
                            // fill in.
                            HMUIDialogHelper.Builder02 builder02 = new HMUIDialogHelper.Builder02(activity)
                                    .setMessage(activity.getString(R.string.business_tips_alipay_un_auth))
                                    .setTitle(activity.getString(R.string.business_no_alipay_auth_title));

                            IDialogContentProvider.DialogConfig config02 = new IDialogContentProvider.DialogConfig();
                            config02.setTitle(activity.getString(R.string.business_modify_phoneAuth_declining));
                            // The decline button only dismisses the dialog and reports nothing to
                            // the callback.
                            config02.setButtonType(1);
                            config02.setCloseListener(new View.OnClickListener() {

                                private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

                                @Override
                                public void onClick(View view) {
                                    // Each listener owns its own guard, so clicks the guard
                                    // reports as repeats are ignored per button.
                                    if (!doubleTapGuard.isNotDoubleTap()) {
                                        return;
                                    }
                                    HMUIDialogHelper.dismissDialog(view);
                                }
                            });
                            builder02.setButton(config02);

                            IDialogContentProvider.DialogConfig config01 = new IDialogContentProvider.DialogConfig();
                            config01.setTitle(activity.getString(R.string.user_business_immediately_fill_in));
                            config01.setButtonType(0);
                            config01.setCloseListener(new View.OnClickListener() {

                                private final DoubleTapGuard doubleTapGuard = new DoubleTapGuard();

                                @Override
                                public void onClick(View view) {
                                    if (!doubleTapGuard.isNotDoubleTap()) {
                                        return;
                                    }
                                    // Starts the authentication-status module from the same
                                    // activity, then closes the prompt.
                                    ModuleManager.start(activity, "action.user.autonym.status");
                                    HMUIDialogHelper.dismissDialog(view);
                                }
                            });
                            builder02.setButton(config01);


                            ProviderDialog dialog = builder02.build();
                            // The dialog can be closed with back or an outside tap. Like the
                            // buttons, this calls no callback method.
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();

                        }
                    }

                    @Override
                    public void onApiFailed(int code, String message) {
                        // Reached both from real API failures and from the null-entity case above.
                        if(errorView != null){
                            errorView.hideLoading();
                        }
                        if(callback != null){
                            callback.onCheckFailed(code, message);
                        }
                    }
                });
    }

    /**
     * onCheckPassed runs only for an authenticated, unforced check, and onCheckFailed runs on API
     * failure or a null response. Neither runs when the prompt is shown or the activity is
     * finishing.
     */
    public interface AuthCallback {
        void onCheckPassed(CheckAuthenticationEntity checkAuthenticationEntity);

        void onCheckFailed(int code, String message);
    }

}
