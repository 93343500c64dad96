/*
 * Binds CreditListActivity's three annotated fields to views found by id under a source view,
 * which is the decor view by default. unbind sets them back to null and throws
 * IllegalStateException if it is called a second time.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpaas.mriver.jsapi.R;

public class CreditListActivity_ViewBinding implements Unbinder {
    private CreditListActivity target;

    public CreditListActivity_ViewBinding(CreditListActivity target) {
        // Uses the window's decor view, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public CreditListActivity_ViewBinding(CreditListActivity target, View source) {
        this.target = target;

        // Each lookup fails if the view is missing or has another type, and the quoted field name
        // appears in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
        target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.empty_txt_view, "field 'emptyTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditListActivity target = this.target;
        // Clearing target on the first unbind makes any later call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshLayout = null;
        target.listView = null;
        target.emptyTxtView = null;
    }
}
