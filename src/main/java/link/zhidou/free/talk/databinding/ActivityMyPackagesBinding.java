/*
 * Binds the views of a packages screen: inflate loads R.layout.activity_my_packages and passes the
 * tree to bind. bind finds seven required children in a fixed order and only then calls the
 * private constructor. A missing child stops the lookup at that point and raises an error naming
 * its resource, so a returned binding always has every field non-null. The ConstraintLayout root
 * is reachable only through getRoot.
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

public final class ActivityMyPackagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested ConstraintLayout inside the root; it is looked up first, so its id is the one
   * reported when it is absent, even if later views are missing too.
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

  private ActivityMyPackagesBinding(@NonNull ConstraintLayout rootView,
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
  public static ActivityMyPackagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyPackagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent without attaching, so the root's layout params come from parent
    // while bind still receives the layout's own root; attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_my_packages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyPackagesBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // Lookups run in field order, and the first null breaks out with id still set to that
      // lookup's id, skipping every later lookup and the constructor.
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

      // rootView is cast to ConstraintLayout only here, so binding a tree whose top element has
      // another type throws ClassCastException even after all children were found.
      return new ActivityMyPackagesBinding((ConstraintLayout) rootView, clytLoading, ivBills,
          llytBack, rvContent, tvError, tvRetry, tvTitle);
    }
    // This path always ends in an exception, never a null return, which keeps the @NonNull promise
    // on bind; the message carries the full resource name of the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
