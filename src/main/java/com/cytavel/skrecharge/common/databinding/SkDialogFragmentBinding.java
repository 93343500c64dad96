/*
 * Binds a dialog layout holding two texts, two ConstraintLayout panels, an image and a title to
 * typed fields. inflate creates the views, and bind resolves the six children by id. bind stops at
 * the first missing child and throws a NullPointerException that names it. Only a fully resolved
 * tree yields a binding, and its fields are set once and never change.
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

public final class SkDialogFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ConstraintLayout firstPanel;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ConstraintLayout secondPanel;

  @NonNull
  public final TextView secondText;

  @NonNull
  public final TextView titleView;

  private SkDialogFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView firstText, @NonNull TextView secondText,
      @NonNull ConstraintLayout firstPanel, @NonNull ImageView image,
      @NonNull ConstraintLayout secondPanel, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.secondText = secondText;
    this.firstPanel = firstPanel;
    this.image = image;
    this.secondPanel = secondPanel;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkDialogFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkDialogFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's root. Attaching afterwards, when
    // attachToParent is true, needs a non-null parent.
    View root = inflater.inflate(R.layout.sk_dialog_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkDialogFragmentBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.firstText;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.secondText;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.firstPanel;
      ConstraintLayout firstPanel = rootView.findViewById(id);
      if (firstPanel == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.secondPanel;
      ConstraintLayout secondPanel = rootView.findViewById(id);
      if (secondPanel == null) {
        break missingId;
      }

      // The lookup uses the id title while the field is named titleView, so renaming the id in the
      // layout must update this line, not the field.
      id = R.id.title;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, like the two panels; the cast throws
      // ClassCastException otherwise.
      return new SkDialogFragmentBinding((ConstraintLayout) rootView, firstText, secondText,
          firstPanel, image, secondPanel, titleView);
    }
    // Resolves the numeric id to its resource name for the message. For example, a missing image
    // view reports the image id after both texts and firstPanel were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
