/*
 * Presenter for the deletion rule screen, with two network flows observed on the main thread.
 * loadLogoffHint fetches one config entry, shows it if it is a string and caches it in shared
 * preferences. submitDeleteAccount runs the init check. On success it opens DeleteAccountActivity;
 * on a failure that carries intercept entries it opens DeleteAccountFailureActivity with them;
 * otherwise it uses generic failure handling. Each callback returns early once isDestroy() is
 * true.
 */
package com.cytavel.userbundle.business.deleteaccount.rule.presenter;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.publicbundle.storage.SharedPrefsHelper;
import com.cytavel.userbundle.api.ServiceLocator;
import com.cytavel.userbundle.business.account.model.entity.UserDeleteCheckBean;
import com.cytavel.userbundle.business.changemobile.model.api.UserConfigsApolloPlusAction;
import com.cytavel.userbundle.business.deleteaccount.DeleteAccountApi;
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity;
import com.cytavel.userbundle.business.deleteaccount.failure.DeleteAccountFailureActivity;
import com.cytavel.userbundle.business.deleteaccount.model.api.DeleteAccountCheckInitAction;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setinfo.model.entity.UserConfigsApolloModel;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

public class DeleteAccountRulePresenterImpl extends
        AbstractPresenter implements DeleteAccountRulePresenter {

    /**
     * Cleared in onDestroy; the callbacks below check isDestroy() before touching it.
     */
    private DeleteAccountRuleView view;
    private String cancellationUrl;

    public DeleteAccountRulePresenterImpl(Context context, DeleteAccountRuleView view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    //加载用户注销申请url
    private void loadCancellationUrl() {
        String defaultHost = "https://m.cityride.example/AppHitchDriverApplyH5/latest/index.html#/cancel-driver";
        cancellationUrl = ConfigCenterManager.getInstance().getNamespace("Platform")
                .getString("user_driver_cancellation_url", defaultHost.concat("?isFromUser=1"));

    }

    @Override
    public void submitDeleteAccount() {
        // Loading is shown here and hidden in each callback branch that gets past the isDestroy()
        // check.
        view.showLoading();
        // Sends the init-check action with its flag set to true. Results are observed on the
        // Android main thread, so the callbacks may call the view.
        ServiceLocator.INSTANCE.createService(DeleteAccountApi.class)
                .initCheck(new DeleteAccountCheckInitAction(true))
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<UserDeleteCheckBean>() {
                    @Override
                    public void onApiSuccess(UserDeleteCheckBean data) {
                        handleCheckSuccess(data);
                    }

                    @Override
                    public void onApiFailed(int errorCode, String message, UserDeleteCheckBean data) {
                        handleCheckFailed(errorCode, message, data);
                    }

                    private void handleCheckSuccess(UserDeleteCheckBean data) {
                        // Runs ApiResultObserver's own success handling first, then the
                        // screen-specific steps.
                        super.onApiSuccess(data);
                        if (isDestroy()) return;
                        view.hideLoading();
                        DeleteAccountActivity.start(context);
                    }

                    private void handleCheckFailed(int errorCode, String msg, UserDeleteCheckBean data) {
                        // Runs the base class's two-argument failure handling before the
                        // screen-specific branch.
                        super.onApiFailed(errorCode, msg);
                        if (isDestroy()) return;
                        view.hideLoading();
                        // A missing response, a missing list or an empty list all fall back to
                        // onFailed. Example: a failure whose data holds two intercept entries
                        // skips onFailed and opens the failure screen with both entries.
                        if (data == null || data.getInterceptList() == null || data.getInterceptList().size() == 0) {
                            onFailed(errorCode, msg);
                        } else {
                            Bundle bundle = new Bundle();
                            // Copied into an ArrayList so the Bundle receives a Serializable list,
                            // whatever List type the bean returns.
                            bundle.putSerializable("interceptList", new ArrayList<>(data.getInterceptList()));
                            DeleteAccountFailureActivity.start(context, bundle);
                        }
                    }
                });
    }

    /**
     * There is no failure override here, so a failed request gets only ApiResultObserver's default
     * handling and the hint text stays as it was.
     */
    @Override
    public void loadLogoffHint() {
        // Asks for the single key userLogoffHint; the same key is then read from the returned
        // configs map.
        UserConfigsApolloPlusAction userConfigsApolloPlusAction = new UserConfigsApolloPlusAction
                (new String[]{"userLogoffHint"});
        ServiceLocator.INSTANCE
                .createService(SetInfoService.class)
                .getUserConfigsApollo(userConfigsApolloPlusAction)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiResultObserver<UserConfigsApolloModel>() {
                    @Override
                    public void onApiSuccess(UserConfigsApolloModel data) {
                        super.onApiSuccess(data);
                        if (isDestroy()) return;

                        // Null data or a null configs map ends the callback without showing
                        // anything.
                        if (data != null) {
                            if (data.getConfigs() != null) {
                                Object logoffHint = data.getConfigs().get("userLogoffHint");
                                // instanceof also rejects a missing entry, since null is not a
                                // String; non-string values are ignored.
                                if (logoffHint instanceof String) {
                                    view.showHint((String) logoffHint);
                                    // Stores the shown hint under user_delete_account_info in the
                                    // sp_user_delete_account_info preferences file.
                                    SharedPrefsHelper.getInstance(context, "sp_user_delete_account_info")
                                            .putString("user_delete_account_info", (String) logoffHint);
                                }
                            }
                        }
                    }
                });
    }
}
