/*
 * Binds the recharge title layout of the mine screen, whose root is a ConstraintLayout, to typed
 * references for a frame container, a title text and a divider. Both inflate overloads delegate to
 * bind, which finds the three children in order and throws a NullPointerException naming the first
 * id it could not find.
 */
package com.hello.skrecharge.business.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hello.skrecharge.business.mine.R;

public final class SkFragmentMineRechargeTitleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Filled from the view found under the viewDivider id; its only type requirement is View.
   */
  @NonNull
  public final View dividerView;

  private SkFragmentMineRechargeTitleBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout frameContainer, @NonNull TextView titleText, @NonNull View dividerView) {
    this.rootView = rootView;
    this.frameContainer = frameContainer;
    this.titleText = titleText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkFragmentMineRechargeTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkFragmentMineRechargeTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which bind needs;
    // attaching, if requested, is done afterwards and requires a non-null parent.
    View root = inflater.inflate(R.layout.sk_fragment_mine_recharge_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkFragmentMineRechargeTitleBinding bind(@NonNull View rootView) {
    int id;
    // Exits early on the first null lookup, leaving id set to that view's id for the error message
    // below.
    missingId: {
      id = R.id.frameContainer;
      FrameLayout frameContainer = rootView.findViewById(id);
      if (frameContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = rootView.findViewById(id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout whose root is not a ConstraintLayout
      // fails here with ClassCastException, even after all three children were found.
      return new SkFragmentMineRechargeTitleBinding((ConstraintLayout) rootView, frameContainer,
          titleText, viewDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
