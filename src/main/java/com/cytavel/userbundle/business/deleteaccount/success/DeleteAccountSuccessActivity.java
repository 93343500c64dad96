/*
 * Shows the page that follows a completed account deletion and controls how it is opened and
 * closed. launch either routes to the path "/user/cancellationComplete" when the router flag is
 * on, or starts the activity directly. If routing fails, it also starts the activity directly.
 * launchWithUid starts it with an "encryptUid" extra. During setup the activity reads that extra
 * and registers itself with DeleteAccountManager. The confirm button and the back key both lead to
 * onClickIKnow, which uses the extra to choose between finishing the deletion flow and going to
 * the home route.
 */
package com.cytavel.userbundle.business.deleteaccount.success;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.listener.RouterListener;
import com.cytavel.userbundle.business.account.config.AccountFeatureFlags;
import com.cytavel.userbundle.business.deleteaccount.utils.DeleteAccountManager;
import com.mpaas.mriver.jsapi.R;

public class DeleteAccountSuccessActivity extends BaseBackActivity {

    /**
     * Set from the "encryptUid" extra in getExtendValue. It stays null when the activity was
     * started without that extra, which sends onClickIKnow to the home-route branch.
     */
    String encryptedUid;

    public static void launch(Context context) {
        if (AccountFeatureFlags.INSTANCE.isRouterEnabled()) {
            routeToCompletion(context);
        }else {
            startDefault(context);
        }
    }

    public static void launchWithUid(Context context, String uid){
        Intent intent = new Intent(context, DeleteAccountSuccessActivity.class);
        intent.putExtra("encryptUid",uid);
        context.startActivity(intent);
    }
    
    private static void startDefault(Context context) {
        Intent intent = new Intent(context, DeleteAccountSuccessActivity.class);
        context.startActivity(intent);
    }

    private static void routeToCompletion(final Context context) {
        // The event is recorded before the route request starts, so it is tracked on every routed
        // launch, whether the route later succeeds or fails.
        UbtCustomEvent event = new UbtCustomEvent("apmError_hlrouter", "platform");
        event.addProperty("url", "/user/cancellationComplete");
        UbtTracker.getInstance().track(event);
        Router.createPathRequest(context, "/user/cancellationComplete")
              .setCallback(new RouterListener() {
                  // A successful route needs no further action here.
                  @Override
                  public void onSuccess(RouterRequest request) {
                      
                  }

                  @Override
                  public void onError(RouterRequest request, int status) {
                      // Route could not be handled, open this page directly
                      startDefault(context);
                  }
              })
              .start();
    }
    
    @Override
    protected void getExtendValue() {
        super.getExtendValue();

        final Intent intent = getIntent();
        if (intent != null) {
            encryptedUid = intent.getStringExtra("encryptUid");
        }

        // Registered under its simple class name, so a later finishAll can close this page along
        // with the other registered pages; a second instance of this class replaces the first
        // one's entry.
        DeleteAccountManager.getInstance().registerActivity(this);

        setUnbinder(ButterKnife.bind(this));
        topBar.setLeftImage(-1);
    }

    @Override
    protected int getLayoutId() {
        return 2131493660;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @OnClick(12283)
    public void onClickIKnow() {
        // A non-empty encryptedUid, as launchWithUid supplies, closes every still-live registered
        // page and then reports to the stored script handler if one was set; null or an empty
        // string routes to "/app/home" instead.
        if (encryptedUid != null && !encryptedUid.isEmpty()) {
            DeleteAccountManager.getInstance().finishAll().invokeCallback();
        }else {
            Router.createPathRequest(this, "/app/home")
                    .start();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass is not called, so back never simply pops this page; it leaves by the same
        // path as the confirm button.
        onClickIKnow();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
