/*
 * Binds the activity_subscription_recharge_package_item layout, whose root must be a
 * ConstraintLayout, to its two required TextViews, tvName and tvRealPrice. inflate builds the tree
 * and forwards the root to bind, which looks both views up. Only then does bind call the private
 * constructor, so a finished instance never holds a null field.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of activity_subscription_recharge_package_item. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivitySubscriptionRechargePackageItemBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRealPrice;

  private ActivitySubscriptionRechargePackageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvName, @NonNull TextView tvRealPrice) {
    this.rootView = rootView;
    this.tvName = tvName;
    this.tvRealPrice = tvRealPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubscriptionRechargePackageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not resolved; the caller attaches
    // getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubscriptionRechargePackageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent, when given, only shapes the layout params,
    // and attaching is left to the check below, which needs a non-null parent when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_subscription_recharge_package_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubscriptionRechargePackageItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // tvName is checked before tvRealPrice, so if both are missing the error names tvName. After
      // a break, id still holds the failing ID for the message at the end.
      id = R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRealPrice;
      TextView tvRealPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRealPrice == null) {
        break missingId;
      }

      return new ActivitySubscriptionRechargePackageItemBinding((ConstraintLayout) rootView, tvName,
          tvRealPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
