package com.fangrong.duoloan.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.fangrong.duoloan.login.R;
import com.fangrong.duoloan.login.widget.VerifyCodeInputView;

/**
 * Holds the views of activity_verify_code: close, masked phone, code field, countdown and resend.
 */
public final class ActivityVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView close;

  @NonNull
  public final TextView tvPhone;

  @NonNull
  public final VerifyCodeInputView etCode;

  @NonNull
  public final LinearLayout countContainer;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvResend;

  private ActivityVerifyCodeBinding(@NonNull LinearLayout rootView, @NonNull ImageView close, @NonNull TextView tvPhone, @NonNull VerifyCodeInputView etCode, @NonNull LinearLayout countContainer, @NonNull TextView tvCount, @NonNull TextView tvResend) {
    this.rootView = rootView;
    this.close = close;
    this.tvPhone = tvPhone;
    this.etCode = etCode;
    this.countContainer = countContainer;
    this.tvCount = tvCount;
    this.tvResend = tvResend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyCodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.close;
      ImageView close = rootView.findViewById(id);
      if (close == null) {
        break missingId;
      }

      id = R.id.tvPhone;
      TextView tvPhone = rootView.findViewById(id);
      if (tvPhone == null) {
        break missingId;
      }

      id = R.id.etCode;
      VerifyCodeInputView etCode = rootView.findViewById(id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.countContainer;
      LinearLayout countContainer = rootView.findViewById(id);
      if (countContainer == null) {
        break missingId;
      }

      id = R.id.tvCount;
      TextView tvCount = rootView.findViewById(id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tvResend;
      TextView tvResend = rootView.findViewById(id);
      if (tvResend == null) {
        break missingId;
      }

      return new ActivityVerifyCodeBinding((LinearLayout) rootView, close, tvPhone, etCode, countContainer, tvCount, tvResend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
