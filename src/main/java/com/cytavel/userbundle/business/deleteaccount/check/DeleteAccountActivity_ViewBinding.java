/*
 * Binds DeleteAccountActivity's @BindView fields to views. The constructor looks up
 * mobile_code_view and service_tv under the given root and assigns them, and ButterKnife throws if
 * either is missing or has the wrong type. unbind clears both fields.
 */
package com.cytavel.userbundle.business.deleteaccount.check;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.login.view.MobileCodeView;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
    private DeleteAccountActivity target;

    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
        // Uses the window's decor view as the root, so the activity's content must be set before
        // binding.
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target, View source) {
        this.target = target;

        target.mobileCodeView = Utils.findRequiredViewAsType(source, R.id.mobile_code_view, "field 'mobileCodeView'", MobileCodeView.class);
        target.serviceTv = Utils.findRequiredViewAsType(source, R.id.service_tv, "field 'serviceTv'", TextView.class);
    }

    @Override
    public void unbind() {
        DeleteAccountActivity target = this.target;
        // The first unbind sets target to null, so any later call throws; unbinding can happen
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mobileCodeView = null;
        target.serviceTv = null;
    }
}
