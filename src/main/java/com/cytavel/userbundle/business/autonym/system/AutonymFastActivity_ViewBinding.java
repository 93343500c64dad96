/*
 * Binds the five view fields of AutonymFastActivity by resource id and sets them to null again on
 * unbind.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mpaas.mriver.jsapi.R;

public class AutonymFastActivity_ViewBinding implements Unbinder {
  private AutonymFastActivity target;

  /**
   * Searches the whole window through the decor view, so the content view must already be set.
   */
  public AutonymFastActivity_ViewBinding(AutonymFastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutonymFastActivity_ViewBinding(AutonymFastActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException when the view is missing or of another
    // type, and names the field in the message.
    target.alipayLl = Utils.findRequiredViewAsType(source, R.id.alipay_ll, "field 'alipayLl'", RelativeLayout.class);
    target.manuallyLl = Utils.findRequiredViewAsType(source, R.id.manually_ll, "field 'manuallyLl'", LinearLayout.class);
    target.subtitleTv = Utils.findRequiredViewAsType(source, R.id.subtitle_tv, "field 'subtitleTv'", TextView.class);
    target.newPreferentialIv = Utils.findRequiredViewAsType(source, R.id.new_preferential_iv, "field 'newPreferentialIv'", ImageView.class);
    // baseLine is kept as a plain View, so no type check is done.
    target.baseLine = Utils.findRequiredView(source, R.id.divider, "field 'baseLine'");
  }

  @Override
  public void unbind() {
    AutonymFastActivity target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alipayLl = null;
    target.manuallyLl = null;
    target.subtitleTv = null;
    target.newPreferentialIv = null;
    target.baseLine = null;
  }
}
