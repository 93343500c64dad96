/*
 * Wires the code screen's views to VerificationCodeActivity's package-private fields and click
 * methods; ButterKnife.bind in the activity locates this class by name. The constructor looks up
 * each required view in the source view, casts it into the matching field and attaches debounced
 * listeners to three of them, keeping those three views so unbind can detach them. unbind nulls
 * the fields and listeners and works only once.
 */
package com.cytavel.userbundle.business.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R2;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

/**
 * Binds the code screen's views and its three taps (resend, voice code, code not received), as
 * ButterKnife's generated binding would.
 */
public class VerificationCodeActivity_ViewBinding implements Unbinder {

    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private VerificationCodeActivity target;

    /**
     * Held only so unbind can remove their click listeners.
     */
    private View resendView;
    private View voiceView;
    private View noCodeView;

    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
        // Lookups search the whole window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public VerificationCodeActivity_ViewBinding(final VerificationCodeActivity target, View source) {
        this.target = target;

        View view;
        // Required lookups fail with an exception naming the described field when the id is
        // missing or the view has another type.
        target.resendTv = Utils.findRequiredViewAsType(source, R2.id.resend_tv, "field 'resendTv'", TextView.class);
        // One lookup serves both the field and the click method, so the description names both.
        view = Utils.findRequiredView(source, R2.id.resend_rl, "field 'resendRl' and method 'onResendVerificationCode'");
        target.resendRl = Utils.castView(view, R2.id.resend_rl, "field 'resendRl'", RelativeLayout.class);
        resendView = view;
        // DebouncingOnClickListener drops clicks that arrive before the main thread's next pass
        // after a handled click.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResendVerificationCode();
            }
        });
        target.countDownTv = Utils.findRequiredViewAsType(source, R2.id.count_down_tv, "field 'countDownTv'", TextView.class);
        target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R2.id.captchaIetg,
                "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
        view = Utils.findRequiredView(source, R2.id.tv_voice, "field 'voiceTv' and method 'onSendVoiceCode'");
        target.voiceTv = Utils.castView(view, R2.id.tv_voice, "field 'voiceTv'", TextView.class);
        voiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendVoiceCode();
            }
        });
        target.loginHeaderBgTextView = Utils.findRequiredViewAsType(source, R2.id.logintext,
                "field 'loginHeaderBgTextView'", LoginHeaderBgTextView.class);
        target.verificationBgLl = Utils.findRequiredViewAsType(source, R2.id.verificationBgLl,
                "field 'verificationBgLl'", LinearLayout.class);
        // dontCaptchaLay has no field, only the click method.
        view = Utils.findRequiredView(source, R2.id.dontCaptchaLay, "method 'onCodeNotReceived'");
        noCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCodeNotReceived();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of clearing twice.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.resendTv = null;
        target.resendRl = null;
        target.countDownTv = null;
        target.captchaInputEditTextGroup = null;
        target.voiceTv = null;
        target.loginHeaderBgTextView = null;
        target.verificationBgLl = null;
        target = null;

        // Listeners are removed through the kept views, since the activity fields are already
        // null.
        resendView.setOnClickListener(null);
        resendView = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
        noCodeView.setOnClickListener(null);
        noCodeView = null;
    }
}
