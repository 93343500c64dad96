package com.fangrong.duoloan.login.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.caltalor.business.login.components.PrivacyView;
import com.fangrong.duoloan.login.R;

/**
 * Holds the views of activity_login: close, phone field with its clear button, login button and agreement line.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final EditText etInputPhone;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final TextView btnLogin;

  @NonNull
  public final PrivacyView privacyView;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClose, @NonNull EditText etInputPhone, @NonNull ImageView ivClear, @NonNull TextView btnLogin, @NonNull PrivacyView privacyView) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.etInputPhone = etInputPhone;
    this.ivClear = ivClear;
    this.btnLogin = btnLogin;
    this.privacyView = privacyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivClose;
      ImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.etInputPhone;
      EditText etInputPhone = rootView.findViewById(id);
      if (etInputPhone == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = rootView.findViewById(id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      TextView btnLogin = rootView.findViewById(id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.privacyView;
      PrivacyView privacyView = rootView.findViewById(id);
      if (privacyView == null) {
        break missingId;
      }

      return new ActivityLoginBinding((LinearLayout) rootView, ivClose, etInputPhone, ivClear, btnLogin, privacyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
