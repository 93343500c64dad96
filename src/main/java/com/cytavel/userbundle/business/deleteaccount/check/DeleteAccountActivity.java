/*
 * Runs the account-deletion check screen. Static starters open it either through the path router
 * or by a direct intent, with an optional voluntary-waiver flag. getExtendValue reads that flag,
 * binds views, builds the presenter and wires the mobile-code view: requesting a code calls
 * requestCheck and submitting calls submitCode. The view-contract callbacks onStartCountDown and
 * onStopCountDown drive the code view's countdown, and a clickable span in the service text opens
 * the customer-service page.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.util.UrlRouter;
import com.cytavel.dbbundle.account.AccountManager;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.UbtCustomEvent;
import com.cytavel.router.Router;
import com.cytavel.router.RouterRequest;
import com.cytavel.router.listener.RouterListener;
import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.account.config.AccountFeatureFlags;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountCheckContract;
import com.cytavel.userbundle.business.deleteaccount.check.presenter.DeleteAccountCheckPresenter;
import com.cytavel.userbundle.business.login.view.MobileCodeView;
import com.cytavel.userbundle.web.UrlBuilder;
import com.cytavel.userbundle.R;

/**
 * 注销页面
 */
public class DeleteAccountActivity extends BaseBackActivity implements DeleteAccountCheckContract.DeleteAccountView {


    @BindView(R2.id.mobile_code_view)
    public MobileCodeView mobileCodeView;
    @BindView(R2.id.service_tv)
    TextView serviceTv;

    /**
     * Assigned in getExtendValue before the code and submit listeners that call it are registered.
     */
    private DeleteAccountCheckContract presenter;
    //是否自愿放弃
    private Boolean voluntaryWaiver = false;
    /**
     * 启动注销页面
     */
    public static void start(Context context) {
        // With the router feature on, the screen opens through the "/user/cancellation" path and
        // uses a direct intent only if the router reports an error. With the feature off, it
        // launches directly.
        if (AccountFeatureFlags.INSTANCE.isRouterEnabled()) {
            routeToCancellation(context);
        } else {
            launchDirect(context);
        }
    }

    public static void startWithWaiver(Context context, Boolean voluntaryWaiver) {
        if (AccountFeatureFlags.INSTANCE.isRouterEnabled()) {
            routeWithWaiver(context, voluntaryWaiver);
        } else {
            launchWithWaiver(context, voluntaryWaiver);
        }
    }

    private static void launchWithWaiver(Context context, Boolean voluntaryWaiver) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        // The key "voluntaryWaiver" must match the key read in getExtendValue and the one put on
        // the router request.
        intent.putExtra("voluntaryWaiver",voluntaryWaiver);
        context.startActivity(intent);
    }
    private static void launchDirect(Context context) {
        context.startActivity(new Intent(context, DeleteAccountActivity.class));
    }

    private static void routeWithWaiver(Context context, Boolean voluntaryWaiver) {
        // Each routed start records this tracking event before the route is attempted, whatever
        // the route's result.
        UbtCustomEvent ubtCustomEvent = new UbtCustomEvent("apmError_hlrouter", "platform");
        ubtCustomEvent.putBusinessInfo("url", "/user/cancellation");
        UbtTracker.getInstance().track(ubtCustomEvent);

        Router.createPathRequest(context, "/user/cancellation")
                .setCallback(new RouterListener() {
                    @Override
                    public void onError(RouterRequest request, int errorCode) {
                       // If routing fails, an explicit intent opens the screen with the same
                       // waiver flag. The success callback needs no further action.
                       launchWithWaiver(context, voluntaryWaiver);
                    }

                    @Override
                    public void onSuccess(RouterRequest request) {
                    }
                })
                .putExtra("voluntaryWaiver", voluntaryWaiver)
                .start();
    }
    private static void routeToCancellation(Context context) {
        UbtCustomEvent ubtCustomEvent = new UbtCustomEvent("apmError_hlrouter", "platform");
        ubtCustomEvent.putBusinessInfo("url", "/user/cancellation");
        UbtTracker.getInstance().track(ubtCustomEvent);

        Router.createPathRequest(context, "/user/cancellation")
                .setCallback(new RouterListener() {
                    @Override
                    public void onError(RouterRequest request, int errorCode) {
                        // This fallback launches without the waiver extra, so the screen reads the
                        // flag as false.
                        launchDirect(context);
                    }

                    @Override
                    public void onSuccess(RouterRequest request) {
                    }
                })
                .start();
    }

    private void setupServiceText() {
        String text = getResources().getString(R.string.set_customer_msg_about_delete);
        SpannableString spanString = new SpannableString(text);
        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.color_0188FB));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                String line = getString(R.string.delete_account_contact_customer_line);
                String url = UrlBuilder.buildUrl("customer-service");
                UrlRouter.from(DeleteAccountActivity.this).setUrl(url).setTitle(line).start();

            }
        };
        // Only characters 15 to 18 of the localized string become clickable, because the end index
        // 19 is exclusive. The string must be at least 19 characters long or setSpan throws, and
        // every translation must keep the link text at that position.
        spanString.setSpan(span, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceTv.setText(spanString);
        // LinkMovementMethod makes the ClickableSpan respond to taps; without it the text is
        // styled but does nothing when tapped.
        serviceTv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Defaults to false when the extra is absent, as it is after launchDirect.
        voluntaryWaiver = getIntent().getBooleanExtra("voluntaryWaiver",false);
        // Binding must come before any use of mobileCodeView or serviceTv, which stay null until
        // ButterKnife assigns them. The returned Unbinder is passed to the base class.
        setUnbinder(ButterKnife.bind(this));
        // The presenter gets the waiver flag read just above, so it has to be built after the
        // intent is read.
        presenter = new DeleteAccountCheckPresenter(this, this,voluntaryWaiver);
        setPresenter(presenter);

        // A stored account mobile is filled in and locked. With no stored mobile, the field stays
        // editable so the user can type one.
        String mobile = AccountManager.getInstance().getAccountDao().getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            mobileCodeView.setMobilePhone(mobile);
            mobileCodeView.setMobileEnable(false);
        }

        mobileCodeView.setOnCodeClickListener(new MobileCodeView.OnCodeClickListener() {
            @Override
            public void onCodeClick(String mobilePhone) {

                // Requesting a code first asks the presenter to check the mobile number shown in
                // the view.
                presenter.requestCheck(mobilePhone);
            }
        });

        mobileCodeView.setOnMobileCodeSubmitListener(new MobileCodeView.OnMobileCodeSubmitListener() {
            @Override
            public void onSubmitClick(MobileCodeView.ViewData viewData) {
                String mobile = viewData.getMobile();
                String code = viewData.getCode();
                viewData.getIdCard();
                // Only the mobile and the code are passed on for verification.
                presenter.submitCode(mobile, code);
            }
        });
        setupServiceText();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_activity_delete_account;
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    /**
     * Called through the view contract to stop the code view's countdown; onStartCountDown below
     * starts it.
     */
    @Override
    public void onStopCountDown() {
        mobileCodeView.stopCountDown();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onStartCountDown() {
        mobileCodeView.startCountDown();
    }
}
