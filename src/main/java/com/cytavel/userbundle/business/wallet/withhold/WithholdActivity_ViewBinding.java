/*
 * Assigns the activity's rvWithhold field from its view tree and clears it again on unbind.
 * Because the target reference is nulled, a second unbind throws rather than clearing twice.
 */
package com.cytavel.userbundle.business.wallet.withhold;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class WithholdActivity_ViewBinding implements Unbinder {
    private WithholdActivity target;

    @UiThread
    public WithholdActivity_ViewBinding(WithholdActivity target) {
        // Without an explicit root, the search covers the whole window through its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public WithholdActivity_ViewBinding(WithholdActivity target, View source) {
        this.target = target;

        // Throws if no view with this id exists or if it is not a RecyclerView, so a layout
        // mismatch fails at bind time instead of later.
        target.rvWithhold = Utils.findRequiredViewAsType(source, R.id.rvWithhold, "field 'rvWithhold'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        WithholdActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvWithhold = null;
    }
}
