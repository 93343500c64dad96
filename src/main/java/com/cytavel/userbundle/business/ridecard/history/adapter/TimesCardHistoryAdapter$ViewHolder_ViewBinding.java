/*
 * Looks up the title, time and subtitle views of one times-card history row and stores them on the
 * holder's fields. The constructor assigns them once for each row view. unbind clears the fields
 * and the holder reference, so it may run only once.
 */
package com.cytavel.userbundle.business.ridecard.history.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class TimesCardHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TimesCardHistoryAdapter.ViewHolder holder;

  public TimesCardHistoryAdapter$ViewHolder_ViewBinding(TimesCardHistoryAdapter.ViewHolder holder,
      View view) {
    this.holder = holder;

    // Throws if the id is absent from the row view or the view is not a TextView.
    holder.titleTxtView = Utils.findRequiredViewAsType(view, R.id.title_txt_view, "field 'titleTxtView'", TextView.class);
    holder.timeTxtView = Utils.findRequiredViewAsType(view, R.id.time_txt_view, "field 'timeTxtView'", TextView.class);
    holder.subtitleTxtView = Utils.findRequiredViewAsType(view, R.id.subtitle_txt_view, "field 'subtitleTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    TimesCardHistoryAdapter.ViewHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a repeat unbind fails at the check above.
    this.holder = null;

    holder.titleTxtView = null;
    holder.timeTxtView = null;
    holder.subtitleTxtView = null;
  }
}
