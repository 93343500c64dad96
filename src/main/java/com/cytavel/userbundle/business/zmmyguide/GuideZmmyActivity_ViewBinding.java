/*
 * Connects the activity's views to its field and click handlers, and undoes that on unbind. The
 * one-argument constructor searches from the window's decor view. The two-argument one looks up
 * both views and fails if either is missing. It stores the apply view in the activity field and
 * routes each click through a debouncing listener to the matching activity method.
 */
package com.cytavel.userbundle.business.zmmyguide;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class GuideZmmyActivity_ViewBinding implements Unbinder {
    private GuideZmmyActivity target;
    private View applyZmmyView;
    private View continueDepositView;

    public GuideZmmyActivity_ViewBinding(GuideZmmyActivity guideZmmyActivity) {
        this(guideZmmyActivity, guideZmmyActivity.getWindow().getDecorView());
    }

    public GuideZmmyActivity_ViewBinding(final GuideZmmyActivity guideZmmyActivity, View view) {
        this.target = guideZmmyActivity;
        View applyView = Utils.findRequiredView(view, R.id.apply_zmmy, "field 'applyZmmy' and method 'onApplyZmmyClick'");
        guideZmmyActivity.applyZmmy = Utils.castView(applyView, R.id.apply_zmmy, "field 'applyZmmy'", TextView.class);
        this.applyZmmyView = applyView;
        applyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                guideZmmyActivity.onApplyZmmyClick();
            }
        });
        // Only a click handler is bound for this view, so no activity field is set and unbind has
        // just the listener to clear.
        View continueView = Utils.findRequiredView(view, R.id.continue_deposit, "method 'onContinueDepositClick'");
        this.continueDepositView = continueView;
        continueView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                guideZmmyActivity.onContinueDepositClick();
            }
        });
    }

    /**
     * A second call throws because target is nulled the first time. Removing the listeners
     * releases the anonymous classes that capture the activity.
     */
    @Override
    public void unbind() {
        GuideZmmyActivity guideZmmyActivity = this.target;
        if (guideZmmyActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        guideZmmyActivity.applyZmmy = null;
        this.applyZmmyView.setOnClickListener(null);
        this.applyZmmyView = null;
        this.continueDepositView.setOnClickListener(null);
        this.continueDepositView = null;
    }
}
