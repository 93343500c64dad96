/*
 * Binds GuideDialogView's four view fields (pager, single-page container, dot row and close image)
 * from views with the matching ids in a source view. unbind() sets them back to null and can run
 * only once per binding.
 */
package com.cytavel.bundlelibrary.business.dialog.guidedialog.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.R;
import com.cytavel.bundlelibrary.business.view.WrapContentHeightViewPager;

public class GuideDialogView_ViewBinding implements Unbinder {
  private GuideDialogView target;

  @UiThread
  public GuideDialogView_ViewBinding(GuideDialogView target) {
    // With no separate source, the target view itself is searched for the ids.
    this(target, target);
  }

  @UiThread
  public GuideDialogView_ViewBinding(GuideDialogView target, View source) {
    this.target = target;

    target.viewPager = Utils.b(source, R.id.viewPager, "field 'viewPager'", WrapContentHeightViewPager.class);
    target.singleLltView = Utils.b(source, R.id.single_llt_view, "field 'singleLltView'", LinearLayout.class);
    target.bottomLltView = Utils.b(source, R.id.llt_dot_select, "field 'bottomLltView'", LinearLayout.class);
    target.closeImgView = Utils.b(source, R.id.tv_close, "field 'closeImgView'", ImageView.class);
  }

  @Override
  public void unbind() {
    GuideDialogView target = this.target;
    // A second unbind finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.singleLltView = null;
    target.bottomLltView = null;
    target.closeImgView = null;
  }
}
