package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

/**
 * Holds direct references to the views of activity_bill. Construction fails on the first required
 * view that is absent, so no field is ever null.
 */
public final class ActivityBillBinding implements b_2 {

  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout clytLoading;

  @o0_2
  public final RatioImageView ivBills;

  @o0_2
  public final LinearLayout llytBack;

  @o0_2
  public final RecyclerView rvContent;

  @o0_2
  public final TextView tvError;

  @o0_2
  public final TextView tvRetry;

  @o0_2
  public final TextView tvTitle;

  private ActivityBillBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ConstraintLayout clytLoading, @o0_2 RatioImageView ivBills,
      @o0_2 LinearLayout llytBack, @o0_2 RecyclerView rvContent, @o0_2 TextView tvError,
      @o0_2 TextView tvRetry, @o0_2 TextView tvTitle) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.ivBills = ivBills;
    this.llytBack = llytBack;
    this.rvContent = rvContent;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvTitle = tvTitle;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityBillBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and then adds the view by hand, so bind always receives the inflated root.
   * parent must be non-null when attachToParent is true.
   */
  @o0_2
  public static ActivityBillBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout root, or the cast when constructing throws
   * ClassCastException.
   */
  @o0_2
  public static ActivityBillBinding bind(@o0_2 View rootView) {
    int id;
    // id is set before each lookup so that, after leaving the block, the message names the first
    // missing view. Later views are not looked up.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = (ConstraintLayout) c_2.a(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBills;
      RatioImageView ivBills = (RatioImageView) c_2.a(rootView, id);
      if (ivBills == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = (LinearLayout) c_2.a(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) c_2.a(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = (TextView) c_2.a(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = (TextView) c_2.a(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) c_2.a(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityBillBinding((ConstraintLayout) rootView, clytLoading, ivBills, llytBack,
          rvContent, tvError, tvRetry, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
