/*
 * Screen where the user types the code sent to a phone number passed in its start intent. It binds
 * its views, hands the number to a PhoneVerifyPresenterImpl and then only relays input: a finished
 * code, resend clicks and voice-code clicks go to the presenter. The presenter calls back to set
 * the resend label, enable or disable it and clear the input. Leaving by back press tells the
 * callback stored in VerifyCallbackHolder that verification was cancelled.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.user.service.services.account.check.callback.PhoneCheckCallback;
import com.cytavel.user.service.services.guide.input.GuideInputCallbacks;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.callback.VerifyCallbackHolder;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.PhoneVerifyPresenter;
import com.cytavel.userbundle.business.userinfoverify.phoneverify.presenter.PhoneVerifyPresenterImpl;
import com.cytavel.userbundle.utils.UserLoginUtils;

public class UserPhoneVerifyActivity extends BaseActivity implements GuideInputCallbacks.OnInputFinishedListener, PhoneVerifyPresenter.PhoneVerifyView {
    @BindView(15624)
    TextView telTv;
    @BindView(11089)
    InputEditTextGroup captchaInputEditTextGroup;
    @BindView(15014)
    TextView resendTv;

    private PhoneVerifyPresenter presenter;
    private String phone;

    /**
     * The "phone" extra key must match the one read back in getExtendValue.
     */
    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, UserPhoneVerifyActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void getExtendValue() {
        super.getExtendValue();
        // Binding has to come before the presenter is built, because its constructor starts the
        // countdown and at once calls setResendEnabled and setResendText, which use resendTv.
        setUnbinder(ButterKnife.bind(this));
        phone = getIntent().getStringExtra("phone");

        // The activity is passed as both context and view; the presenter casts the context to
        // Activity and to BaseActivity, so it must be both.
        presenter = new PhoneVerifyPresenterImpl(this, this, phone);
        setPresenter(presenter);
        captchaInputEditTextGroup.setOnInputFinishedListener(this);
        // Focus on the code field is delayed by 500 ms; the null check covers the field having
        // been cleared by the binding's unbind if the screen closes within that time.
        captchaInputEditTextGroup.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (captchaInputEditTextGroup != null) {
                    captchaInputEditTextGroup.active();
                }
            }
        }, 500);

        telTv.setText(UserLoginUtils.formatPhone(phone));
    }

    @Override
    public void setResendText(String s) {
        resendTv.setText(s);
    }

    @Override
    public void setResendEnabled(boolean enable) {
        resendTv.setEnabled(enable);
    }

    @Override
    protected int getLayoutId() {
        return 2131493688;
    }

    @Override
    public void clearInput() {
        captchaInputEditTextGroup.clearInputString();
    }

    @Override
    protected boolean useTransparentStatusBar() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Whatever opened this screen learns of the cancel through the holder; with no callback
        // set, only the screen closes.
        PhoneCheckCallback callback = VerifyCallbackHolder.getCallback();
        if (callback != null) {
            callback.onCancel();
        }
        finish();
    }

    /**
     * The on-screen back control takes the same path as the system back key, so both send
     * onCancel.
     */
    @OnClick(11086)
    public void onCaptchaBack() {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    /**
     * Called by the input group once a full code is entered; the presenter checks it against the
     * stored phone number.
     */
    @Override
    public void onInputFinished(String verifyCode) {
        presenter.verifyCode(verifyCode);
    }

    @OnClick(15014)
    public void onResendVerificationCode() {
        presenter.resendCode();
    }

    @OnClick(16999)
    public void onSendVoiceCode() {
        presenter.requestVoiceCode();
    }
}
