/*
 * Binds the simple navbar layout of the mine screen to typed view references. Callers either
 * inflate the layout, optionally adding it to a parent, or pass an already inflated root to bind.
 * Both paths end in bind, which looks up each required child by id and builds a holder whose
 * fields never change. A missing child stops binding with a NullPointerException that names the
 * absent id, so the layout and this class must keep the same ids and view types.
 */
package com.hello.skrecharge.business.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hello.skrecharge.business.mine.R;
import com.cytavel.ui.selectable.HMUISelectableRelativeLayout;

public final class SkFragmentMineNavbarSimpleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final TextView titleText;

  /**
   * Same object as the root: bind casts the root itself rather than looking up a child, so this
   * field and getRoot return one FrameLayout.
   */
  @NonNull
  public final FrameLayout frameContainer;

  @NonNull
  public final HMUISelectableRelativeLayout selectableLayout;

  @NonNull
  public final RelativeLayout relativeLayout;

  private SkFragmentMineNavbarSimpleBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView iconFirst, @NonNull ImageView iconSecond, @NonNull ImageView iconThird,
      @NonNull LinearLayout infoContainer, @NonNull TextView titleText,
      @NonNull FrameLayout frameContainer, @NonNull HMUISelectableRelativeLayout selectableLayout,
      @NonNull RelativeLayout relativeLayout) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.iconThird = iconThird;
    this.infoContainer = infoContainer;
    this.titleText = titleText;
    this.frameContainer = frameContainer;
    this.selectableLayout = selectableLayout;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkFragmentMineNavbarSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkFragmentMineNavbarSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so inflate returns the layout's own root rather than the
    // parent, while the parent still supplies layout params. The root is then added by hand, which
    // means a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.sk_fragment_mine_navbar_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkFragmentMineNavbarSimpleBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names the first required view
    // that was not found.
    int id;
    // Each lookup breaks out of this block on null. The block returns only when every view is
    // found, so falling through always means a view is missing.
    missingId: {
      id = R.id.iconFirst;
      ImageView iconFirst = rootView.findViewById(id);
      if (iconFirst == null) {
        break missingId;
      }

      id = R.id.iconSecond;
      ImageView iconSecond = rootView.findViewById(id);
      if (iconSecond == null) {
        break missingId;
      }

      id = R.id.iconThird;
      ImageView iconThird = rootView.findViewById(id);
      if (iconThird == null) {
        break missingId;
      }

      id = R.id.infoContainer;
      LinearLayout infoContainer = rootView.findViewById(id);
      if (infoContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      // Not a lookup, so this step cannot break out, but the root must be a FrameLayout or the
      // cast throws ClassCastException.
      FrameLayout frameContainer = (FrameLayout) rootView;

      id = R.id.selectableLayout;
      HMUISelectableRelativeLayout selectableLayout = rootView.findViewById(id);
      if (selectableLayout == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = rootView.findViewById(id);
      if (relativeLayout == null) {
        break missingId;
      }

      return new SkFragmentMineNavbarSimpleBinding((FrameLayout) rootView, iconFirst, iconSecond,
          iconThird, infoContainer, titleText, frameContainer, selectableLayout, relativeLayout);
    }
    // getResourceName gives the full package:type/entry name; if iconSecond is absent, the message
    // ends with iconSecond's full resource name, ending in id/iconSecond.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
