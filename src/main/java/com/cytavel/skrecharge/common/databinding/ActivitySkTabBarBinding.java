/*
 * Binds the tab-bar activity layout to typed fields. inflate builds the view tree from the layout
 * and passes its root to bind, which looks up each required child by id. bind then either returns
 * a binding holding those children or throws a NullPointerException naming the first missing id.
 * The loading area is wrapped in its own ViewTabBarLoadingBinding, so its inner views are checked
 * as well. All fields are final and set once in the private constructor, so a binding exists only
 * after every view was found.
 */
package com.cytavel.skrecharge.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.tabs.TabLayout;
import com.hello.skrecharge.business.common.container.components.NoSlideViewPager;
import com.hello.skrecharge.business.common.container.components.TabbarMaskView;
import com.cytavel.skrecharge.common.R;

public final class ActivitySkTabBarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ViewTabBarLoadingBinding loadingBinding;

  @NonNull
  public final TabbarMaskView maskView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final NoSlideViewPager viewPager;

  private ActivitySkTabBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewTabBarLoadingBinding loadingBinding, @NonNull TabbarMaskView maskView,
      @NonNull TabLayout tabLayout, @NonNull NoSlideViewPager viewPager) {
    this.rootView = rootView;
    this.loadingBinding = loadingBinding;
    this.maskView = maskView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySkTabBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySkTabBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets fitting layout params, and attach stays false.
    // With attach false the inflater returns the layout's own root, which bind needs, rather than
    // the parent. When attachToParent is true, parent must be non-null because addView is called
    // on it.
    View root = inflater.inflate(R.layout.activity_sk_tab_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySkTabBarBinding bind(@NonNull View rootView) {
    // Stops at the first required view that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.tabberLoadingBg;
      View tabberLoadingBg = rootView.findViewById(id);
      if (tabberLoadingBg == null) {
        break missingId;
      }
      // The found view becomes the root of a nested binding. It must be a ConstraintLayout and
      // must contain its own three views, or that bind throws before maskView is looked up.
      ViewTabBarLoadingBinding loadingBinding = ViewTabBarLoadingBinding.bind(tabberLoadingBg);

      id = R.id.maskView;
      TabbarMaskView maskView = rootView.findViewById(id);
      if (maskView == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewPager;
      NoSlideViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new ActivitySkTabBarBinding((ConstraintLayout) rootView, loadingBinding, maskView,
          tabLayout, viewPager);
    }
    // id still holds the failed lookup's id. For example, if the loading view and maskView were
    // found but tabLayout is absent, the message names tabLayout's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
