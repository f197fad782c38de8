/*
 * Binds the activity_recharge_history layout, which has a ConstraintLayout root, to three
 * children: a RecyclerView, an ImageTextView and a CommonActionBar. inflate builds the view tree
 * and calls bind. bind resolves the three IDs in order and throws a NullPointerException naming
 * the first one missing, so a returned binding holds only non-null views.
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

/**
 * The single private constructor is called only from bind, after all three lookups have passed.
 */
public final class ActivityRechargeHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityRechargeHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull ImageTextView tvEmpty,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the caller must add getRoot() to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the ConstraintLayout root, not parent, comes back for bind.
    View root = inflater.inflate(R.layout.activity_recharge_history, parent, false);
    if (attachToParent) {
      // A true attachToParent requires a non-null parent, since it is dereferenced here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeHistoryBinding bind(@NonNull View rootView) {
    // Stores the ID currently being searched, so the throw below can name it after a break.
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, R.id.rvContent);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tvEmpty);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, R.id.vActionBar);
      if (vActionBar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityRechargeHistoryBinding((ConstraintLayout) rootView, rvContent, tvEmpty,
          vActionBar);
    }
    // For example, if rvContent is found but tvEmpty is not, the message names tvEmpty and
    // vActionBar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
