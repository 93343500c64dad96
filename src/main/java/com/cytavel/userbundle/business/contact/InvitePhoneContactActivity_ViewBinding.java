/*
 * Connects the view fields of InvitePhoneContactActivity to views in its layout and sets them back
 * to null on unbind.
 */
package com.cytavel.userbundle.business.contact;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cytavel.bundlelibrary.business.view.PullListView;
import com.cytavel.userbundle.R;

public class InvitePhoneContactActivity_ViewBinding implements Unbinder {
  private InvitePhoneContactActivity target;

  public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target) {
    // With no root view given, views are looked up in the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  public InvitePhoneContactActivity_ViewBinding(InvitePhoneContactActivity target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong type throws, and the message
    // names the field.
    target.mPhoneContactsListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPhoneContactsListView'", PullListView.class);
    target.mContactsEmptyView = Utils.findRequiredView(source, R.id.ll_empty, "field 'mContactsEmptyView'");
    target.mEmptyTv = Utils.findRequiredViewAsType(source, R.id.tv_invite_friend_empty_tips, "field 'mEmptyTv'", TextView.class);
    target.emptyImg = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'emptyImg'", ImageView.class);
  }

  @Override
  public void unbind() {
    InvitePhoneContactActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhoneContactsListView = null;
    target.mContactsEmptyView = null;
    target.mEmptyTv = null;
    target.emptyImg = null;
  }
}
