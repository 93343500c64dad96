/*
 * Butter Knife binding for RideHistoryServiceActivity. It finds service_sb_group in the activity's
 * decor view, assigns it to serviceSbGroup, and clears that field again on unbind.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.userbundle.R;

public class RideHistoryServiceActivity_ViewBinding implements Unbinder {
    private RideHistoryServiceActivity target;

    public RideHistoryServiceActivity_ViewBinding(RideHistoryServiceActivity rideHistoryServiceActivity) {
        this(rideHistoryServiceActivity, rideHistoryServiceActivity.getWindow().getDecorView());
    }

    public RideHistoryServiceActivity_ViewBinding(RideHistoryServiceActivity rideHistoryServiceActivity, View view) {
        this.target = rideHistoryServiceActivity;
        // findRequiredViewAsType throws if the id is absent from the layout or is not a
        // SwitchBtnGroup, so the activity never holds a null or mistyped switcher after binding.
        rideHistoryServiceActivity.serviceSbGroup = Utils.findRequiredViewAsType(view, R.id.service_sb_group, "field 'serviceSbGroup'", SwitchBtnGroup.class);
    }

    @Override
    public void unbind() {
        RideHistoryServiceActivity rideHistoryServiceActivity = this.target;
        if (rideHistoryServiceActivity != null) {
            this.target = null;
            rideHistoryServiceActivity.serviceSbGroup = null;
            return;
        }
        // target is nulled by the first unbind, so a second unbind ends up here and throws.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
