package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.SlideRecyclerView;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Holds direct references to the views of activity_call_history; binding fails on the first
 * required view that is absent.
 */
public final class ActivityCallHistoryBinding implements b_2 {

  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final FloatingActionButton floatingActionButtonBottom;

  @o0_2
  public final FloatingActionButton floatingActionButtonTop;

  @o0_2
  public final SlideRecyclerView rvContent;

  @o0_2
  public final ImageTextView tvEmpty;

  @o0_2
  public final CommonActionBar vActionBar;

  private ActivityCallHistoryBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 FloatingActionButton floatingActionButtonBottom,
      @o0_2 FloatingActionButton floatingActionButtonTop, @o0_2 SlideRecyclerView rvContent,
      @o0_2 ImageTextView tvEmpty, @o0_2 CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.floatingActionButtonBottom = floatingActionButtonBottom;
    this.floatingActionButtonTop = floatingActionButtonTop;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityCallHistoryBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the view by hand, so the binding always wraps the inflated root.
   * parent must be non-null when attachToParent is true.
   */
  @o0_2
  public static ActivityCallHistoryBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_call_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout root. The view with id rvContent must be a
   * SlideRecyclerView, or its cast throws ClassCastException.
   */
  @o0_2
  public static ActivityCallHistoryBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.floatingActionButtonBottom;
      FloatingActionButton floatingActionButtonBottom = (FloatingActionButton) c_2.a(rootView, id);
      if (floatingActionButtonBottom == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = (FloatingActionButton) c_2.a(rootView, id);
      if (floatingActionButtonTop == null) {
        break missingId;
      }

      id = R.id.rvContent;
      SlideRecyclerView rvContent = (SlideRecyclerView) c_2.a(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = (ImageTextView) c_2.a(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityCallHistoryBinding((ConstraintLayout) rootView,
          floatingActionButtonBottom, floatingActionButtonTop, rvContent, tvEmpty, vActionBar);
    }
    // id still holds the resource whose lookup failed, so the message names the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
