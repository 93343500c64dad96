/*
 * Binds CreditHistoryActivity's annotated fields to views found by id under a source view, which
 * is the window's decor view unless one is passed in. unbind sets those fields back to null and
 * can run only once; a second call throws IllegalStateException.
 */
package com.cytavel.userbundle.business.credit.history;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpaas.mriver.jsapi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CreditHistoryActivity_ViewBinding implements Unbinder {
    private CreditHistoryActivity target;

    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity target) {
        // Searches the decor view, so the activity's content must already be set when this runs.
        this(target, target.getWindow().getDecorView());
    }

    public CreditHistoryActivity_ViewBinding(CreditHistoryActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or the view has another type, and the
        // quoted field name is put in that error message.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.errorReload = Utils.findRequiredViewAsType(source, R.id.error_reload, "field 'errorReload'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relative_layout, "field 'relativeLayout'", RelativeLayout.class);
        target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
    }

    @Override
    public void unbind() {
        CreditHistoryActivity target = this.target;
        // Clearing target first marks the binding as used, which makes a second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recycler = null;
        target.refreshLayout = null;
        target.errorReload = null;
        target.relativeLayout = null;
        target.tvNotice = null;
    }
}
