/*
 * Wires the activity's tipsTv and captchaInputEditTextGroup fields, and a click on the back view,
 * to views found under a root view. unbind undoes all three.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.login.view.InputEditTextGroup;

public class UserIdCardVerifyActivity_ViewBinding implements Unbinder {
    private UserIdCardVerifyActivity target;
    private View backIvView;

    public UserIdCardVerifyActivity_ViewBinding(UserIdCardVerifyActivity activity) {
        // With only the activity given, the window's decor view serves as the root for every
        // lookup.
        this(activity, activity.getWindow().getDecorView());
    }

    public UserIdCardVerifyActivity_ViewBinding(final UserIdCardVerifyActivity activity, View source) {
        super();
        this.target = activity;
        // findRequiredViewAsType throws if the view is absent or of the wrong type; the quoted
        // text names the member in that error.
        activity.tipsTv = Utils.findRequiredViewAsType(source, 2131299520, "field \'tipsTv\'", TextView.class);
        activity.captchaInputEditTextGroup = Utils.findRequiredViewAsType(source, 2131296817, "field \'captchaInputEditTextGroup\'", InputEditTextGroup.class);
        View view = Utils.findRequiredView(source, 2131296588, "method \'onBackIvClick\'");
        this.backIvView = view;
        // The debouncing listener drops rapid repeat clicks, so one burst of taps calls
        // onBackIvClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.onBackIvClick();
            }
        });
    }

    @Override
    public void unbind() {
        UserIdCardVerifyActivity target = this.target;
        // target is null only after an earlier unbind, so a second call throws instead of clearing
        // twice.
        if(target != null) {
            this.target = null;
            target.tipsTv = null;
            target.captchaInputEditTextGroup = null;
            this.backIvView.setOnClickListener(null);
            this.backIvView = null;
            return;
        }

        throw new IllegalStateException("Bindings already cleared.");
    }
}
