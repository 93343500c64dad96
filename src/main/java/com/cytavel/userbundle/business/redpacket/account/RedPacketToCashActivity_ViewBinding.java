/*
 * Binds the withdrawal screen's seven views by resource id into the activity's fields and clears
 * them again on unbind. The one-argument constructor looks them up in the window's decor view, so
 * the content view must already be set.
 */
package com.cytavel.userbundle.business.redpacket.account;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpaas.mriver.jsapi.R;

public class RedPacketToCashActivity_ViewBinding implements Unbinder {
    private RedPacketToCashActivity target;

    public RedPacketToCashActivity_ViewBinding(RedPacketToCashActivity target) {
        // Uses the window's decor view as the root to search in.
        this(target, target.getWindow().getDecorView());
    }

    public RedPacketToCashActivity_ViewBinding(RedPacketToCashActivity target, View source) {
        this.target = target;
        // Each lookup fails with an exception if the view is missing or has a different type,
        // instead of leaving the field null.
        target.tvCashNum = Utils.findRequiredViewAsType(source, R.id.tv_cash_num, "field 'tvCashNum'", TextView.class);
        target.tvModification = Utils.findRequiredViewAsType(source, R.id.tv_modification, "field 'tvModification'", TextView.class);
        target.editCashAccount = Utils.findRequiredViewAsType(source, R.id.edit_cash_account, "field 'editCashAccount'", EditText.class);
        target.btnDeleteAccount = Utils.findRequiredViewAsType(source, R.id.btn_delete_account, "field 'btnDeleteAccount'", ImageView.class);
        target.editAccountName = Utils.findRequiredViewAsType(source, R.id.edit_account_name, "field 'editAccountName'", EditText.class);
        target.btnDeleteAccountName = Utils.findRequiredViewAsType(source, R.id.btn_delete_account_name, "field 'btnDeleteAccountName'", ImageView.class);
        target.btnGotoUse = Utils.findRequiredViewAsType(source, R.id.btn_goto_use, "field 'btnGotoUse'", TextView.class);
    }

    @Override
    public void unbind() {
        RedPacketToCashActivity target = this.target;
        // A second unbind throws because the target has already been cleared.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared first, so the binding keeps no reference to the activity once
        // unbind has run.
        this.target = null;

        target.tvCashNum = null;
        target.tvModification = null;
        target.editCashAccount = null;
        target.btnDeleteAccount = null;
        target.editAccountName = null;
        target.btnDeleteAccountName = null;
        target.btnGotoUse = null;
    }
}
