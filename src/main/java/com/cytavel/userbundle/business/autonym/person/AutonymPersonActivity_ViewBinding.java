/*
 * Binds AutonymPersonActivity's views and event handlers for ButterKnife. The constructor finds
 * each view by id in the source tree, casts it and assigns it to the matching target field. It
 * attaches a TextWatcher to each of the three edit texts that forwards to onTextChanged after
 * every change, and a debounced click listener to each clear icon. Every view and watcher it wires
 * is kept in a field here, so unbind can detach them after the target's fields are cleared.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AutonymPersonActivity_ViewBinding implements Unbinder {
  private AutonymPersonActivity target;

  private View nameEdtViewRef;
  private TextWatcher nameTextWatcher;
  private View nameClearViewRef;
  private View cardNoEdtViewRef;
  private TextWatcher cardNoTextWatcher;
  private View cardNoClearViewRef;
  private View countryEdtViewRef;
  private TextWatcher countryTextWatcher;
  private View countryClearViewRef;

  public AutonymPersonActivity_ViewBinding(AutonymPersonActivity target) {
    // The window's decor view is used as the search root, so views are looked up across the whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public AutonymPersonActivity_ViewBinding(final AutonymPersonActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when no view with this id exists.
    view = Utils.findRequiredView(source, 2131296567, "field 'nameEdtView' and method 'onTextChanged'");
    target.nameEdtView = Utils.castView(view, 2131296567, "field 'nameEdtView'", EditText.class);
    nameEdtViewRef = view;
    // Only afterTextChanged forwards, which matches the AFTER_TEXT_CHANGED callback declared on
    // the target method.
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
    nameClearViewRef = view;
    // DebouncingOnClickListener suppresses clicks that follow too quickly on an earlier one, so a
    // double tap clears the field only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNameClear();
      }
    });
    view = Utils.findRequiredView(source, 2131296559, "field 'cardNoEdtView' and method 'onTextChanged'");
    target.cardNoEdtView = Utils.castView(view, 2131296559, "field 'cardNoEdtView'", EditText.class);
    cardNoEdtViewRef = view;
    cardNoTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(cardNoTextWatcher);
    view = Utils.findRequiredView(source, 2131296848, "field 'cardNoClearIv' and method 'onCardNoClear'");
    target.cardNoClearIv = Utils.castView(view, 2131296848, "field 'cardNoClearIv'", ImageView.class);
    cardNoClearViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCardNoClear();
      }
    });
    view = Utils.findRequiredView(source, 2131296561, "field 'countryEdtView' and method 'onTextChanged'");
    target.countryEdtView = Utils.castView(view, 2131296561, "field 'countryEdtView'", EditText.class);
    countryEdtViewRef = view;
    countryTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(countryTextWatcher);
    view = Utils.findRequiredView(source, 2131297044, "field 'countryClearIv' and method 'onNationalityClear'");
    target.countryClearIv = Utils.castView(view, 2131297044, "field 'countryClearIv'", ImageView.class);
    countryClearViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNationalityClear();
      }
    });
    // The next button is bound only as a field, and its click listener is set by the activity
    // itself.
    target.nextTvView = Utils.findRequiredViewAsType(source, 2131296569, "field 'nextTvView'", TextView.class);
  }

  @Override
  public void unbind() {
    AutonymPersonActivity target = this.target;
    // Unbinding can happen only once, because target is nulled below and a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The target's fields are cleared first. The references stored in this class still let the
    // listeners be removed afterwards.
    target.nameEdtView = null;
    target.nameClearIv = null;
    target.cardNoEdtView = null;
    target.cardNoClearIv = null;
    target.countryEdtView = null;
    target.countryClearIv = null;
    target.nextTvView = null;

    ((TextView) nameEdtViewRef).removeTextChangedListener(nameTextWatcher);
    nameTextWatcher = null;
    nameEdtViewRef = null;
    // Removing the click listeners releases the anonymous listeners that capture target.
    nameClearViewRef.setOnClickListener(null);
    nameClearViewRef = null;
    ((TextView) cardNoEdtViewRef).removeTextChangedListener(cardNoTextWatcher);
    cardNoTextWatcher = null;
    cardNoEdtViewRef = null;
    cardNoClearViewRef.setOnClickListener(null);
    cardNoClearViewRef = null;
    ((TextView) countryEdtViewRef).removeTextChangedListener(countryTextWatcher);
    countryTextWatcher = null;
    countryEdtViewRef = null;
    countryClearViewRef.setOnClickListener(null);
    countryClearViewRef = null;
  }
}
