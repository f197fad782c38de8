/*
 * View binding for the call history screen. inflate loads activity_call_history and passes the
 * root to bind, which looks up five required child views in order. These are two floating action
 * buttons, the sliding list, the empty-state text and the action bar. The first missing view
 * aborts with a NullPointerException naming its resource id; otherwise the views are wrapped in an
 * immutable holder whose root is a ConstraintLayout.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.SlideRecyclerView;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityCallHistoryBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FloatingActionButton floatingActionButtonBottom;

  @NonNull
  public final FloatingActionButton floatingActionButtonTop;

  /**
   * A project-specific RecyclerView subclass, so the layout must declare that class for the cast
   * in bind to succeed.
   */
  @NonNull
  public final SlideRecyclerView rvContent;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private; only bind builds instances, once every view has been checked.
   */
  private ActivityCallHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FloatingActionButton floatingActionButtonBottom,
      @NonNull FloatingActionButton floatingActionButtonTop, @NonNull SlideRecyclerView rvContent,
      @NonNull ImageTextView tvEmpty, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.floatingActionButtonBottom = floatingActionButtonBottom;
    this.floatingActionButtonTop = floatingActionButtonTop;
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
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the root manually when requested, so layout params
    // come from the parent while attachment happens exactly once.
    View root = inflater.inflate(R.layout.activity_call_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before searching, so the labelled break leaves the failing id in
    // id. For example, a missing floatingActionButtonTop stops the lookup before rvContent is
    // searched.
    missingId: {
      id = R.id.floatingActionButtonBottom;
      FloatingActionButton floatingActionButtonBottom = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonBottom == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonTop == null) {
        break missingId;
      }

      id = R.id.rvContent;
      // The lookup returns a plain View, so a layout whose rvContent is a different class fails
      // here with ClassCastException, not the missing-view error.
      SlideRecyclerView rvContent = (SlideRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Only reached when all five lookups returned views; the root must be a ConstraintLayout.
      return new ActivityCallHistoryBinding((ConstraintLayout) rootView,
          floatingActionButtonBottom, floatingActionButtonTop, rvContent, tvEmpty, vActionBar);
    }
    // The id that was not found is turned into its resource name so the message says which view to
    // add to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
