/*
 * Wires AutonymActivity's views and handlers. The constructor looks up each required view under
 * the source view and stores it in the activity's field. It adds text watchers to the name and ID
 * inputs, plus debounced click listeners to the two clear icons and the person certification
 * button. Both watchers call the activity's single onTextChanged after each edit. The one-argument
 * constructor uses the window's decor view as the source. unbind undoes all of this once: it
 * clears the fields, detaches the listeners and drops the saved views; a second call throws
 * IllegalStateException.
 */
package com.cytavel.userbundle.business.autonym.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cytavel.userbundle.business.autonym.system.view.IdentificationCardEditText;

public class AutonymActivity_ViewBinding implements Unbinder {
  private AutonymActivity target;

  /**
   * Views kept only so that unbind can remove the listeners attached to them.
   */
  private View nameEdtViewSource;

  private TextWatcher nameTextWatcher;

  private View nameClearViewSource;

  private View idCardEdtViewSource;

  private TextWatcher idCardTextWatcher;

  private View idCardClearViewSource;

  private View personAutonymViewSource;

  public AutonymActivity_ViewBinding(AutonymActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AutonymActivity_ViewBinding(final AutonymActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not under source, naming the field or method in its
    // message, so every view looked up here must be in the layout.
    view = Utils.findRequiredView(source, 2131296567, "field 'nameEdtView' and method 'onTextChanged'");
    // castView checks that the view is an EditText and names the field in its error if it is not.
    target.nameEdtView = Utils.castView(view, 2131296567, "field 'nameEdtView'", EditText.class);
    nameEdtViewSource = view;
    // Only afterTextChanged forwards to the activity; the other two callbacks stay empty.
    nameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(nameTextWatcher);
    view = Utils.findRequiredView(source, 2131298482, "field 'nameClearIv' and method 'onNameClear'");
    target.nameClearIv = Utils.castView(view, 2131298482, "field 'nameClearIv'", ImageView.class);
    nameClearViewSource = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run once after an
    // accepted click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClear();
      }
    });
    view = Utils.findRequiredView(source, 2131296562, "field 'idCardEdtView' and method 'onTextChanged'");
    target.idCardEdtView = Utils.castView(view, 2131296562, "field 'idCardEdtView'", IdentificationCardEditText.class);
    idCardEdtViewSource = view;
    idCardTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        target.onTextChanged();
      }
    };
    ((TextView) view).addTextChangedListener(idCardTextWatcher);
    view = Utils.findRequiredView(source, 2131297694, "field 'idCardClearIv' and method 'onIdCardClear'");
    target.idCardClearIv = Utils.castView(view, 2131297694, "field 'idCardClearIv'", ImageView.class);
    idCardClearViewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onIdCardClear();
      }
    });
    // These fields get no handlers; they are only looked up and assigned.
    target.paddingView = Utils.findRequiredView(source, 2131298614, "field 'paddingView'");
    target.paddingNameView = Utils.findRequiredView(source, 2131298613, "field 'paddingNameView'");
    target.confirmTvView = Utils.findRequiredViewAsType(source, 2131296560, "field 'confirmTvView'", TextView.class);
    target.personAutonymLlt = Utils.findRequiredViewAsType(source, 2131298687, "field 'personAutonymLlt'", LinearLayout.class);
    target.newPreferentialIv = Utils.findRequiredViewAsType(source, 2131298529, "field 'newPreferentialIv'", ImageView.class);
    target.nameChangeIdHintTv = Utils.findRequiredViewAsType(source, 2131298481, "field 'nameChangeIdHintTv'", TextView.class);
    target.autonymIdCardTv = Utils.findRequiredViewAsType(source, 2131296563, "field 'autonymIdCardTv'", TextView.class);
    // The person certification button is not stored in the activity; only its click handler is
    // bound, and the view is kept so unbind can detach it.
    view = Utils.findRequiredView(source, 2131298688, "method 'onPersonAutonym'");
    personAutonymViewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPersonAutonym();
      }
    });
  }

  @Override
  public void unbind() {
    AutonymActivity target = this.target;
    // The first unbind nulls target, so any later call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's view fields are null, and any later use of them throws
    // NullPointerException.
    target.nameEdtView = null;
    target.nameClearIv = null;
    target.idCardEdtView = null;
    target.idCardClearIv = null;
    target.paddingView = null;
    target.paddingNameView = null;
    target.confirmTvView = null;
    target.personAutonymLlt = null;
    target.newPreferentialIv = null;
    target.nameChangeIdHintTv = null;
    target.autonymIdCardTv = null;

    ((TextView) nameEdtViewSource).removeTextChangedListener(nameTextWatcher);
    // The watcher was removed from its field just before; the ID field follows the same order of
    // remove, then null.
    nameTextWatcher = null;
    nameEdtViewSource = null;
    nameClearViewSource.setOnClickListener(null);
    nameClearViewSource = null;
    ((TextView) idCardEdtViewSource).removeTextChangedListener(idCardTextWatcher);
    idCardTextWatcher = null;
    idCardEdtViewSource = null;
    idCardClearViewSource.setOnClickListener(null);
    idCardClearViewSource = null;
    // Detaching this click listener completes the teardown of all five handlers added in the
    // constructor.
    personAutonymViewSource.setOnClickListener(null);
    personAutonymViewSource = null;
  }
}
