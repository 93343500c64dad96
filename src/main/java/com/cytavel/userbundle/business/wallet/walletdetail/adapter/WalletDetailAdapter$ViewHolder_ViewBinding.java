/*
 * Wires the five text fields of a WalletDetailAdapter.ViewHolder to views found inside an inflated
 * row, and clears them again on unbind. The constructor looks up each view by id under source and
 * stores it straight into the holder's fields. unbind may run only once, because the first call
 * drops the target reference.
 */
package com.cytavel.userbundle.business.wallet.walletdetail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class WalletDetailAdapter$ViewHolder_ViewBinding implements Unbinder
{
    private WalletDetailAdapter.ViewHolder target;
    
    public WalletDetailAdapter$ViewHolder_ViewBinding(WalletDetailAdapter.ViewHolder target, View source) {
        super();
        this.target = target;
        // The quoted field name is the label ButterKnife uses in its error when a required view is
        // missing or has the wrong type.
        target.resultTxtView = Utils.findRequiredViewAsType(source, 2131297875, "field 'resultTxtView'", TextView.class);
        target.payTypeTxtView = Utils.findRequiredViewAsType(source, 2131297876, "field 'payTypeTxtView'", TextView.class);
        target.priceTxtView = Utils.findRequiredViewAsType(source, 2131297877, "field 'priceTxtView'", TextView.class);
        target.timeTxtView = Utils.findRequiredViewAsType(source, 2131297879, "field 'timeTxtView'", TextView.class);
        target.statuslTxtView = Utils.findRequiredViewAsType(source, 2131297878, "field 'statuslTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        WalletDetailAdapter.ViewHolder viewHolder = this.target;
        // A second unbind finds target already null and throws instead of doing nothing.
        if(viewHolder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else {
            this.target = null;
            viewHolder.resultTxtView = null;
            viewHolder.payTypeTxtView = null;
            viewHolder.priceTxtView = null;
            viewHolder.timeTxtView = null;
            viewHolder.statuslTxtView = null;
        }
    }
}
