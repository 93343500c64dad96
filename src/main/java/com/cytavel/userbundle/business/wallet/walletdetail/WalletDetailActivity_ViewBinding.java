/*
 * Binds WalletDetailActivity's list and empty-hint fields from the layout and clears them again on
 * unbind. It attaches no listeners, so unbind only has the two fields to null.
 */
package com.cytavel.userbundle.business.wallet.walletdetail;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.R;

public class WalletDetailActivity_ViewBinding implements Unbinder {
    private WalletDetailActivity target;

    public WalletDetailActivity_ViewBinding(WalletDetailActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WalletDetailActivity_ViewBinding(WalletDetailActivity target, View source) {
        this.target = target;
        // Both views are required; a missing id or wrong view type fails at bind time with the
        // quoted field name.
        target.detailListView = Utils.findRequiredViewAsType(source, R.id.list_detail, "field 'detailListView'", PullListView.class);
        target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletDetailActivity target = this.target;
        // Calling unbind a second time throws instead of silently passing.
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;
        target.detailListView = null;
        target.emptyTxtView = null;
    }
}
