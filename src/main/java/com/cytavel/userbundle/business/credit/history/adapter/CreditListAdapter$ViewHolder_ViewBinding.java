/*
 * Connects the three TextView fields of a CreditListAdapter.ViewHolder to views found in the given
 * row, and clears them on unbind. Because findRequiredViewAsType is used, a missing or wrongly
 * typed view fails during construction, and the quoted field name appears in that failure's
 * message.
 */
package com.cytavel.userbundle.business.credit.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class CreditListAdapter$ViewHolder_ViewBinding implements Unbinder {

    private CreditListAdapter.ViewHolder target;

    public CreditListAdapter$ViewHolder_ViewBinding(CreditListAdapter.ViewHolder target, View source) {
        this.target = target;
        target.creditTitle = Utils.findRequiredViewAsType(source, R.id.ubt_credit_title, "field 'creditTitle'", TextView.class);
        target.creditTime = Utils.findRequiredViewAsType(source, R.id.ubt_credit_time, "field 'creditTime'", TextView.class);
        target.creditPointTV = Utils.findRequiredViewAsType(source, R.id.ubt_credit_point_tv, "field 'creditPointTV'", TextView.class);
    }

    @Override public void unbind() {
        CreditListAdapter.ViewHolder target = this.target;
        // Unbinding works only once: target is nulled before the fields are, so a second call
        // throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.creditTitle = null;
        target.creditTime = null;
        target.creditPointTV = null;
    }
}
