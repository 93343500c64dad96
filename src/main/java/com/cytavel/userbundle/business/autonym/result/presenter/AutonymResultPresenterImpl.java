/*
 * Presents the outcome of an autonym submission and decides where the user goes when the screen
 * closes. loadResult stores the redirect flag, the failure text and the source, then shows the
 * status it was given. When submitable, it also asks AutoymService for the current result and
 * shows that through handleResult; otherwise a status of 3 shows the reject reason directly. In
 * handleResult, status 3 shows a formatted cause, and status 0 sends the local result broadcast
 * and closes every screen held by AutonymStackManager. closeResult and exitOrRedirect read the
 * state that loadResult stored, so loadResult must run first for their redirect to take effect.
 */
package com.cytavel.userbundle.business.autonym.result.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.AutoymService;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class AutonymResultPresenterImpl extends AbstractMustLoginPresenter implements AutonymResultPresenter {

    private Activity activity;

    private View view;

    /**
     * Copied from the changed argument of loadResult; when true, closing the screen opens another
     * autonym screen before this one finishes.
     */
    private boolean needsRedirect;

    /**
     * Failure text from loadResult, reused when handleResult shows the server status, so the fresh
     * status keeps the caller's message.
     */
    private String message;

    /**
     * Source from loadResult; 0 sends a redirect to AutonymFastActivity, and any other value sends
     * it to AutonymStatusActivity.
     */
    private int sourceType;

    public AutonymResultPresenterImpl(Activity activity, View view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void loadResult(int status, int source, boolean submitable, boolean changed,
                           String failreason, String rejectReason) {
        needsRedirect = changed;
        message = failreason;
        sourceType = source;
        // The passed-in status shows at once; when submitable, the server reply is shown over it
        // once it arrives.
        view.showStatus(status, failreason);
        if (submitable) {
            UserNetClient.INSTANCE.create(AutoymService.class)
                .getResult(new AutonymResultAction())
                .a(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .a(new ApiObserver<AutonymResult>(this) {
                    @Override
                    public void onApiSuccess(AutonymResult result) {
                        super.onApiSuccess(result);
                        handleResult(result);
                    }
                });
        } else {
            // Without a server call, only status 3 adds content: the reject reason supplied by the
            // caller.
            if (status == 3) {
                view.showRejectReason(rejectReason);
            }
        }

    }

    private void handleResult(AutonymResult result) {
        int status = result.getStatus();
        // The server status replaces the one shown in loadResult but keeps the failure text stored
        // in message.
        view.showStatus(status, message);
        if (status == 3) {
            // A null or empty cause clears the cause with null instead of formatting the string
            // resource around nothing.
            if (TextUtils.isEmpty(result.getCause())) {
                view.showCause(null);
            } else {
                view.showCause(getString(2131820878,
                    result.getCause()));
            }
        } else if (status == 0) {
            // Status 0 tells local listeners the result is 1, and finishAll runs only after that
            // broadcast has been sent.
            Intent intent = new Intent("com.cytavel.userbundle.autonym.result");
            intent.putExtra("autonymResult", 1);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            AutonymStackManager.getInstance().finishAll();
        }
    }

    @Override
    public void closeResult() {
        // The redirect happens only when loadResult set needsRedirect; in either case the view
        // finishes afterwards.
        if (needsRedirect) {
            if (sourceType == 0) {
                AutonymFastActivity.start(context);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }
        view.finish();
    }

    @Override
    public void exitOrRedirect() {
        // Runs the same steps as closeResult, keyed on the same stored flag and source.
        if (needsRedirect) {
            if (sourceType == 0) {
                AutonymFastActivity.start(context);
            } else {
                AutonymStatusActivity.start(context, null);
            }
        }
        view.finish();
    }

    @Override
    public void openAccountsPage() {
        String url = getAccountsUrl();
        // When context is null, no web page opens.
        if (context != null) {
            WebStarter.with(context).url(url).start();
        }
    }

    /**
     * Builds the accounts page address from the gateway environment: "pro" adds nothing, while any
     * other name, say "test", is inserted as a path segment, so the path reads
     * AppAuthH5/test/latest/... .
     */
    private String getAccountsUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        return "https://m.service.example/AppAuthH5/" + (!"pro".equals(env) ? env + "/" : "") + "latest/index.html#/accounts/";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the activity and view references after the parent's teardown has run.
        activity = null;
        view = null;
    }
}
