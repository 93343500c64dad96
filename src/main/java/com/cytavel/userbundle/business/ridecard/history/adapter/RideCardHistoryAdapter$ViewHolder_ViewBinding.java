/*
 * Looks up the five views of one ride-card history row by id and stores them on the holder's
 * fields. The constructor assigns every field once for each row view. unbind clears those fields
 * and the stored holder, so it may be called only once per binding.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class RideCardHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RideCardHistoryAdapter.ViewHolder holder;

  public RideCardHistoryAdapter$ViewHolder_ViewBinding(RideCardHistoryAdapter.ViewHolder holder,
      View view) {
    this.holder = holder;

    // Each lookup throws if the id is absent from the row view or the view has another type, so a
    // row layout missing any of these five views fails here instead of later in the adapter.
    holder.titleTxtView = Utils.findRequiredViewAsType(view, R.id.title_txt_view, "field 'titleTxtView'", TextView.class);
    holder.timeTxtView = Utils.findRequiredViewAsType(view, R.id.time_txt_view, "field 'timeTxtView'", TextView.class);
    holder.subtitleTxtView = Utils.findRequiredViewAsType(view, R.id.subtitle_txt_view, "field 'subtitleTxtView'", TextView.class);
    holder.subtimeTxtView = Utils.findRequiredViewAsType(view, R.id.subtime_txt_view, "field 'subtimeTxtView'", TextView.class);
    holder.rightsContainer = Utils.findRequiredViewAsType(view, R.id.rights_container, "field 'rightsContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    RideCardHistoryAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a second unbind fails at the check above instead of passing
    // silently.
    this.holder = null;

    holder.titleTxtView = null;
    holder.timeTxtView = null;
    holder.subtitleTxtView = null;
    holder.subtimeTxtView = null;
    holder.rightsContainer = null;
  }
}
