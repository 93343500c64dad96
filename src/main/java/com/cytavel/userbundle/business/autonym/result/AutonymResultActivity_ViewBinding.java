/*
 * Fills the result activity's six view fields by resource id and attaches debounced click
 * listeners to three of them. Those listeners route to onFialReset, onAssociatedAccount and
 * onReAuth. unbind undoes this by clearing the fields and listeners. It works on the target's
 * package-visible fields directly, so the views must exist in the layout when binding runs.
 */
package com.cytavel.userbundle.business.autonym.result;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AutonymResultActivity_ViewBinding implements Unbinder {
  private AutonymResultActivity target;

  private View view2131298975;

  private View view2131296520;

  private View view2131298884;

  public AutonymResultActivity_ViewBinding(AutonymResultActivity target) {
    // Uses the window's decor view as the root for every id lookup.
    this(target, target.getWindow().getDecorView());
  }

  public AutonymResultActivity_ViewBinding(final AutonymResultActivity target, View source) {
    this.target = target;

    View view;
    target.resultImgView = Utils.findRequiredViewAsType(source, 2131296570, "field 'resultImgView'", ImageView.class);
    target.resultTxtView = Utils.findRequiredViewAsType(source, 2131296572, "field 'resultTxtView'", TextView.class);
    target.reasonTxtView = Utils.findRequiredViewAsType(source, 2131296571, "field 'reasonTxtView'", TextView.class);
    // findRequiredView throws if the id is missing, naming the field and method in its message.
    // The view is kept so its listener can be removed in unbind.
    view = Utils.findRequiredView(source, 2131298975, "field 'reuploadTxtView' and method 'onFialReset'");
    target.reuploadTxtView = Utils.castView(view, 2131298975, "field 'reuploadTxtView'", TextView.class);
    view2131298975 = view;
    // DebouncingOnClickListener drops clicks that follow too closely after one already handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFialReset();
      }
    });
    view = Utils.findRequiredView(source, 2131296520, "field 'associatedAccountTextView' and method 'onAssociatedAccount'");
    target.associatedAccountTextView = Utils.castView(view, 2131296520, "field 'associatedAccountTextView'", TextView.class);
    view2131296520 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAssociatedAccount();
      }
    });
    view = Utils.findRequiredView(source, 2131298884, "field 'reAuthTextView' and method 'onReAuth'");
    target.reAuthTextView = Utils.castView(view, 2131298884, "field 'reAuthTextView'", TextView.class);
    view2131298884 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReAuth();
      }
    });
  }

  @Override
  public void unbind() {
    AutonymResultActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind call throws instead of
    // running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resultImgView = null;
    target.resultTxtView = null;
    target.reasonTxtView = null;
    target.reuploadTxtView = null;
    target.associatedAccountTextView = null;
    target.reAuthTextView = null;

    // The three kept view references exist only so that their listeners can be detached here.
    view2131298975.setOnClickListener(null);
    view2131298975 = null;
    view2131296520.setOnClickListener(null);
    view2131296520 = null;
    view2131298884.setOnClickListener(null);
    view2131298884 = null;
  }
}
