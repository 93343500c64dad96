/*
 * Assigns RideCardHistoryActivity's indicator and pager fields from views under the window's decor
 * view or under a given root, and sets them to null on unbind. A missing or mistyped view makes
 * findRequiredViewAsType fail during binding. A second unbind throws IllegalStateException because
 * target has already been cleared.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.ridecard.buy.view.PageTitleIndicator;
import com.caltalor.hzk.R;

public class RideCardHistoryActivity_ViewBinding implements Unbinder {
    private RideCardHistoryActivity target;

    public RideCardHistoryActivity_ViewBinding(RideCardHistoryActivity target) {
        // The decor view holds the whole window, so both ids are looked up across the activity's
        // full content.
        this(target, target.getWindow().getDecorView());
    }

    public RideCardHistoryActivity_ViewBinding(RideCardHistoryActivity target, View source) {
        this.target = target;

        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", PageTitleIndicator.class);
        target.detailViewPager = Utils.findRequiredViewAsType(source, R.id.detail_viewPager, "field 'detailViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        RideCardHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.indicator = null;
        target.detailViewPager = null;
    }
}
