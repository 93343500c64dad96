/*
 * Looks up the five text views of a red-packet detail row inside the row's view, stores them on
 * the given holder, and clears them again on unbind.
 */
package com.cytavel.userbundle.business.redpacket.detail.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RedPacketDetailAdapter$ViewHolder_ViewBinding implements Unbinder
{
  private RedPacketDetailAdapter.ViewHolder target;

  /**
   * Each lookup fails at once if the view is absent or is not a TextView, and the quoted field
   * name goes into that error message, so a layout missing one of these ids breaks here rather
   * than later.
   */
  public RedPacketDetailAdapter$ViewHolder_ViewBinding(RedPacketDetailAdapter.ViewHolder target, View source)
  {
    this.target = target;
    target.tvTitle = Utils.findRequiredViewAsType(source, 2131297899, "field 'tvTitle'", TextView.class);
    target.tvTagType = Utils.findRequiredViewAsType(source, 2131297902, "field 'tvTagType'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, 2131297896, "field 'tvPrice'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, 2131297898, "field 'tvTime'", TextView.class);
    target.tvReason = Utils.findRequiredViewAsType(source, 2131300062, "field 'tvReason'", TextView.class);
  }

  @Override
  public void unbind()
  {
    RedPacketDetailAdapter.ViewHolder target = this.target;
    // The target is nulled below, so a second unbind call throws instead of passing silently.
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.tvTitle = null;
    target.tvTagType = null;
    target.tvPrice = null;
    target.tvTime = null;
    target.tvReason = null;
  }
}
