package com.hello.skrecharge.business.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.hello.skrecharge.business.home.R;

/**
 * Holds the views of sk_widget_phone_input: label, phone field, carrier tag and error line.
 */
public final class SkWidgetPhoneInputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLabel;

  @NonNull
  public final EditText inputPhone;

  @NonNull
  public final TextView skPhoneInputCarrier;

  @NonNull
  public final TextView tvError;

  private SkWidgetPhoneInputBinding(@NonNull LinearLayout rootView, @NonNull TextView tvLabel, @NonNull EditText inputPhone, @NonNull TextView skPhoneInputCarrier, @NonNull TextView tvError) {
    this.rootView = rootView;
    this.tvLabel = tvLabel;
    this.inputPhone = inputPhone;
    this.skPhoneInputCarrier = skPhoneInputCarrier;
    this.tvError = tvError;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkWidgetPhoneInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkWidgetPhoneInputBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.sk_widget_phone_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkWidgetPhoneInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvLabel;
      TextView tvLabel = rootView.findViewById(id);
      if (tvLabel == null) {
        break missingId;
      }

      id = R.id.inputPhone;
      EditText inputPhone = rootView.findViewById(id);
      if (inputPhone == null) {
        break missingId;
      }

      id = R.id.skPhoneInputCarrier;
      TextView skPhoneInputCarrier = rootView.findViewById(id);
      if (skPhoneInputCarrier == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = rootView.findViewById(id);
      if (tvError == null) {
        break missingId;
      }

      return new SkWidgetPhoneInputBinding((LinearLayout) rootView, tvLabel, inputPhone, skPhoneInputCarrier, tvError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
