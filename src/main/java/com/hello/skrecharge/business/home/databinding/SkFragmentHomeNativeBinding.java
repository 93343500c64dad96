package com.hello.skrecharge.business.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.hello.skrecharge.business.home.R;
import com.hello.skrecharge.business.home.widget.PhoneNumberInputView;

/**
 * Holds the views of sk_fragment_home_native: header image, phone input and package grid.
 */
public final class SkFragmentHomeNativeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView topBackground;

  @NonNull
  public final PhoneNumberInputView phoneInput;

  @NonNull
  public final RecyclerView packageGrid;

  private SkFragmentHomeNativeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView topBackground, @NonNull PhoneNumberInputView phoneInput, @NonNull RecyclerView packageGrid) {
    this.rootView = rootView;
    this.topBackground = topBackground;
    this.phoneInput = phoneInput;
    this.packageGrid = packageGrid;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkFragmentHomeNativeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkFragmentHomeNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sk_fragment_home_native, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkFragmentHomeNativeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.topBackground;
      ImageView topBackground = rootView.findViewById(id);
      if (topBackground == null) {
        break missingId;
      }

      id = R.id.phoneInput;
      PhoneNumberInputView phoneInput = rootView.findViewById(id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.packageGrid;
      RecyclerView packageGrid = rootView.findViewById(id);
      if (packageGrid == null) {
        break missingId;
      }

      return new SkFragmentHomeNativeBinding((ConstraintLayout) rootView, topBackground, phoneInput, packageGrid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
