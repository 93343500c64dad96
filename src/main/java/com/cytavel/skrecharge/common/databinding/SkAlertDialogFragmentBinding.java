/*
 * Binds the alert dialog layout to typed fields for an icon, a title, a message, and cancel and
 * confirm buttons, the buttons being TextViews. inflate builds the view tree from the layout and
 * passes the root to bind. bind checks the five ids in a fixed order and constructs the binding
 * only when every one is found, so callers can use the public fields without null checks.
 */
package com.cytavel.skrecharge.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cytavel.skrecharge.common.R;

public final class SkAlertDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  private SkAlertDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView icon, @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull TextView messageView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.icon = icon;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkAlertDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkAlertDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given so the root gets layout params that fit it. Attaching is done separately
    // so bind always receives the layout root rather than the parent, and parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.sk_alert_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkAlertDialogFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = rootView.findViewById(id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws. The constructor takes its
      // arguments in this order, which differs from the field declaration order.
      return new SkAlertDialogFragmentBinding((ConstraintLayout) rootView, icon, cancelButton,
          confirmButton, messageView, titleView);
    }
    // id still holds the id of the failed lookup. For example, if messageView is absent after icon
    // and both buttons were found, the message names messageView's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
