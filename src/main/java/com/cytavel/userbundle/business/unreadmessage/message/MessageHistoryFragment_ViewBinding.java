/*
 * Connects the fragment's five view fields to views found by id in the inflated layout, and clears
 * them again on unbind. The constructor fails if any required view is missing or has the wrong
 * type, and each failure message names the field. unbind can run only once: it drops the target
 * reference, so a second call throws.
 */
package com.cytavel.userbundle.business.unreadmessage.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MessageHistoryFragment_ViewBinding implements Unbinder {
  private MessageHistoryFragment target;

  public MessageHistoryFragment_ViewBinding(MessageHistoryFragment target, View source) {
    this.target = target;

    target.errorReloadTv = Utils
        .findRequiredViewAsType(source, 2131297287, "field 'errorReloadTv'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, 2131298905, "field 'recycler'", RecyclerView.class);
    target.refreshLayout = Utils
        .findRequiredViewAsType(source, 2131298940, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.loadingMessageView = Utils
        .findRequiredViewAsType(source, 2131298224, "field 'loadingMessageView'", RelativeLayout.class);
    target.loadingImg = Utils.findRequiredViewAsType(source, 2131298223, "field 'loadingImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    MessageHistoryFragment target = this.target;
    // The null target marks bindings that are already cleared, which is why a repeated unbind
    // fails here instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.errorReloadTv = null;
    target.recycler = null;
    target.refreshLayout = null;
    target.loadingMessageView = null;
    target.loadingImg = null;
  }
}
