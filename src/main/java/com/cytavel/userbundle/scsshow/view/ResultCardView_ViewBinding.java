/*
 * Binds each ResultCardView field to the child view with the matching R.id under a source view,
 * and clears those fields again on unbind. Each lookup requires the view to exist and to have the
 * declared type, and the quoted field name is used in the error message when it does not. The
 * one-argument constructor searches the target view itself, which matches ResultCardView inflating
 * its layout into itself.
 */
package com.cytavel.userbundle.scsshow.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class ResultCardView_ViewBinding implements Unbinder {
  private ResultCardView target;

  public ResultCardView_ViewBinding(ResultCardView target) {
    // Uses the target as its own source view because the card's children are inflated directly
    // into it.
    this(target, target);
  }

  public ResultCardView_ViewBinding(ResultCardView target, View source) {
    this.target = target;
    // Fails at bind time, not on first use, if the layout lacks this id or holds a view of another
    // class; the same holds for every lookup below.
    target.topLayoutCardView = Utils.findRequiredViewAsType(source, R.id.top_layout_card_view, "field 'topLayoutCardView'", RelativeLayout.class);
    target.tvTopBannerTitle = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_title, "field 'tvTopBannerTitle'", TextView.class);
    target.tvTopBannerDesc = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_desc, "field 'tvTopBannerDesc'", TextView.class);
    target.tvtopBannerBtn = Utils.findRequiredViewAsType(source, R.id.tv_top_banner_btn, "field 'tvtopBannerBtn'", TextView.class);
    target.llLeftParent = Utils.findRequiredViewAsType(source, R.id.ll_left_parent, "field 'llLeftParent'", LinearLayout.class);
    target.leftBannerTitle = Utils.findRequiredViewAsType(source, R.id.left_banner_title, "field 'leftBannerTitle'", TextView.class);
    target.leftBannerDesc = Utils.findRequiredViewAsType(source, R.id.left_banner_desc, "field 'leftBannerDesc'", TextView.class);
    target.leftBannerBtn = Utils.findRequiredViewAsType(source, R.id.left_banner_btn, "field 'leftBannerBtn'", TextView.class);
    target.ivLeftBanner = Utils.findRequiredViewAsType(source, R.id.iv_left_banner, "field 'ivLeftBanner'", ImageView.class);
    target.llRightParent = Utils.findRequiredViewAsType(source, R.id.ll_right_parent, "field 'llRightParent'", LinearLayout.class);
    target.rightBannerTitle = Utils.findRequiredViewAsType(source, R.id.right_banner_title, "field 'rightBannerTitle'", TextView.class);
    target.rightBannerDesc = Utils.findRequiredViewAsType(source, R.id.right_banner_desc, "field 'rightBannerDesc'", TextView.class);
    target.rightBannerBtn = Utils.findRequiredViewAsType(source, R.id.right_banner_btn, "field 'rightBannerBtn'", TextView.class);
    target.ivRightBanner = Utils.findRequiredViewAsType(source, R.id.iv_right_banner, "field 'ivRightBanner'", ImageView.class);
    target.layoutRideAndHellobCrad = Utils.findRequiredViewAsType(source, R.id.layout_ride_and_helloB_crad, "field 'layoutRideAndHellobCrad'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ResultCardView target = this.target;
    // unbind works only once per binding; a second call finds target already null and throws
    // instead of clearing fields again.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference to the card is dropped before its fields are nulled, so this binding no longer
    // holds the card after unbinding.
    this.target = null;

    target.topLayoutCardView = null;
    target.tvTopBannerTitle = null;
    target.tvTopBannerDesc = null;
    target.tvtopBannerBtn = null;
    target.llLeftParent = null;
    target.leftBannerTitle = null;
    target.leftBannerDesc = null;
    target.leftBannerBtn = null;
    target.ivLeftBanner = null;
    target.llRightParent = null;
    target.rightBannerTitle = null;
    target.rightBannerDesc = null;
    target.rightBannerBtn = null;
    target.ivRightBanner = null;
    target.layoutRideAndHellobCrad = null;
  }
}
