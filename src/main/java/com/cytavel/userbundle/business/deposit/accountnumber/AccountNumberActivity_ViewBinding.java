/*
 * Fills AccountNumberActivity's two text fields from the given view tree and routes submit-button
 * clicks to onAccountSubmit through a debouncing listener. unbind reverses this by clearing the
 * fields, the listener and its own references.
 */
package com.cytavel.userbundle.business.deposit.accountnumber;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountNumberActivity_ViewBinding implements Unbinder {

    private AccountNumberActivity target;

    private View submitView;

    public AccountNumberActivity_ViewBinding(AccountNumberActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public AccountNumberActivity_ViewBinding(final AccountNumberActivity target,
                                             View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails while binding if a view is missing or of the wrong type, so
        // the layout must contain both fields as EditText.
        target.nameEdtView = Utils.findRequiredViewAsType(source, 2131296363, "field 'nameEdtView'", EditText.class);
        target.numberEdtView = Utils.findRequiredViewAsType(source, 2131296365, "field 'numberEdtView'", EditText.class);
        view = Utils.findRequiredView(source, 2131296367, "method 'onAccountSubmit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onAccountSubmit();
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is
        // nulled; a second unbind throws because target is already null.
        AccountNumberActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.nameEdtView = null;
        target.numberEdtView = null;

        submitView.setOnClickListener(null);
        submitView = null;
    }
}
