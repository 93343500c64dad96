/*
 * Runs a sign or pay flow through a presenter, and also reads an intent data URI in the app's
 * scheme that carries a result. The static starters put type, isSign and other extras into the
 * intent. They also store the callback in a static field that getCallback returns. On creation,
 * type picks the presenter. A recognized result URI is then reported to it and the screen
 * finishes; otherwise isSign chooses between startSign and startUnsign, both given the withtype
 * extra.
 */
package com.cytavel.userbundle.business.zmsign;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.userbundle.business.zmsign.presenter.MonthlySignPresenter;
import com.cytavel.userbundle.business.zmsign.presenter.SignContract;
import com.cytavel.userbundle.business.zmsign.presenter.SignPresenter;

import java.text.MessageFormat;

public class SignActivity extends BaseActivity implements SignContract.View2 {
    private static final int TYPE_PAY = 1;
    private static final int TYPE_SIGN = 0;
    /**
     * Static, so only the callback from the most recent start call is kept. It is also what an
     * instance opened by a result URI returns.
     */
    private static Callback callback;

    private SignContract presenter;

    /**
     * These keys are not read in this class. Passed to startPay, they travel on in the intent next
     * to type and isSign.
     */
    public static Bundle buildArguments(String money, String cardInfoGuid, String packageId, String rideCardDiscountId) {
        Bundle bundle = new Bundle();
        bundle.putString("amount", money);
        bundle.putString("cardInfoGuid", cardInfoGuid);
        bundle.putString("packageId", packageId);
        bundle.putString("rideCardDiscountId", rideCardDiscountId);
        return bundle;
    }

    public static void start(Context context, Bundle args, Callback callback) {
        SignActivity.callback = callback;
        Intent intent = new Intent(context, SignActivity.class);
        intent.putExtras(args);
        context.startActivity(intent);
    }

    /**
     * A null extras gets a fresh bundle so type can always be set. TYPE_PAY makes createPresenter
     * choose MonthlySignPresenter.
     */
    public static void startPay(Context context, boolean isNeedSign, Bundle extras, Callback callback) {
        if (extras == null) {
            extras = new Bundle();
        }

        extras.putInt("type", TYPE_PAY);
        startWithArgs(isNeedSign, context, extras, callback);
    }

    public static void startSign(Context context, boolean isNeedSign, Callback callback) {
        Bundle args = new Bundle();
        args.putInt("type", TYPE_SIGN);
        startWithArgs(isNeedSign, context, args, callback);
    }

    /**
     * Calls start directly, putting isSign, type and withtype itself; withtype is what
     * getExtendValue hands to the presenter.
     */
    public static void startSignWithType(Context context, boolean isNeedSign, String withType, Callback callback) {
        Bundle args = new Bundle();
        args.putSerializable("presenter", SignPresenter.class);
        args.putBoolean("isSign", isNeedSign);
        args.putInt("type", TYPE_SIGN);
        args.putString("withtype", withType);
        start(context, args, callback);
    }

    /**
     * isSign is put first, so an isSign entry inside extras replaces it through putAll.
     */
    public static void startWithArgs(boolean isNeedSign, Context context, Bundle extras, Callback callback) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isSign", isNeedSign);
        if (extras != null) {
            bundle.putAll(extras);
        }
        start(context, bundle, callback);
    }

    // Handles the sign result redirected back into the app through its own scheme.
    private boolean handleSchemeUri() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return false;
        }
        String s = MessageFormat.format("{0}://{1}{2}", uri.getScheme(), uri.getHost(), uri.getPath());
        if ("cytavel://sign.cytavel.com/sign".equalsIgnoreCase(s)) {
            String status = uri.getQueryParameter("status");
            String code = uri.getQueryParameter("code");
            if ("NORMAL".equalsIgnoreCase(status) && "10000".equalsIgnoreCase(code)) {
                presenter.onSignComplete(true);
            } else {
                presenter.onSignResult(false, Callback.FailureType.ALI_PAY);
            }
        } else if ("cytavel://sign.cytavel.com/paysign/success".equalsIgnoreCase(s)) {
            presenter.onSignComplete(true);
        } else if ("cytavel://sign.cytavel.com/paysign/fail".equalsIgnoreCase(s)) {
            presenter.onSignResult(false, Callback.FailureType.ALI_PAY);
        } else {
            return false;
        }
        return true;
    }

    /**
     * A missing type defaults to TYPE_SIGN, and any unknown value also falls back to
     * SignPresenter.
     */
    private SignContract createPresenter() {
        int type = getIntent().getIntExtra("type", TYPE_SIGN);
        if (type == TYPE_SIGN) {
            return new SignPresenter(this, this);
        } else if (type == TYPE_PAY) {
            return new MonthlySignPresenter(this, this);
        } else {
            return new SignPresenter(this, this);
        }
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // The presenter must exist before handleSchemeUri reports into it. A handled URI finishes
        // the screen without starting a new flow.
        setPresenter(presenter = createPresenter());
        if (handleSchemeUri()) {
            finish();
            return;
        }
        // isSign defaults to false, so an intent without it runs startUnsign.
        boolean isNeedSign = getIntent().getBooleanExtra("isSign", false);
        String withtype = getIntent().getStringExtra("withtype");
        if (isNeedSign) {
            presenter.startSign(withtype);
        } else {
            presenter.startUnsign(withtype);
        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    public SignActivity.Callback getCallback() {
        return callback;
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    public interface Callback {
        void onSuccess();

        void onFailure(FailureType type);

        public enum FailureType {
            ALI_PAY, SERVER
        }
    }
}
