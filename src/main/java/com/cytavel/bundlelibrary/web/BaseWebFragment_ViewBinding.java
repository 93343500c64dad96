/*
 * Binds the views of a BaseWebFragment by looking each one up by id in the given root view and
 * storing it in the fragment's fields, then clears them on unbind. The constructor must run
 * against the inflated layout. unbind is allowed once: it drops the target reference, so a second
 * call throws.
 */
package com.cytavel.bundlelibrary.web;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.vehicle.ui.loading.HMLoadingLayout;
import com.mpaas.mriver.jsapi.R;

public class BaseWebFragment_ViewBinding implements Unbinder {

  /**
   * Fragment that receives the views. unbind sets it to null, and that null is how a repeated
   * unbind is detected.
   */
  private BaseWebFragment target;

  public BaseWebFragment_ViewBinding(BaseWebFragment target, View source) {
    this.target = target;

    // A required lookup throws, naming the field, if the id is missing from source or the view has
    // another type. The layout and these ids must stay in step.
    target.webLayout = Utils.findRequiredViewAsType(source, R.id.rl_webview, "field 'webLayout'",
        RelativeLayout.class);
    // Untyped lookup: the view is stored as a plain View, so any view type with this id is
    // accepted.
    target.progressView = Utils
        .findRequiredView(source, R.id.view_progress_bar, "field 'progressView'");
    target.errorLltView = Utils
        .findRequiredViewAsType(source, R.id.llt_error_view, "field 'errorLltView'",
            LinearLayout.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", TopBar.class);
    target.rlBar = Utils.findRequiredViewAsType(source, R.id.rl_bar, "field 'rlBar'", FrameLayout.class);
    target.tvErrorRefresh = Utils
        .findRequiredViewAsType(source, R.id.tv_error_refresh, "field 'tvErrorRefresh'",
            TextView.class);
    target.loadingContainer = Utils
        .findRequiredViewAsType(source, R.id.fl_loading_container, "field 'loadingContainer'",
            FrameLayout.class);
    target.loadingLayout = Utils
        .findRequiredViewAsType(source, R.id.hm_loading_container, "field 'loadingLayout'",
            HMLoadingLayout.class);
    target.labelPointView = Utils.findRequiredView(source, R.id.label_point_view, "field 'labelPointView'");
  }

  @Override
  public void unbind() {
    BaseWebFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The target is cleared before the fields, so a second call fails at the check above instead
    // of nulling the fields again.
    this.target = null;

    target.webLayout = null;
    target.progressView = null;
    target.errorLltView = null;
    target.topBar = null;
    target.rlBar = null;
    target.tvErrorRefresh = null;
    target.loadingContainer = null;
    target.loadingLayout = null;
    target.labelPointView = null;
  }
}
