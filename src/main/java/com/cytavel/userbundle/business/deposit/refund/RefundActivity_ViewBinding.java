/*
 * Binds the refund page's nine views to RefundActivity's fields and wires three debounced click
 * targets. Both submit controls go to onRefundSubmit, and the back control goes to
 * onBackTvClicked. The clicked views are also held in their own fields so unbind can remove their
 * listeners after clearing the activity's fields. The one-argument constructor searches the whole
 * window through its decor view.
 */
package com.cytavel.userbundle.business.deposit.refund;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;
import com.cytavel.userbundle.business.deposit.view.CheckListView;

public class RefundActivity_ViewBinding implements Unbinder {
  private RefundActivity target;

  /**
   * The three view references below exist only so unbind can detach their click listeners.
   */
  private View returnView;

  private View footerBalanceView;

  private View backView;

  public RefundActivity_ViewBinding(RefundActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RefundActivity_ViewBinding(final RefundActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing under the root or has the wrong type, so the layout
    // must contain all of them.
    target.checkListView = Utils.findRequiredViewAsType(source, R.id.checkListView, "field 'checkListView'", CheckListView.class);
    target.ruleTxtView = Utils.findRequiredViewAsType(source, R.id.ruleTxtView, "field 'ruleTxtView'", TextView.class);
    target.priceTxtView = Utils.findRequiredViewAsType(source, R.id.priceTxtView, "field 'priceTxtView'", TextView.class);
    target.refundScrollView = Utils.findRequiredViewAsType(source, R.id.refundScrollView, "field 'refundScrollView'", ScrollView.class);
    target.layoutHeadBalance = Utils.findRequiredViewAsType(source, R.id.layout_head_balance, "field 'layoutHeadBalance'", LinearLayout.class);
    target.layoutHeadDeposit = Utils.findRequiredViewAsType(source, R.id.layout_head_deposit, "field 'layoutHeadDeposit'", TextView.class);
    // The balance footer is both a field and a click target, so it is found once, then cast for
    // the field and kept for unbind.
    view = Utils.findRequiredView(source, R.id.layout_footer_balance, "field 'layoutFooterBalance' and method 'onRefundSubmit'");
    target.layoutFooterBalance = Utils.castView(view, R.id.layout_footer_balance, "field 'layoutFooterBalance'", TextView.class);
    footerBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefundSubmit();
      }
    });
    target.layoutFooterDeposit = Utils.findRequiredViewAsType(source, R.id.layout_footer_deposit, "field 'layoutFooterDeposit'", LinearLayout.class);
    // The deposit return view works the same way and calls the same submit method, so both footers
    // submit identically.
    view = Utils.findRequiredView(source, R.id.deposit_return_tv, "field 'depositReturnTv' and method 'onRefundSubmit'");
    target.depositReturnTv = Utils.castView(view, R.id.deposit_return_tv, "field 'depositReturnTv'", TextView.class);
    returnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRefundSubmit();
      }
    });
    // The back control has no field and only gets a listener. It must still exist under the root,
    // or binding throws.
    view = Utils.findRequiredView(source, R.id.ib_back, "method 'onBackTvClicked'");
    backView = view;
    // Debouncing drops rapid repeat taps, so a burst of taps calls onStay once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackTvClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RefundActivity target = this.target;
    // Calling unbind twice throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null. refreshLayout's posted runnable checks for
    // that.
    target.checkListView = null;
    target.ruleTxtView = null;
    target.priceTxtView = null;
    target.refundScrollView = null;
    target.layoutHeadBalance = null;
    target.layoutHeadDeposit = null;
    target.layoutFooterBalance = null;
    target.layoutFooterDeposit = null;
    target.depositReturnTv = null;

    // Listeners are removed so the views stop holding the activity through the anonymous classes.
    footerBalanceView.setOnClickListener(null);
    footerBalanceView = null;
    returnView.setOnClickListener(null);
    returnView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
