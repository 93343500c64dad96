/*
 * Binds RedPacketDetailActivity to its layout. The constructor looks up the list and empty views
 * by ID and wires the detail button to onDetailClick. unbind later releases all three, so the
 * binding no longer holds the activity's views.
 */
package com.cytavel.userbundle.business.redpacket.detail;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.R;

public class RedPacketDetailActivity_ViewBinding implements Unbinder {
  private RedPacketDetailActivity target;

  private View detailClickView;

  public RedPacketDetailActivity_ViewBinding(RedPacketDetailActivity target) {
    // With no source view given, lookups search the activity's whole window decor view.
    this(target, target.getWindow().getDecorView());
  }

  public RedPacketDetailActivity_ViewBinding(final RedPacketDetailActivity target, View source) {
    this.target = target;

    View view;
    target.detailListView = Utils.findRequiredViewAsType(source, R.id.red_packet_detail_activity_detail, "field 'detailListView'", PullListView.class);
    target.emptyLltView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyLltView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.detail_click, "method 'onDetailClick'");
    detailClickView = view;
    // The debouncing listener drops rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDetailClick();
      }
    });
  }

  @Override
  public void unbind() {
    RedPacketDetailActivity target = this.target;
    // A second call to unbind fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.detailListView = null;
    target.emptyLltView = null;

    detailClickView.setOnClickListener(null);
    detailClickView = null;
  }
}
