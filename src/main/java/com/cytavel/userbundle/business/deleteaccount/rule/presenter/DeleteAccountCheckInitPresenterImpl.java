/*
 * Runs the eligibility check before account deletion and loads the deletion hint text.
 * checkDeleteAccount calls the service and opens the deletion screen on success. On failure it
 * either shows the server's list of blocking reasons on a failure screen or falls back to generic
 * failure handling. loadLogoffHint asks the config service for one key, then shows and caches the
 * value when it is a string. Both requests are bound to the presenter's lifecycle, and results are
 * ignored once it is destroyed.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountService;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class DeleteAccountCheckInitPresenterImpl extends AbstractMustLoginPresenter implements DeleteAccountCheckInitPresenter {

    private DeleteAccountCheckInitPresenter.View view;
    /**
     * Set by loadCancellationUrl from the platform config entry, falling back to a default address
     * with an isFromUser query appended.
     */
    private String cancellationUrl;

    public DeleteAccountCheckInitPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    private void loadCancellationUrl() {
        cancellationUrl = ConfigCenterManager.getInstance().getConfig("Platform")
                .getString("user_driver_cancellation_url", "https://m.mobility.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver".concat("?isFromUser=1"));
    }

    @Override
    public void checkDeleteAccount() {
        view.showLoading();
        // The chained stages deliver results on the main thread and dispose the request with the
        // presenter, so callbacks cannot reach a released view.
        UserNetClient.INSTANCE
                .createService(DeleteAccountService.class)
                .checkDeleteAccountInit(new DeleteAccountCheckInitAction(true))
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<UserDeleteCheckBean>() {
                    @Override
                    public void onApiSuccess(UserDeleteCheckBean data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // Passing the check opens the deletion screen directly.
                        DeleteAccountActivity.start(context);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message, UserDeleteCheckBean data) {
                        super.onApiFailed(errorCode, message);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // With no intercept reasons, the failure goes to the presenter's generic
                        // onFailed. Otherwise the reasons are copied into an ArrayList so the
                        // Bundle can hold them as Serializable, and they are passed to the failure
                        // screen.
                        if (data == null || data.getInterceptList() == null || data.getInterceptList().size() == 0) {
                            DeleteAccountCheckInitPresenterImpl.this.onFailed(errorCode, message);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("interceptList", new ArrayList<>(data.getInterceptList()));
                            DeleteAccountFailureActivity.start(context, bundle);
                        }
                    }
                });

    }

    @Override
    public void loadLogoffHint() {
        // Requests only the userLogoffHint key from the user config service.
        UserConfigsApolloPlusAction logoffHint = new UserConfigsApolloPlusAction(new String[]{"userLogoffHint"});
        UserNetClient.INSTANCE
                .createService(SetInfoService.class)
                .getUserConfigsApollo(logoffHint)
                .a(AndroidSchedulers.mainThread())
                .a(autoDispose())
                .a(new ApiObserver<UserConfigsApolloModel>() {
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel data) {
                        super.onApiSuccess(data);
                        if (DeleteAccountCheckInitPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        if (data != null && data.getConfigs() != null) {
                            Object userLogoffHint = data.getConfigs().get("userLogoffHint");
                            // Non-string or missing values are ignored. A string is both shown and
                            // written to the sp_user_delete_account_info preferences under the
                            // user_delete_account_info key.
                            if (userLogoffHint instanceof String) {
                                view.showLogoffHint((String) userLogoffHint);
                                SPHandle.getInstance(context, "sp_user_delete_account_info").putString("user_delete_account_info", (String) userLogoffHint);
                            }
                        }

                    }


                });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released here; the callbacks check isDestroy before touching it.
        view = null;
    }
}
