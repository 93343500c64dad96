/*
 * Binds the activity's views and click handlers. It looks up each view by id in a source view,
 * assigns it to the matching field, and wires the confirm_submit and time_select clicks to
 * confirmSubmit and timeSelect. unbind clears the fields and detaches both listeners. Built with
 * only the activity, it searches the window's decor view.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class CertificateResultReconfirmActivity_ViewBinding implements Unbinder{
    private CertificateResultReconfirmActivity target;

    private View confirmSubmitView;
    private View timeSelectView;

    public CertificateResultReconfirmActivity_ViewBinding(CertificateResultReconfirmActivity target) {
        // The decor view is the root of the whole window, so every id in the layout can be found
        // from it.
        this(target, target.getWindow().getDecorView());
    }


    public CertificateResultReconfirmActivity_ViewBinding(final CertificateResultReconfirmActivity target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has the wrong type; the description string is
        // used in that error message.
        target.selectTime = Utils.findRequiredViewAsType(source, R.id.select_time, "field 'selectTime'", TextView.class);
        target.autonymName = Utils.findRequiredViewAsType(source, R.id.autonym_name, "field 'autonymName'", EditText.class);
        target.personId = Utils.findRequiredViewAsType(source, R.id.person_id, "field 'personId'", EditText.class);

        View view = Utils.findRequiredView(source, R.id.confirm_submit, "field 'confirmSubmit' and method 'confirmSubmit'");
        target.confirmSubmit = Utils.castView(view, R.id.confirm_submit, "field 'confirmSubmit'", TextView.class);
        // Kept so unbind can remove the listener later.
        confirmSubmitView = view;
        // ButterKnife's debouncing listener adds its own short guard against repeated taps, on top
        // of isRapidClick in the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirmSubmit();
            }
        });

        // This view is bound only for its click; no field in the activity holds it.
        view = Utils.findRequiredView(source, R.id.time_select, "method 'timeSelect'");
        timeSelectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.timeSelect();
            }
        });

    }

    @Override
    public void unbind() {
        CertificateResultReconfirmActivity target = this.target;
        // A second unbind fails here instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.selectTime = null;
        target.autonymName = null;
        target.personId = null;
        target.confirmSubmit = null;

        // Detaching the listeners stops the views from holding a reference back to the activity.
        confirmSubmitView.setOnClickListener(null);
        confirmSubmitView = null;
        timeSelectView.setOnClickListener(null);
        timeSelectView = null;
    }
}
