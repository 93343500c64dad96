/*
 * Binds the tab bar loading layout, a ConstraintLayout with an icon, an image and a text, to typed
 * fields. It is used on its own through inflate, and by the tab bar activity binding through bind
 * on an already inflated view. bind finds the three children by id and throws a
 * NullPointerException naming the first one missing. Only if all three exist does it build the
 * binding.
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

public final class ViewTabBarLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final ConstraintLayout loadingContainer;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final TextView loadingText;

  private ViewTabBarLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView loadingIcon, @NonNull ImageView loadingImage,
      @NonNull TextView loadingText, @NonNull ConstraintLayout loadingContainer) {
    this.rootView = rootView;
    this.loadingIcon = loadingIcon;
    this.loadingImage = loadingImage;
    this.loadingText = loadingText;
    this.loadingContainer = loadingContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTabBarLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTabBarLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind gets the layout root. attachToParent adds that root
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.view_tab_bar_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTabBarLoadingBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.loadingIcon;
      ImageView loadingIcon = rootView.findViewById(id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.loadingImage;
      ImageView loadingImage = rootView.findViewById(id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      // The container is the root view itself, not a looked-up child. It therefore needs no null
      // check, and loadingContainer and getRoot return the same object.
      ConstraintLayout loadingContainer = (ConstraintLayout) rootView;

      // A root that is not a ConstraintLayout throws ClassCastException here.
      return new ViewTabBarLoadingBinding((ConstraintLayout) rootView, loadingIcon, loadingImage,
          loadingText, loadingContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
