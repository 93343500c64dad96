/*
 * ButterKnife binding for DeleteAccountSelectActivity. It finds the two logo views and wires each,
 * through its own debouncing listener, to DeleteAccountHitch or DeleteAccountUsr. unbind removes
 * both listeners and clears every reference.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class DeleteAccountSelectActivity_ViewBinding implements Unbinder {
  private DeleteAccountSelectActivity target;

  private View hitchLogoView;

  private View userLogoView;

  public DeleteAccountSelectActivity_ViewBinding(DeleteAccountSelectActivity target) {
    // Uses the window decor view as the search root.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountSelectActivity_ViewBinding(final DeleteAccountSelectActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view makes findRequiredView throw with this description. If only the second view
    // is absent, the first already has its listener when the throw happens.
    view = Utils.findRequiredView(source, R.id.iv_delete_account_hitch_item_logo, "method 'DeleteAccountHitch'");
    hitchLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeleteAccountHitch();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_delete_account_user_item_logo, "method 'DeleteAccountUsr'");
    userLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.DeleteAccountUsr();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws because target was set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    hitchLogoView.setOnClickListener(null);
    hitchLogoView = null;
    userLogoView.setOnClickListener(null);
    userLogoView = null;
  }
}
