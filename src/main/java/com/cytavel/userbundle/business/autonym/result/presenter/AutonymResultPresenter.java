/*
 * Drives the certification result screen. showResult stores the cert flag, callback key and open
 * type and shows the given status at once. When asked to load, it fetches the latest result and
 * passes it to handleResult; otherwise a failure status shows the cause it was given. handleResult
 * shows a failure reason for status 3, or for status 0 broadcasts success inside the app and
 * closes every activity tracked by AutonymActivityManager. Both close methods reopen an earlier
 * certification page when the cert flag is set, then finish the view.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.gateway.GatewayRouter;
import com.cytavel.networking.http.core.callback.ApiResultObserver;
import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.autonym.AutonymActivityManager;
import com.cytavel.userbundle.business.autonym.AutonymApi;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.api.ServiceLocator;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymResultPresenter extends AbstractPresenter implements AutonymResultContract {

    private Activity activity;

    private AutonymResultContract.AutonymResultView view;

    private boolean certStatus;

    private String callbackKey;

    private int openType;

    public AutonymResultPresenter(Activity activity, AutonymResultContract.AutonymResultView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
    }

    /**
     * The fetched status replaces the shown one first. Status 3 passes a reason built from the
     * cause, or null when the cause is null or empty. Status 0 signals success. Any other status
     * only updates the status view.
     */
    private void handleResult(AutonymResult result) {
        int status = result.getStatus();
        view.showResultStatus(status, this.callbackKey);
        if (status == 3) {
            if (TextUtils.isEmpty(result.getCause())) {
                view.showReasonAndActions(null);
            } else {
                view.showReasonAndActions(getString(R.string.autonym_check_fail_hint, result.getCause()));
            }
        } else if (status == 0) {
            // 成功后发送广播通知
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            // LocalBroadcastManager delivers this only to receivers inside the same app process;
            // they read the extra autonymResult, set to 1.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            // Every activity that registered with the manager is closed here, so AutonymActivity
            // is closed after success.
            AutonymActivityManager.getInstance().finishAll();
        }
    }

    /**
     * Production ("pro") gets no environment segment. Any other environment name, for example
     * "uat", is inserted as "uat/" just before "latest/index.html#/accounts/".
     */
    private String buildH5Url() {
        String environment = GatewayRouter.getInstance().getEnvironment();
        return "https://m.appsite.example/AppAuthH5/" + ("pro".equals(environment) ? "" : environment + "/") + "latest/index.html#/accounts/";
    }

    @Override
    public void finishAutonym() {
        // With certStatus set, a certification page is reopened before this screen closes:
        // openType 0 opens the fast page, and any other value opens the status page with a null
        // argument.
        if (certStatus) {
            if (openType == 0) {
                AutonymFastActivity.start(context);
            } else {
                AutonymStatusActivity.start(context,null);
            }
        }
        view.finish();
    }


    @Override
    public void showResult(final int status, final int openType, final boolean immediatelyLoad, boolean certStatus, String callbackKey, String failCause) {
        // closeAutonym and finishAutonym read these fields. Before the first showResult they hold
        // false, null and 0, so closing then only finishes the view.
        this.certStatus = certStatus;
        this.callbackKey = callbackKey;
        this.openType = openType;
        // This status shows immediately; when a load is requested, handleResult later replaces it
        // with the fetched status.
        view.showResultStatus(status, this.callbackKey);
        if (immediatelyLoad) {
            // observeOn moves onApiSuccess to the Android main thread, where the view is updated.
            ServiceLocator.instance.getService(AutonymApi.class)
                    .getAutonymResult(new AutonymResultAction())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiResultObserver<AutonymResult>(this) {
                        @Override
                        public void onApiSuccess(AutonymResult payload) {
                            // The base observer's success handling runs before the result is
                            // applied to the view.
                            super.onApiSuccess(payload);
                            handleResult(payload);
                        }
                    });
        } else {
            // Without a load, only status 3 adds a message, which is the failure cause passed in
            // by the caller.
            if (status == 3) {
                view.showMessage(failCause);
            }
        }
    }


    @Override
    public void closeAutonym() {
        // Same branching as finishAutonym, using the values stored by showResult.
        if (this.certStatus) {
            if (this.openType == 0) {
                AutonymFastActivity.start(this.context);
            } else {
                AutonymStatusActivity.start(this.context,null);
            }
        }
        this.view.finish();
    }

    @Override
    public void openH5Page() {
        String targetH5Url = buildH5Url();
        // Opening is skipped when no context is available.
        if (this.context != null) {
            UrlRouter.with(this.context).url(targetH5Url).open();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
        this.view = null;
    }
}
