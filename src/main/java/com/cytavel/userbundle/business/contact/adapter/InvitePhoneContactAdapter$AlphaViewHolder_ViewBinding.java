/*
 * Binds the letter TextView of AlphaViewHolder to its item view and clears it on unbind.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class InvitePhoneContactAdapter$AlphaViewHolder_ViewBinding implements Unbinder {
  private InvitePhoneContactAdapter.AlphaViewHolder target;

  public InvitePhoneContactAdapter$AlphaViewHolder_ViewBinding(InvitePhoneContactAdapter.AlphaViewHolder target,
      View source) {
    this.target = target;

    // The lookup is required: the row layout must hold this id as a TextView, or binding throws.
    target.alphaTv = Utils.findRequiredViewAsType(source, R.id.tv_alpha, "field 'alphaTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactAdapter.AlphaViewHolder target = this.target;
    // Unbinding twice throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.alphaTv = null;
  }
}
