/*
 * Connects the activity's six view fields to layout views by id, and clears them again. The
 * one-argument constructor searches the window's decor view. findRequiredViewAsType fails with the
 * field name when a view is missing or has the wrong type.
 */
package com.cytavel.bundlelibrary.business.scancode.manual;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.scancode.view.SlideLockView;
import com.cytavel.bundlelibrary.business.view.InputGroup;

public class ManualOpenLockActivity_ViewBinding implements Unbinder {
    private ManualOpenLockActivity target;

    public ManualOpenLockActivity_ViewBinding(ManualOpenLockActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ManualOpenLockActivity_ViewBinding(ManualOpenLockActivity target, View source) {
        this.target = target;

        target.msgErrorBikeNoTV = Utils.findRequiredViewAsType(source, R.id.msgErrorBikeNoTV, "field 'msgErrorBikeNoTV'", TextView.class);
        target.inputGroup = Utils.findRequiredViewAsType(source, R.id.inputGroup, "field 'inputGroup'", InputGroup.class);
        target.openLockInfoTV = Utils.findRequiredViewAsType(source, R.id.openLockInfoTV, "field 'openLockInfoTV'", TextView.class);
        target.inputCodeInfoTV = Utils.findRequiredViewAsType(source, R.id.inputCodeInfoTV, "field 'inputCodeInfoTV'", TextView.class);
        target.slideLockView = Utils.findRequiredViewAsType(source, R.id.slideLockView, "field 'slideLockView'", SlideLockView.class);
        target.missBikeErrorTipTv = Utils.findRequiredViewAsType(source, R.id.missBikeErrorTipTv, "field 'missBikeErrorTipTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ManualOpenLockActivity target = this.target;
        // The target is cleared before the fields, so a second unbind call throws instead of
        // silently repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.msgErrorBikeNoTV = null;
        target.inputGroup = null;
        target.openLockInfoTV = null;
        target.inputCodeInfoTV = null;
        target.slideLockView = null;
        target.missBikeErrorTipTv = null;
    }
}
