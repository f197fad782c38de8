/*
 * View binding for the bill screen. inflate loads activity_bill and hands the root to bind, which
 * looks up seven required child views in a fixed order. These are a loading container, an image, a
 * back area, a list and three text views. The first missing id aborts with a NullPointerException
 * naming that resource, and on success the views are wrapped in an immutable holder whose root is
 * a ConstraintLayout.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityBillBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout nested inside the root, separate from rootView; it is found by id like the
   * other children.
   */
  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final RatioImageView ivBills;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private; only bind creates instances, after every view has been found.
   */
  private ActivityBillBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull RatioImageView ivBills,
      @NonNull LinearLayout llytBack, @NonNull RecyclerView rvContent, @NonNull TextView tvError,
      @NonNull TextView tvRetry, @NonNull TextView tvTitle) {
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
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBillBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the root manually when attachToParent is true; this
    // keeps the parent's layout params and avoids attaching twice.
    View root = inflater.inflate(R.layout.activity_bill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBillBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null. For example, if llytBack is
    // absent, rvContent and later views are never searched and the error names llytBack.
    missingId: {
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBills;
      RatioImageView ivBills = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBills == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all seven views were found; the root cast throws ClassCastException if
      // the layout root is another type.
      return new ActivityBillBinding((ConstraintLayout) rootView, clytLoading, ivBills, llytBack,
          rvContent, tvError, tvRetry, tvTitle);
    }
    // Converts the numeric id left by the failed step into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
