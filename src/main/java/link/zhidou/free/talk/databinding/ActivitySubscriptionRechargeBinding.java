/*
 * Turns the activity_subscription_recharge layout into a set of typed view fields. Either inflate
 * overload builds the view tree and passes its root to bind. bind looks up each required child by
 * ID and calls the private constructor only after every lookup has succeeded, so every public
 * field of a finished instance is non-null and final. bind can also be called directly on a tree
 * inflated elsewhere, as long as it has the same IDs and view classes.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Holds direct references to the views of activity_subscription_recharge. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivitySubscriptionRechargeBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvRechargePackages;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvPackageIntroduction;

  @NonNull
  public final TextView tvPackageIntroductionDesc;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPrivilegesDesc;

  @NonNull
  public final TextView tvPrivilegesTitle;

  @NonNull
  public final TextView tvRemainingDays;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivitySubscriptionRechargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvRechargePackages, @NonNull TextView tvAccount,
      @NonNull TextView tvPackageIntroduction, @NonNull TextView tvPackageIntroductionDesc,
      @NonNull TextView tvPay, @NonNull TextView tvPrivilegesDesc,
      @NonNull TextView tvPrivilegesTitle, @NonNull TextView tvRemainingDays,
      @NonNull TextView tvRemainingTime, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvRechargePackages = rvRechargePackages;
    this.tvAccount = tvAccount;
    this.tvPackageIntroduction = tvPackageIntroduction;
    this.tvPackageIntroductionDesc = tvPackageIntroductionDesc;
    this.tvPay = tvPay;
    this.tvPrivilegesDesc = tvPrivilegesDesc;
    this.tvPrivilegesTitle = tvPrivilegesTitle;
    this.tvRemainingDays = tvRemainingDays;
    this.tvRemainingTime = tvRemainingTime;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params against, so
    // the root's layout_ attributes are dropped. The caller must then add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout's own root rather than the
    // parent. A non-null parent still lets the inflater build layout params suited to it, and the
    // attach decision is left to the check below.
    View root = inflater.inflate(R.layout.activity_subscription_recharge, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; parent must then be non-null, because addView is
      // called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionRechargeBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID whose
    // lookup just failed, for the error message below.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first miss. If both tvAccount and tvPay
      // were absent, only tvAccount would be reported. A view found with the wrong class throws
      // ClassCastException at its cast instead of the missing-view error.
      id = R.id.rvRechargePackages;
      RecyclerView rvRechargePackages = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvRechargePackages == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvPackageIntroduction;
      TextView tvPackageIntroduction = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageIntroduction == null) {
        break missingId;
      }

      id = R.id.tvPackageIntroductionDesc;
      TextView tvPackageIntroductionDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPackageIntroductionDesc == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPrivilegesDesc;
      TextView tvPrivilegesDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivilegesDesc == null) {
        break missingId;
      }

      id = R.id.tvPrivilegesTitle;
      TextView tvPrivilegesTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivilegesTitle == null) {
        break missingId;
      }

      id = R.id.tvRemainingDays;
      TextView tvRemainingDays = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingDays == null) {
        break missingId;
      }

      id = R.id.tvRemainingTime;
      TextView tvRemainingTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeeded. rootView itself must be a ConstraintLayout,
      // or this cast throws after the children were found.
      return new ActivitySubscriptionRechargeBinding((ConstraintLayout) rootView,
          rvRechargePackages, tvAccount, tvPackageIntroduction, tvPackageIntroductionDesc, tvPay,
          tvPrivilegesDesc, tvPrivilegesTitle, tvRemainingDays, tvRemainingTime, vActionBar);
    }
    // getResourceName gives the full name, in the form package:id/entry, of the ID left in id by
    // the failed step. For example, a missing vActionBar yields a message ending in id/vActionBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
