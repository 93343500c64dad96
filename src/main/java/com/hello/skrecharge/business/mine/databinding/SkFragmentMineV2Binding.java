/*
 * Binds the second version of the mine screen layout to typed references under a ConstraintLayout
 * root: three icons, three text views, six row containers and a switch. Both inflate overloads
 * funnel into bind, which resolves the thirteen children one by one in a fixed order. It returns a
 * holder whose fields never change after construction. The first child that is not found ends the
 * search, and a NullPointerException carrying that child's resource name is thrown, so the layout
 * file and this class must agree on every id and view type.
 */
package com.hello.skrecharge.business.mine.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.hello.skrecharge.business.mine.R;

public final class SkFragmentMineV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iconFirst;

  @NonNull
  public final ImageView iconSecond;

  @NonNull
  public final TextView textFirst;

  @NonNull
  public final ImageView iconThird;

  @NonNull
  public final LinearLayout rowFirst;

  @NonNull
  public final LinearLayout rowSecond;

  @NonNull
  public final LinearLayout rowThird;

  @NonNull
  public final LinearLayout rowFourth;

  @NonNull
  public final LinearLayout rowFifth;

  @NonNull
  public final SwitchCompat switchSubText;

  @NonNull
  public final TextView tvSecond;

  @NonNull
  public final LinearLayout rowSixth;

  @NonNull
  public final TextView tvThird;

  /**
   * Private, so instances come only from bind, which passes a found, non-null view for every
   * argument.
   */
  private SkFragmentMineV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iconFirst, @NonNull ImageView iconSecond, @NonNull TextView textFirst,
      @NonNull ImageView iconThird, @NonNull LinearLayout rowFirst, @NonNull LinearLayout rowSecond,
      @NonNull LinearLayout rowThird, @NonNull LinearLayout rowFourth,
      @NonNull LinearLayout rowFifth, @NonNull SwitchCompat switchSubText,
      @NonNull TextView tvSecond, @NonNull LinearLayout rowSixth, @NonNull TextView tvThird) {
    this.rootView = rootView;
    this.iconFirst = iconFirst;
    this.iconSecond = iconSecond;
    this.textFirst = textFirst;
    this.iconThird = iconThird;
    this.rowFirst = rowFirst;
    this.rowSecond = rowSecond;
    this.rowThird = rowThird;
    this.rowFourth = rowFourth;
    this.rowFifth = rowFifth;
    this.switchSubText = switchSubText;
    this.tvSecond = tvSecond;
    this.rowSixth = rowSixth;
    this.tvThird = tvThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkFragmentMineV2Binding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent and no attaching; the caller adds the returned root to
    // a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkFragmentMineV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so inflate returns the layout root rather than the parent; when
    // attachToParent is true, the root is added afterwards, and parent must then be non-null.
    View root = inflater.inflate(R.layout.sk_fragment_mine_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkFragmentMineV2Binding bind(@NonNull View rootView) {
    // Set before each lookup, so when the block is left early it still holds the id that came back
    // null.
    int id;
    // Falling out of this labeled block happens only through a break, because the block ends with
    // a return once all thirteen views are found.
    missingId: {
      // Lookup order decides which id is reported when several are missing; for example, if both
      // rowFirst and tvThird are absent, only iconFirst through rowFirst are tried and rowFirst is
      // the one named.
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

      id = R.id.textFirst;
      TextView textFirst = rootView.findViewById(id);
      if (textFirst == null) {
        break missingId;
      }

      id = R.id.iconThird;
      ImageView iconThird = rootView.findViewById(id);
      if (iconThird == null) {
        break missingId;
      }

      id = R.id.rowFirst;
      LinearLayout rowFirst = rootView.findViewById(id);
      if (rowFirst == null) {
        break missingId;
      }

      id = R.id.rowSecond;
      LinearLayout rowSecond = rootView.findViewById(id);
      if (rowSecond == null) {
        break missingId;
      }

      id = R.id.rowThird;
      LinearLayout rowThird = rootView.findViewById(id);
      if (rowThird == null) {
        break missingId;
      }

      id = R.id.rowFourth;
      LinearLayout rowFourth = rootView.findViewById(id);
      if (rowFourth == null) {
        break missingId;
      }

      id = R.id.rowFifth;
      LinearLayout rowFifth = rootView.findViewById(id);
      if (rowFifth == null) {
        break missingId;
      }

      id = R.id.switchSubText;
      // findViewById is generic, so its result is cast to SwitchCompat on assignment; a view of
      // another type under this id throws ClassCastException instead of breaking out.
      SwitchCompat switchSubText = rootView.findViewById(id);
      if (switchSubText == null) {
        break missingId;
      }

      id = R.id.tvSecond;
      TextView tvSecond = rootView.findViewById(id);
      if (tvSecond == null) {
        break missingId;
      }

      id = R.id.rowSixth;
      LinearLayout rowSixth = rootView.findViewById(id);
      if (rowSixth == null) {
        break missingId;
      }

      id = R.id.tvThird;
      TextView tvThird = rootView.findViewById(id);
      if (tvThird == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order, not the lookup order; rowSixth and
      // tvThird come last in both, but a reordering here would silently swap same-typed fields.
      return new SkFragmentMineV2Binding((ConstraintLayout) rootView, iconFirst, iconSecond,
          textFirst, iconThird, rowFirst, rowSecond, rowThird, rowFourth, rowFifth, switchSubText,
          tvSecond, rowSixth, tvThird);
    }
    // Turns the failing id into its full resource name so the message shows which view the layout
    // lacks, rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
