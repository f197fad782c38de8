/*
 * Binds the card-check-in layout's icon, three text labels, action bar and a plain background view
 * to typed fields. inflate feeds the new root into bind, which looks up six children in a fixed
 * order. It builds the instance only when all six are present; otherwise it throws, naming the
 * first id it could not find.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityCardCheckInPcBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RatioImageView ivIcon;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Declared as a plain View, so bind accepts any view type with this id, and callers get only
   * View methods such as background or visibility.
   */
  @NonNull
  public final View vContentBg;

  private ActivityCardCheckInPcBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioImageView ivIcon, @NonNull TextView tvCopy, @NonNull TextView tvDesc,
      @NonNull TextView tvUrl, @NonNull CommonActionBar vActionBar, @NonNull View vContentBg) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvCopy = tvCopy;
    this.tvDesc = tvDesc;
    this.tvUrl = tvUrl;
    this.vActionBar = vActionBar;
    this.vContentBg = vContentBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardCheckInPcBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardCheckInPcBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. The addView below does the attaching and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_card_check_in_pc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardCheckInPcBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookup order is ivIcon, tvCopy, tvDesc, tvUrl, vActionBar, then vContentBg. A layout missing
    // both tvUrl and vContentBg reports only tvUrl, because the first break ends the search.
    missingId: {
      id = R.id.ivIcon;
      RatioImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvCopy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvUrl;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vContentBg;
      View vContentBg = ViewBindings.findChildViewById(rootView, id);
      if (vContentBg == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a different root type throws a ClassCastException
      // instead of the missing-view message.
      return new ActivityCardCheckInPcBinding((ConstraintLayout) rootView, ivIcon, tvCopy, tvDesc,
          tvUrl, vActionBar, vContentBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
