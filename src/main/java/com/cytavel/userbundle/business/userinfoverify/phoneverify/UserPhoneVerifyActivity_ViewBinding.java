/*
 * Connects UserPhoneVerifyActivity's fields and click methods to views in its layout, and later
 * undoes that link. The constructor looks up three fields and three clickable views by ID, failing
 * with an exception if any is missing or of the wrong type. It then sets listeners that call
 * onResendVerificationCode, onCaptchaBack and onSendVoiceCode. The clickable views are kept in
 * fields so unbind can remove their listeners.
 */
package com.cytavel.userbundle.business.userinfoverify.phoneverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

public class UserPhoneVerifyActivity_ViewBinding implements Unbinder {
    private UserPhoneVerifyActivity target;

    private View view2131298961;
    private View view2131296814;
    private View view2131300381;

    /**
     * With only the activity given, the window's decor view is the root searched for every ID.
     */
    public UserPhoneVerifyActivity_ViewBinding(UserPhoneVerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public UserPhoneVerifyActivity_ViewBinding(final UserPhoneVerifyActivity target, View source) {
        this.target = target;

        View view;
        target.telTv = Utils.findRequiredViewAsType(source, 2131299412, "field 'telTv'", TextView.class);
        target.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, 2131296817, "field 'captchaInputEditTextGroup'", InputEditTextGroup.class);
        // resendTv is both a field and a click target, so it is looked up once as a plain view and
        // then cast, instead of using findRequiredViewAsType.
        view = Utils.findRequiredView(source, 2131298961, "field 'resendTv' and method 'onResendVerificationCode'");
        target.resendTv = Utils.castView(view, 2131298961, "field 'resendTv'", TextView.class);
        view2131298961 = view;
        // DebouncingOnClickListener drops a repeat click that arrives before the previous one has
        // been handled, so a quick double tap reaches the activity once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onResendVerificationCode();
            }
        });
        view = Utils.findRequiredView(source, 2131296814, "method 'onCaptchaBack'");
        view2131296814 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCaptchaBack();
            }
        });
        view = Utils.findRequiredView(source, 2131300381, "method 'onSendVoiceCode'");
        view2131300381 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSendVoiceCode();
            }
        });
    }

    @Override
    public void unbind() {
        UserPhoneVerifyActivity target = this.target;
        // unbind may run only once; target is nulled before anything else, so a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.telTv = null;
        target.captchaInputEditTextGroup = null;
        target.resendTv = null;

        view2131298961.setOnClickListener(null);
        view2131298961 = null;
        view2131296814.setOnClickListener(null);
        view2131296814 = null;
        view2131300381.setOnClickListener(null);
        view2131300381 = null;
    }
}
