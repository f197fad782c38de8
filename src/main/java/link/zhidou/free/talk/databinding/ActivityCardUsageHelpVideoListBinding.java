/*
 * Binds the activity_card_usage_help_video_list layout, which holds a RecyclerView, an
 * ImageTextView and the action bar. inflate builds the tree and hands it to bind. bind looks up
 * the children in the fixed order rvContent, tvLang, vActionBar and stops at the first one it
 * cannot find. The binding only holds view references; filling the list or label is left to
 * whoever owns the binding.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityCardUsageHelpVideoListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ImageTextView tvLang;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityCardUsageHelpVideoListBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull ImageTextView tvLang,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvLang = tvLang;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to generate layout params; the false flag defers adding the view
    // until the check below.
    View root = inflater.inflate(R.layout.activity_card_usage_help_video_list, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      // The lookup order decides which id gets reported: if both tvLang and vActionBar are
      // missing, only tvLang is named, because the block exits at the first gap.
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvLang;
      ImageTextView tvLang = ViewBindings.findChildViewById(rootView, id);
      if (tvLang == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Throws ClassCastException unless the root is a ConstraintLayout.
      return new ActivityCardUsageHelpVideoListBinding((ConstraintLayout) rootView, rvContent,
          tvLang, vActionBar);
    }
    // For a missing list, the message reads "Missing required view with ID: " followed by a name
    // ending in id/rvContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
