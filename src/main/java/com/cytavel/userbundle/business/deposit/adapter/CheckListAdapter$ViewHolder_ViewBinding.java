/*
 * Attaches the six row views of a CheckListAdapter item to its ViewHolder fields, looking each one
 * up by id in the row view passed in, and clears them on unbind. Every lookup is required, so a
 * missing view or a view of the wrong type fails while the holder is being bound.
 */
package com.cytavel.userbundle.business.deposit.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CheckListAdapter$ViewHolder_ViewBinding implements Unbinder {

  private CheckListAdapter.ViewHolder holder;

  public CheckListAdapter$ViewHolder_ViewBinding(CheckListAdapter.ViewHolder holder, View source) {
    this.holder = holder;

    holder.checkLltView = Utils.findRequiredViewAsType(source, 2131297871, "field 'checkLltView'", LinearLayout.class);
    holder.checkBox = Utils.findRequiredViewAsType(source, 2131297869, "field 'checkBox'", CheckBox.class);
    holder.title = Utils.findRequiredViewAsType(source, 2131297874, "field 'title'", TextView.class);
    // splitView is looked up as a plain View, so any view type is accepted.
    holder.splitView = Utils.findRequiredView(source, 2131297873, "field 'splitView'");
    holder.otherEdtView = Utils.findRequiredViewAsType(source, 2131297870, "field 'otherEdtView'", EditText.class);
    holder.msgTxtView = Utils.findRequiredViewAsType(source, 2131297872, "field 'msgTxtView'", TextView.class);
  }

  @Override
  public void unbind() {
    // The local copy allows the fields to be cleared after this.holder is nulled; a second unbind
    // throws.
    CheckListAdapter.ViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.checkLltView = null;
    holder.checkBox = null;
    holder.title = null;
    holder.splitView = null;
    holder.otherEdtView = null;
    holder.msgTxtView = null;
  }
}
