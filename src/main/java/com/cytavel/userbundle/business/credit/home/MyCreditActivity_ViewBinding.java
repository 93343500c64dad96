/*
 * Binds the credit screen's fields to views found by id under a root view and routes one view's
 * clicks to openCreditHelp; unbind undoes all of it.
 */
package com.cytavel.userbundle.business.credit.home;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.credit.view.CreditScoreView;

public class MyCreditActivity_ViewBinding implements Unbinder {
  private MyCreditActivity target;

  private View viewOpenCreditHelp;

  public MyCreditActivity_ViewBinding(MyCreditActivity target) {
    // When only the activity is given, its window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  public MyCreditActivity_ViewBinding(final MyCreditActivity target, View source) {
    this.target = target;

    View view;
    // Fails if the view is missing or has another type, and the quoted text names the field in
    // that error.
    target.creditScoreView = Utils.findRequiredViewAsType(source, 2131297079, "field 'creditScoreView'", CreditScoreView.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, 2131300034, "field 'tvNotice'", TextView.class);
    target.errorReload = Utils.findRequiredViewAsType(source, 2131297287, "field 'errorReload'", TextView.class);
    target.errorLayout = Utils.findRequiredViewAsType(source, 2131297285, "field 'errorLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, 2131297072, "method 'openCreditHelp'");
    viewOpenCreditHelp = view;
    // The debouncing listener drops rapid repeat taps before they reach the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.openCreditHelp();
      }
    });
  }

  @Override
  public void unbind() {
    MyCreditActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.creditScoreView = null;
    target.tvNotice = null;
    target.errorReload = null;
    target.errorLayout = null;

    // Detaching the listener stops the view from keeping the activity reachable through it.
    viewOpenCreditHelp.setOnClickListener(null);
    viewOpenCreditHelp = null;
  }
}
