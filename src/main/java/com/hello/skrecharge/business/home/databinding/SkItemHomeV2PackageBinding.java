package com.hello.skrecharge.business.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.hello.skrecharge.business.home.R;

/**
 * Holds the views of one package cell, sk_item_home_v2_package: amount and the line under it.
 */
public final class SkItemHomeV2PackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvSubLine;

  private SkItemHomeV2PackageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAmount, @NonNull TextView tvSubLine) {
    this.rootView = rootView;
    this.tvAmount = tvAmount;
    this.tvSubLine = tvSubLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkItemHomeV2PackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkItemHomeV2PackageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sk_item_home_v2_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkItemHomeV2PackageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvAmount;
      TextView tvAmount = rootView.findViewById(id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvSubLine;
      TextView tvSubLine = rootView.findViewById(id);
      if (tvSubLine == null) {
        break missingId;
      }

      return new SkItemHomeV2PackageBinding((LinearLayout) rootView, tvAmount, tvSubLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
