/*
 * Binds the activity_recharge_details_item layout, which has a ConstraintLayout root, to ten
 * children: two ConstraintLayouts, three ImageViews and five TextViews. Both inflate overloads
 * lead to bind. bind checks each ID in turn and returns a binding only if all ten views exist.
 * Otherwise it throws a NullPointerException that names the first absent ID.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Created solely by bind through the private constructor, so an instance always carries ten
 * resolved, non-null views.
 */
public final class ActivityRechargeDetailsItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

  @NonNull
  public final ConstraintLayout clytOpt;

  @NonNull
  public final ImageView ivOptCancel;

  @NonNull
  public final ImageView ivOptClear;

  @NonNull
  public final ImageView ivOptDelete;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvPrice;

  private ActivityRechargeDetailsItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull ImageView ivOptCancel, @NonNull ImageView ivOptClear, @NonNull ImageView ivOptDelete,
      @NonNull TextView tvAccount, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvPaymentMethod, @NonNull TextView tvPrice) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvAccount = tvAccount;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPrice = tvPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the XML layout_ attributes of the root are not applied
    // as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes the inflater return the ConstraintLayout root instead of parent. The
    // optional attach step is done manually just below.
    View root = inflater.inflate(R.layout.activity_recharge_details_item, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null or this call
      // throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeDetailsItemBinding bind(@NonNull View rootView) {
    // Each lookup first records its ID here, so after a break this variable points at the view
    // that could not be found.
    int id;
    // All ten lookups sit inside this labeled block. Breaking out of it skips the construction and
    // goes to the exception.
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.clytOpt;
      ConstraintLayout clytOpt = ViewBindings.findChildViewById(rootView, R.id.clytOpt);
      if (clytOpt == null) {
        break missingId;
      }

      id = R.id.ivOptCancel;
      ImageView ivOptCancel = ViewBindings.findChildViewById(rootView, R.id.ivOptCancel);
      if (ivOptCancel == null) {
        break missingId;
      }

      id = R.id.ivOptClear;
      ImageView ivOptClear = ViewBindings.findChildViewById(rootView, R.id.ivOptClear);
      if (ivOptClear == null) {
        break missingId;
      }

      id = R.id.ivOptDelete;
      ImageView ivOptDelete = ViewBindings.findChildViewById(rootView, R.id.ivOptDelete);
      if (ivOptDelete == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, R.id.tvAccount);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, R.id.tvDate);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, R.id.tvPaymentMethod);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, R.id.tvPrice);
      if (tvPrice == null) {
        break missingId;
      }

      // Only runs when every lookup succeeded. The root must be a ConstraintLayout for this cast
      // to pass.
      return new ActivityRechargeDetailsItemBinding((ConstraintLayout) rootView, clytContent,
          clytOpt, ivOptCancel, ivOptClear, ivOptDelete, tvAccount, tvDate, tvName, tvPaymentMethod,
          tvPrice);
    }
    // Example: if clytContent through tvDate resolve but tvName does not, id equals R.id.tvName,
    // so the message names tvName and tvPaymentMethod and tvPrice are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
