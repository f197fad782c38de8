/*
 * Binds the activity_recharge layout, which has a ConstraintLayout root, to six typed fields: five
 * TextViews and a CommonActionBar. Both inflate overloads pass the inflated root to bind. bind
 * resolves the views in declaration order and either returns a fully populated binding or throws a
 * NullPointerException naming the first ID it could not resolve.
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
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Instances exist only through bind, so every public field is non-null once a caller holds one.
 */
public final class ActivityRechargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvRechargeBasic;

  @NonNull
  public final TextView tvRechargeCall;

  @NonNull
  public final TextView tvRechargeConvert;

  @NonNull
  public final TextView tvRechargeOffline;

  @NonNull
  public final TextView tvRechargeSimu;

  @NonNull
  public final CommonActionBar vTitleBar;

  private ActivityRechargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvRechargeBasic, @NonNull TextView tvRechargeCall,
      @NonNull TextView tvRechargeConvert, @NonNull TextView tvRechargeOffline,
      @NonNull TextView tvRechargeSimu, @NonNull CommonActionBar vTitleBar) {
    this.rootView = rootView;
    this.tvRechargeBasic = tvRechargeBasic;
    this.tvRechargeCall = tvRechargeCall;
    this.tvRechargeConvert = tvRechargeConvert;
    this.tvRechargeOffline = tvRechargeOffline;
    this.tvRechargeSimu = tvRechargeSimu;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the ConstraintLayout itself.
    // Attaching happens separately below, and only when requested.
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because this call dereferences it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeBinding bind(@NonNull View rootView) {
    // Holds whichever ID is being looked up, so the error path below can report the exact view
    // that broke the chain.
    int id;
    missingId: {
      id = R.id.tvRechargeBasic;
      TextView tvRechargeBasic = ViewBindings.findChildViewById(rootView, R.id.tvRechargeBasic);
      if (tvRechargeBasic == null) {
        break missingId;
      }

      id = R.id.tvRechargeCall;
      TextView tvRechargeCall = ViewBindings.findChildViewById(rootView, R.id.tvRechargeCall);
      if (tvRechargeCall == null) {
        break missingId;
      }

      id = R.id.tvRechargeConvert;
      TextView tvRechargeConvert = ViewBindings.findChildViewById(rootView, R.id.tvRechargeConvert);
      if (tvRechargeConvert == null) {
        break missingId;
      }

      id = R.id.tvRechargeOffline;
      TextView tvRechargeOffline = ViewBindings.findChildViewById(rootView, R.id.tvRechargeOffline);
      if (tvRechargeOffline == null) {
        break missingId;
      }

      id = R.id.tvRechargeSimu;
      TextView tvRechargeSimu = ViewBindings.findChildViewById(rootView, R.id.tvRechargeSimu);
      if (tvRechargeSimu == null) {
        break missingId;
      }

      id = R.id.vTitleBar;
      CommonActionBar vTitleBar = ViewBindings.findChildViewById(rootView, R.id.vTitleBar);
      if (vTitleBar == null) {
        break missingId;
      }

      // This is reached only if all six lookups returned non-null. The cast requires the layout
      // root to be a ConstraintLayout.
      return new ActivityRechargeBinding((ConstraintLayout) rootView, tvRechargeBasic, tvRechargeCall, tvRechargeConvert, tvRechargeOffline, tvRechargeSimu, vTitleBar);
    }
    // For example, if the four TextViews before tvRechargeSimu resolve but tvRechargeSimu does
    // not, the message reports tvRechargeSimu's full resource name and no later view is searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
