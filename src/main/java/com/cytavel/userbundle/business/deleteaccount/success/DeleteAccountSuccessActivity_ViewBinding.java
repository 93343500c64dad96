/*
 * Connects DeleteAccountSuccessActivity's confirm button to onClickIKnow and disconnects it again.
 * The one-argument constructor looks the button up in the activity window's decor view. Clicks go
 * through a debouncing listener. unbind clears the listener and both references, and throws if it
 * is called a second time.
 */
package com.cytavel.userbundle.business.deleteaccount.success;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeleteAccountSuccessActivity_ViewBinding implements Unbinder {

    private DeleteAccountSuccessActivity target;

    private View iKnowView;

    public DeleteAccountSuccessActivity_ViewBinding(DeleteAccountSuccessActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeleteAccountSuccessActivity_ViewBinding(final DeleteAccountSuccessActivity target,
                                                    View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, 2131297667, "method 'onClickIKnow'");
        iKnowView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClickIKnow();
            }
        });
    }

    @Override
    public void unbind() {
        // A null target marks the bindings as already cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        iKnowView.setOnClickListener(null);
        iKnowView = null;
    }
}
