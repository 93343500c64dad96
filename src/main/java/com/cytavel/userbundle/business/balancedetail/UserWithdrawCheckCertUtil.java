/*
 * Asks the server whether the user is authenticated before a withdrawal, then either hands the
 * result to a caller or prompts the user to complete authentication. checkCertification shows the
 * optional loading view, sends the checkAuthentication request, and handles the reply on the
 * Android main thread. An authenticated user who needs no info collection reaches
 * CallBack.onSuccess; in every other case a two-button dialog offers to cancel or to start the
 * module registered as action.user.autonym.status, and the callback is not called. Request
 * failures hide the loading view and are passed to CallBack.onFailed.
 */
package com.cytavel.userbundle.business.balancedetail;

import android.app.Activity;
import android.view.View;

import com.cytavel.atlas.utils.DoubleTapCheck;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.networking.http.core.ResultCode;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.ui.app.dialog.ProviderDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.balancedetail.model.api.CheckAuthenticationAction;
import com.cytavel.userbundle.business.balancedetail.model.entity.CheckAuthenticationEntity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class UserWithdrawCheckCertUtil {

    /**
     * view and callBack may be null; activity may not, since the success path reads its state and
     * uses it for strings and the dialog. When checkNeedCollectUserInfo is true the prompt dialog
     * appears even for an authenticated user.
     */
    public static void checkCertification(Activity activity, LoadingView view, boolean checkNeedCollectUserInfo, CallBack callBack) {
        if (view != null) {
            view.showLoading();
        }
        UserNetClient.INSTANCE.create(BalanceService.class)
                .checkAuthentication(new CheckAuthenticationAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CheckAuthenticationEntity>() {
                    @Override
                    public void onApiSuccess(final CheckAuthenticationEntity data) {
                        // The base class handling runs first, before any of the checks below.
                        super.onApiSuccess(data);
                        // Returns before touching any view when the activity is going away. A null
                        // response body is reported as invalid data, like a failure.
                        if (activity.isDestroyed() || activity.isFinishing()) {
                            return;
                        }
                        if (data == null) {
                            onApiFailed(ResultCode.ERROR_DATA_INVALID, "");
                            return;
                        }
                        // Loading is hidden only after the null check; the null-body path hides it
                        // inside onApiFailed instead.
                        if (view != null) {
                            view.hideLoading();
                        }
                        // Example: authenticationFlag true and checkNeedCollectUserInfo false
                        // calls onSuccess; flag true with collection required, or flag false with
                        // any setting, shows the dialog.
                        if (data.isAuthenticationFlag() && !checkNeedCollectUserInfo) { // 已经认证，无需采集用户信息
                            if (callBack != null) {
                                callBack.onSuccess(data);
                            }

                        } else { // 未认证或需要采集用户信息
                            // Title and message come from fixed string resources; nothing from the
                            // response is shown.
                            HMUIDialogHelper.Builder02 builder = new HMUIDialogHelper.Builder02(activity)
                                    .setTitle(activity.getString(R.string.user_no_idcard))
                                    .setMessage(activity.getString(R.string.user_is_authentication_card_to_withdraw));

                            // The cancel button only dismisses the dialog; the caller is not told
                            // the withdrawal stopped.
                            IDialogContentProvider.ButtonParams cencelButtonParams = new IDialogContentProvider.ButtonParams();
                            cencelButtonParams.setText(activity.getString(R.string.user_cancel));
                            cencelButtonParams.setType(1);
                            cencelButtonParams.setOnClickListener(new View.OnClickListener() {
                                private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                @Override
                                public void onClick(View v) {
                                    if (!tapCheck.tryTap()) {
                                        return;
                                    }
                                    HMUIDialogHelper.dismiss(v);
                                }
                            });

                            IDialogContentProvider.ButtonParams buttonParams = new IDialogContentProvider.ButtonParams();
                            buttonParams.setText(activity.getString(R.string.user_immediately_to_supply_information));
                            buttonParams.setType(0);
                            buttonParams.setOnClickListener(new View.OnClickListener() {
                                private final DoubleTapCheck tapCheck = new DoubleTapCheck();

                                @Override
                                public void onClick(View v) {
                                    if (!tapCheck.tryTap()) {
                                        return;
                                    }
                                    // Starts the authentication module and then closes the dialog;
                                    // the callback stays uncalled on this path as well.
                                    ModuleManager.start(activity, "action.user.autonym.status");

                                    HMUIDialogHelper.dismiss(v);
                                }
                            });

                            builder.addButton(cencelButtonParams).addButton(buttonParams);
                            ProviderDialog dialog = builder.create();
                            // The prompt can also be closed by back or an outside touch, again
                            // without reaching the callback.
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();

                        }
                    }

                    @Override
                    public void onApiFailed(int errorCode, String userTip) {
                        // Unlike onApiSuccess, no activity-state check runs here before the view
                        // and callback are used.
                        if (view != null) {
                            view.hideLoading();
                        }
                        if (callBack != null) {
                            callBack.onFailed(errorCode, userTip);
                        }
                    }

                });
    }

    /**
     * 校验认证信息回调
     */
    public interface CallBack {

        /**
         * Gets the non-null response, and only when the user is authenticated and no info
         * collection was requested.
         */
        void onSuccess(CheckAuthenticationEntity response);

        /**
         * Receives the server error code and the user-facing tip unchanged, or
         * ResultCode.ERROR_DATA_INVALID with an empty tip for a null response body.
         */
        void onFailed(int errorCode, String userTip);
    }
}
