/*
 * ButterKnife binding for DeleteAccountRuleActivity. The constructor finds the accept button and
 * sends its clicks through a debouncing listener to readRuleAndToDeleteAccount. unbind detaches
 * that listener and drops both references, so it can succeed only once.
 */
package com.cytavel.userbundle.business.deleteaccount.rule;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class DeleteAccountRuleActivity_ViewBinding implements Unbinder {
  private DeleteAccountRuleActivity target;

  private View acceptButton;

  public DeleteAccountRuleActivity_ViewBinding(DeleteAccountRuleActivity target) {
    // Without an explicit root, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public DeleteAccountRuleActivity_ViewBinding(final DeleteAccountRuleActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the button is absent, naming this description in the message.
    view = Utils.findRequiredView(source, R.id.btn_delete_account_accept, "method 'readRuleAndToDeleteAccount'");
    acceptButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.readRuleAndToDeleteAccount();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    acceptButton.setOnClickListener(null);
    acceptButton = null;
  }
}
