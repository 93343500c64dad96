/*
 * Assigns MonthCardHistoryFragment's list and empty-text fields from views found under a given
 * root, and sets them back to null on unbind. findRequiredViewAsType fails when a view is absent
 * or of another type. unbind can succeed once only: a second call throws IllegalStateException
 * because target is already null.
 */
package com.cytavel.userbundle.business.ridecard.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.caltalor.hzk.R;

public class MonthCardHistoryFragment_ViewBinding implements Unbinder {
    private MonthCardHistoryFragment target;

    public MonthCardHistoryFragment_ViewBinding(MonthCardHistoryFragment target, View source) {
        this.target = target;

        target.detailListView = Utils.findRequiredViewAsType(source, R.id.detail_list_view, "field 'detailListView'", PullListView.class);
        target.emptyTxtView = Utils.findRequiredViewAsType(source, R.id.empty_txt, "field 'emptyTxtView'", TextView.class);
    }

    @Override
    public void unbind() {
        MonthCardHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.detailListView = null;
        target.emptyTxtView = null;
    }
}
