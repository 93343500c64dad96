/*
 * Binds the child views of a TargetCenterView to its fields and wires two text views to its click
 * handlers; unbind later clears those fields and listeners. The constructor must run before
 * unbind, and unbind may run only once. Lookups use butterknife's Utils, which requires each view
 * to exist under the source view.
 */
package com.cytavel.bundlelibrary.business.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.SingleClickListener;
import butterknife.internal.Utils;

import com.caltalor.hzk.R;

public class TargetCenterView_ViewBinding implements Unbinder {
  private TargetCenterView target;

  /**
   * Keeps the msgTxtView view so unbind can remove its click listener even after the target field
   * has been nulled.
   */
  private View view7f090c51;

  private View view7f090c52;

  public TargetCenterView_ViewBinding(TargetCenterView target) {
    // Uses the target itself as the root view that every id is searched under.
    this(target, target);
  }

  public TargetCenterView_ViewBinding(final TargetCenterView target, View source) {
    this.target = target;

    View view;
    target.refreshImgView = Utils.findRequiredViewAsType(source, R.id.refreshImgView, "field 'refreshImgView'", ImageView.class);
    target.lineImgView = Utils.findRequiredViewAsType(source, R.id.lineImgView, "field 'lineImgView'", ImageView.class);
    target.topLltView = Utils.findRequiredViewAsType(source, R.id.topLltView, "field 'topLltView'", LinearLayout.class);
    target.infoLltView = Utils.findRequiredViewAsType(source, R.id.infoLltView, "field 'infoLltView'", LinearLayout.class);
    // The view is looked up once and then used three ways: cast into the field, kept in
    // view7f090c51, and given the click listener.
    view = Utils.findRequiredView(source, R.id.msgTxtView, "field 'msgTxtView' and method 'onMessageClick'");
    target.msgTxtView = Utils.castView(view, R.id.msgTxtView, "field 'msgTxtView'", TextView.class);
    view7f090c51 = view;
    // The anonymous listener captures the final target and forwards each click to
    // target.onMessageClick().
    view.setOnClickListener(new SingleClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMessageClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.naviTxtView, "field 'naviTxtView' and method 'onTargetNaviClick'");
    target.naviTxtView = Utils.castView(view, R.id.naviTxtView, "field 'naviTxtView'", TextView.class);
    view7f090c52 = view;
    view.setOnClickListener(new SingleClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTargetNaviClick();
      }
    });
    target.splitView = Utils.findRequiredView(source, R.id.splitView, "field 'splitView'");
    target.flTopInfo = Utils.findRequiredViewAsType(source, R.id.flTopInfo, "field 'flTopInfo'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    TargetCenterView target = this.target;
    // A second call throws, because this.target is nulled straight after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshImgView = null;
    target.lineImgView = null;
    target.topLltView = null;
    target.infoLltView = null;
    target.msgTxtView = null;
    target.naviTxtView = null;
    target.splitView = null;
    target.flTopInfo = null;

    // Removing the listeners drops the anonymous classes that still hold the target, so the views
    // no longer reference it.
    view7f090c51.setOnClickListener(null);
    view7f090c51 = null;
    view7f090c52.setOnClickListener(null);
    view7f090c52 = null;
  }
}
