/*
 * Binds a screen layout rooted at a ConstraintLayout that embeds a second layout, exposed as its
 * own binding object rather than a plain view. inflate builds the tree detached and passes it to
 * bind. bind finds each child by id and, for the embedded part, hands the found view to
 * ItemSttUseHistoryItemBinding.bind. The instance is built only when every required view exists.
 * Otherwise an exception names the first missing one.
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

public final class ActivitySttConvertUseHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  /**
   * Typed as a binding, not a View. Views inside it are reached through this object's fields, and
   * its own top view is available through titleLL.getRoot().
   */
  @NonNull
  public final ItemSttUseHistoryItemBinding titleLL;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivitySttConvertUseHistoryBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivitySttConvertUseHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the screen with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertUseHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is always this layout's root. A null parent
    // combined with attachToParent true throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_stt_convert_use_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertUseHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.titleLL;
      // Looked up as a plain View because only its presence is checked here. Its children are
      // resolved by the nested bind call below.
      View titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }
      // id still holds titleLL while the nested bind runs and is only reassigned by the tvEmpty
      // lookup that follows.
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

      // The cast requires a ConstraintLayout root. Passing a tree with another root type throws
      // ClassCastException after all the lookups have passed.
      return new ActivitySttConvertUseHistoryBinding((ConstraintLayout) rootView, rvContent,
          binding_titleLL, tvEmpty, vActionBar);
    }
    // A null lookup lands here with id naming that view. A missing vActionBar, for example, gives
    // a message ending in "id/vActionBar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
