/*
 * Looks up the activity's annotated views under a root view and stores them in its package-private
 * fields. It also sends debounced clicks on the action button to onViewClicked. unbind undoes both
 * steps. ButterKnife.bind finds this class by its name and returns it as the Unbinder that the
 * activity passes to setUnbinder.
 */
package com.cytavel.userbundle.business.deposit.paysuccess;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class DepositPaySuccessActivity_ViewBinding implements Unbinder {
  private DepositPaySuccessActivity target;

  private View payGoView;

  public DepositPaySuccessActivity_ViewBinding(DepositPaySuccessActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  public DepositPaySuccessActivity_ViewBinding(final DepositPaySuccessActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing under the root or the view is not of the given type.
    target.depositPaySuccessLogo = Utils.findRequiredViewAsType(source, R.id.deposit_pay_success_logo, "field 'depositPaySuccessLogo'", ImageView.class);
    target.depositPaySuccessMsg = Utils.findRequiredViewAsType(source, R.id.deposit_pay_success_msg, "field 'depositPaySuccessMsg'", TextView.class);
    target.depositExplain = Utils.findRequiredViewAsType(source, R.id.deposit_explain, "field 'depositExplain'", TextView.class);
    // This view is both a field and a click target, so it is found once, cast for the field and
    // kept in payGoView for unbind.
    view = Utils.findRequiredView(source, R.id.deposit_pay_go, "field 'depositPayGo' and method 'onViewClicked'");
    target.depositPayGo = Utils.castView(view, R.id.deposit_pay_go, "field 'depositPayGo'", TextView.class);
    payGoView = view;
    // The debouncing listener drops rapid repeat taps, so one burst of taps triggers onViewClicked
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DepositPaySuccessActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.depositPaySuccessLogo = null;
    target.depositPaySuccessMsg = null;
    target.depositExplain = null;
    target.depositPayGo = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    payGoView.setOnClickListener(null);
    payGoView = null;
  }
}
