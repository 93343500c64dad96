package com.cytavel.userbundle.business.login;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.view.InputEditTextGroup;
import com.cytavel.userbundle.widget.LoginHeaderBgTextView;

/**
 * Binds views and click handlers for VerificationCodeActivity. After unbind its view fields are
 * null, which is why the activity checks resendTv and the input group before using them.
 */
public class VerificationCodeActivity_ViewBinding implements Unbinder {

    private VerificationCodeActivity target;
    private View                     voiceTvView;
    private View                     resendRlView;
    private View                     codeNotReceivedView;

    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target) {
        // Uses the window decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    public VerificationCodeActivity_ViewBinding(VerificationCodeActivity target,
                                                View source) {
        this.target = target;

        // The findRequired calls throw when the id is missing; the quoted text names the field or
        // method in that error.
        target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, R.id.captchaIetg, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
        View resendRlView = Utils.findRequiredView(source, R.id.resend_rl,
            "field 'resendRl' and method 'onResendVerificationCode'");
        target.resendRl = Utils.castView(resendRlView, R.id.resend_rl, "field 'resendRl'", RelativeLayout.class);
        // Click views are kept so unbind can detach their listeners.
        this.resendRlView = resendRlView;
        // The debouncing listener ignores further clicks fired in quick succession.
        resendRlView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onResendVerificationCode();
            }
        });
        target.resendTv = Utils.findRequiredViewAsType(source, R.id.resend_tv, "field 'resendTv'", TextView.class);
        target.countDownTv = Utils.findRequiredViewAsType(source, R.id.count_down_tv, "field 'countDownTv'", TextView.class);
        View voiceTvView = Utils.findRequiredView(source, R.id.tv_voice,
            "field 'voiceTv' and method 'onSendVoiceCode'");
        target.voiceTv = Utils.castView(voiceTvView, R.id.tv_voice, "field 'voiceTv'", TextView.class);
        this.voiceTvView = voiceTvView;
        voiceTvView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSendVoiceCode();
            }
        });
        target.loginHeaderBgTextView = Utils.findRequiredViewAsType(source, R.id.logintext, "field 'loginHeaderBgTextView'", LoginHeaderBgTextView.class);
        target.verificationBgLl = Utils.findRequiredViewAsType(source, R.id.verificationBgLl, "field 'verificationBgLl'", LinearLayout.class);
        // Bound only for its click; the activity has no field for this view.
        View codeNotReceivedView = Utils.findRequiredView(source, R.id.dontCaptchaLay,
            "method 'onCodeNotReceived'");
        this.codeNotReceivedView = codeNotReceivedView;
        codeNotReceivedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCodeNotReceived();
            }
        });
    }

    @Override
    public void unbind() {
        VerificationCodeActivity target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // target is cleared first, so a repeated call hits the check above.
            this.target = null;
            target.captchaInputEditTextGroup = null;
            target.resendRl = null;
            target.resendTv = null;
            target.countDownTv = null;
            target.voiceTv = null;
            target.loginHeaderBgTextView = null;
            target.verificationBgLl = null;
            this.resendRlView.setOnClickListener(null);
            this.resendRlView = null;
            this.voiceTvView.setOnClickListener(null);
            this.voiceTvView = null;
            this.codeNotReceivedView.setOnClickListener(null);
            this.codeNotReceivedView = null;
        }
    }
}
