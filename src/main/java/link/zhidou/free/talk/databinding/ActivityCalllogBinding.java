/*
 * Gives the call-log screen typed references to its list, empty-state label, action bar and one
 * nested item binding, so callers never look views up by id. Both inflate overloads end in bind,
 * which resolves every required child once and passes them to the private constructor. An instance
 * therefore exists only when all four children were found.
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

public final class ActivityCalllogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Holds a binding rather than a bare view: bind wraps the found child with
   * ItemSttUseHistoryItemBinding.bind, and that nested binding's children are reached through this
   * field.
   */
  @NonNull
  public final ItemSttUseHistoryItemBinding titleLL;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityCalllogBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull ItemSttUseHistoryItemBinding titleLL,
      @NonNull ImageTextView tvEmpty, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.titleLL = titleLL;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCalllogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCalllogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching, so the parent still supplies layout
    // params. The addView below does the attaching and needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_calllog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCalllogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.titleLL;
      View titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }
      // The nested bind runs as soon as titleLL is found, before tvEmpty and vActionBar are
      // checked, so any failure it raises comes ahead of theirs.
      ItemSttUseHistoryItemBinding binding_titleLL = ItemSttUseHistoryItemBinding.bind(titleLL);

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityCalllogBinding((ConstraintLayout) rootView, rvContent, binding_titleLL,
          tvEmpty, vActionBar);
    }
    // Reached only through a break, with id still holding the first missing view. For example, if
    // rvContent is found but titleLL is not, the message names titleLL.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
