/*
 * Binds the name and invite TextViews of ContactUserViewHolder to a contact row and clears both on
 * unbind.
 */
package com.cytavel.userbundle.business.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.userbundle.R;

public class InvitePhoneContactAdapter$ContactUserViewHolder_ViewBinding implements Unbinder {
  private InvitePhoneContactAdapter.ContactUserViewHolder target;

  public InvitePhoneContactAdapter$ContactUserViewHolder_ViewBinding(InvitePhoneContactAdapter.ContactUserViewHolder target,
      View source) {
    this.target = target;

    // Both views are required: a row layout that lacks either id, or holds something other than a
    // TextView there, makes the constructor throw with the field named in the message.
    target.contactInfoNameTv = Utils.findRequiredViewAsType(source, R.id.tv_contact_name, "field 'contactInfoNameTv'", TextView.class);
    target.inviteContactTv = Utils.findRequiredViewAsType(source, R.id.tv_invite, "field 'inviteContactTv'", TextView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactAdapter.ContactUserViewHolder target = this.target;
    // Calling unbind again after it has cleared target throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contactInfoNameTv = null;
    target.inviteContactTv = null;
  }
}
