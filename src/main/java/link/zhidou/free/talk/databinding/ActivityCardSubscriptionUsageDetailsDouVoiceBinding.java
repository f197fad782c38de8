/*
 * Wraps one inflated layout and exposes its views as final typed fields, so callers reach them
 * without doing their own id lookups. A binding is made in one of two ways. inflate builds the
 * view tree from R.layout.activity_card_subscription_usage_details_dou_voice and hands the root to
 * bind. Callers can also call bind directly on a tree inflated elsewhere. bind looks up each
 * required id in a fixed order, then either passes every found view to the private constructor or
 * throws, naming the first id it could not find.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Every view field is final and set once in the constructor, so a binding keeps pointing at the
 * tree it was bound to; binding another tree needs a new instance.
 */
public final class ActivityCardSubscriptionUsageDetailsDouVoiceBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot, which returns it as a LinearLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These fields are non-null only because bind refuses to build a binding when any of the
   * looked-up views is missing.
   */
  @NonNull
  public final LinearLayout llytMonthCallLeft;

  @NonNull
  public final LinearLayout llytMonthConvertLeft;

  @NonNull
  public final LinearLayout llytMonthLeft;

  @NonNull
  public final LinearLayout llytMonthRealtimeLeft;

  @NonNull
  public final LinearLayout llytTimeCallLeft;

  @NonNull
  public final LinearLayout llytTimeConvertLeft;

  @NonNull
  public final LinearLayout llytTimeLeft;

  @NonNull
  public final LinearLayout llytTimeRealtimeLeft;

  @NonNull
  public final LinearLayout llytTranSubscription;

  @NonNull
  public final LinearLayout llytVipCallLeft;

  @NonNull
  public final LinearLayout llytVipConvertLeft;

  @NonNull
  public final LinearLayout llytVipLeft;

  @NonNull
  public final LinearLayout llytVipRealtimeLeft;

  @NonNull
  public final TextView tvCallLeft;

  @NonNull
  public final TextView tvConvertLeft;

  @NonNull
  public final TextView tvMonthCallLeft;

  @NonNull
  public final TextView tvMonthConvertLeft;

  @NonNull
  public final TextView tvMonthRealtimeLeft;

  @NonNull
  public final TextView tvRealtimeLeft;

  @NonNull
  public final TextView tvTimeCallLeft;

  @NonNull
  public final TextView tvTimeConvertLeft;

  @NonNull
  public final TextView tvTimeRealtimeLeft;

  @NonNull
  public final TextView tvTranSubscription;

  @NonNull
  public final TextView tvVipLeft;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Declared as a plain View, so any view type carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vDividerMonth;

  @NonNull
  public final View vDividerTime;

  @NonNull
  public final Space vTimeSpace;

  /**
   * Private, so instances only come from bind, which has checked every argument for null first;
   * the parameter order must stay in step with the argument order in bind's return statement.
   */
  private ActivityCardSubscriptionUsageDetailsDouVoiceBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llytMonthCallLeft, @NonNull LinearLayout llytMonthConvertLeft,
      @NonNull LinearLayout llytMonthLeft, @NonNull LinearLayout llytMonthRealtimeLeft,
      @NonNull LinearLayout llytTimeCallLeft, @NonNull LinearLayout llytTimeConvertLeft,
      @NonNull LinearLayout llytTimeLeft, @NonNull LinearLayout llytTimeRealtimeLeft,
      @NonNull LinearLayout llytTranSubscription, @NonNull LinearLayout llytVipCallLeft,
      @NonNull LinearLayout llytVipConvertLeft, @NonNull LinearLayout llytVipLeft,
      @NonNull LinearLayout llytVipRealtimeLeft, @NonNull TextView tvCallLeft,
      @NonNull TextView tvConvertLeft, @NonNull TextView tvMonthCallLeft,
      @NonNull TextView tvMonthConvertLeft, @NonNull TextView tvMonthRealtimeLeft,
      @NonNull TextView tvRealtimeLeft, @NonNull TextView tvTimeCallLeft,
      @NonNull TextView tvTimeConvertLeft, @NonNull TextView tvTimeRealtimeLeft,
      @NonNull TextView tvTranSubscription, @NonNull TextView tvVipLeft,
      @NonNull CommonActionBar vActionBar, @NonNull View vDividerMonth,
      @NonNull View vDividerTime, @NonNull Space vTimeSpace) {
    this.rootView = rootView;
    this.llytMonthCallLeft = llytMonthCallLeft;
    this.llytMonthConvertLeft = llytMonthConvertLeft;
    this.llytMonthLeft = llytMonthLeft;
    this.llytMonthRealtimeLeft = llytMonthRealtimeLeft;
    this.llytTimeCallLeft = llytTimeCallLeft;
    this.llytTimeConvertLeft = llytTimeConvertLeft;
    this.llytTimeLeft = llytTimeLeft;
    this.llytTimeRealtimeLeft = llytTimeRealtimeLeft;
    this.llytTranSubscription = llytTranSubscription;
    this.llytVipCallLeft = llytVipCallLeft;
    this.llytVipConvertLeft = llytVipConvertLeft;
    this.llytVipLeft = llytVipLeft;
    this.llytVipRealtimeLeft = llytVipRealtimeLeft;
    this.tvCallLeft = tvCallLeft;
    this.tvConvertLeft = tvConvertLeft;
    this.tvMonthCallLeft = tvMonthCallLeft;
    this.tvMonthConvertLeft = tvMonthConvertLeft;
    this.tvMonthRealtimeLeft = tvMonthRealtimeLeft;
    this.tvRealtimeLeft = tvRealtimeLeft;
    this.tvTimeCallLeft = tvTimeCallLeft;
    this.tvTimeConvertLeft = tvTimeConvertLeft;
    this.tvTimeRealtimeLeft = tvTimeRealtimeLeft;
    this.tvTranSubscription = tvTranSubscription;
    this.tvVipLeft = tvVipLeft;
    this.vActionBar = vActionBar;
    this.vDividerMonth = vDividerMonth;
    this.vDividerTime = vDividerTime;
    this.vTimeSpace = vTimeSpace;
  }

  /**
   * Returns the same root object that was passed to bind, which is the parent tree holding every
   * bound child.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent, so the root's own layout attributes are
   * not applied and the caller must give it layout params when placing it.
   */
  @NonNull
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, since it is
   * dereferenced to add the root.
   */
  @NonNull
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent, which bind
    // needs; a non-null parent still supplies layout params, and any adding is left to the
    // explicit step below.
    View root = inflater.inflate(R.layout.activity_card_subscription_usage_details_dou_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws here, after the root may already have been added to the
    // parent.
    return bind(root);
  }

  /**
   * Works on a tree inflated anywhere, as long as it has the views this layout declares; rootView
   * itself must be a LinearLayout or the final cast fails.
   */
  @NonNull
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // The labelled block lets each failed lookup jump straight to the error code below with id
    // still set to the view not found; the only normal exit is the return at the end of the block.
    missingId: {
      id = R.id.llytMonthCallLeft;
      // A null result means no view with this id was found under the root; lookups run in a fixed
      // order, so only the first missing one is ever reported.
      LinearLayout llytMonthCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytMonthCallLeft == null) {
        break missingId;
      }

      // Example: if llytMonthCallLeft is found but this lookup returns null, id still holds
      // R.id.llytMonthConvertLeft when the block is left, so the exception names that view and no
      // later id is checked.
      id = R.id.llytMonthConvertLeft;
      LinearLayout llytMonthConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytMonthConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytMonthLeft;
      LinearLayout llytMonthLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytMonthLeft == null) {
        break missingId;
      }

      id = R.id.llytMonthRealtimeLeft;
      LinearLayout llytMonthRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytMonthRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeCallLeft;
      LinearLayout llytTimeCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytTimeCallLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeConvertLeft;
      LinearLayout llytTimeConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytTimeConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeLeft;
      LinearLayout llytTimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytTimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeRealtimeLeft;
      LinearLayout llytTimeRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytTimeRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTranSubscription;
      LinearLayout llytTranSubscription = ViewBindings.findChildViewById(rootView, id);
      if (llytTranSubscription == null) {
        break missingId;
      }

      id = R.id.llytVipCallLeft;
      LinearLayout llytVipCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytVipCallLeft == null) {
        break missingId;
      }

      id = R.id.llytVipConvertLeft;
      LinearLayout llytVipConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytVipConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytVipLeft;
      LinearLayout llytVipLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytVipLeft == null) {
        break missingId;
      }

      id = R.id.llytVipRealtimeLeft;
      LinearLayout llytVipRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (llytVipRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvCallLeft;
      TextView tvCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvCallLeft == null) {
        break missingId;
      }

      id = R.id.tvConvertLeft;
      TextView tvConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthCallLeft;
      TextView tvMonthCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthCallLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthConvertLeft;
      TextView tvMonthConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthRealtimeLeft;
      TextView tvMonthRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvRealtimeLeft;
      TextView tvRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeCallLeft;
      TextView tvTimeCallLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCallLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeConvertLeft;
      TextView tvTimeConvertLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeRealtimeLeft;
      TextView tvTimeRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTranSubscription;
      TextView tvTranSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvTranSubscription == null) {
        break missingId;
      }

      id = R.id.tvVipLeft;
      TextView tvVipLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvVipLeft == null) {
        break missingId;
      }

      // The lookup is generic, so assigning its result to CommonActionBar inserts a cast; a view
      // of another type under this id throws ClassCastException instead of being reported as
      // missing.
      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vDividerMonth;
      View vDividerMonth = ViewBindings.findChildViewById(rootView, id);
      if (vDividerMonth == null) {
        break missingId;
      }

      id = R.id.vDividerTime;
      View vDividerTime = ViewBindings.findChildViewById(rootView, id);
      if (vDividerTime == null) {
        break missingId;
      }

      id = R.id.vTimeSpace;
      Space vTimeSpace = ViewBindings.findChildViewById(rootView, id);
      if (vTimeSpace == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded, so no constructor argument is null; the
      // cast requires the tree's root to be a LinearLayout.
      return new ActivityCardSubscriptionUsageDetailsDouVoiceBinding((LinearLayout) rootView,
          llytMonthCallLeft, llytMonthConvertLeft, llytMonthLeft, llytMonthRealtimeLeft,
          llytTimeCallLeft, llytTimeConvertLeft, llytTimeLeft, llytTimeRealtimeLeft,
          llytTranSubscription, llytVipCallLeft, llytVipConvertLeft, llytVipLeft,
          llytVipRealtimeLeft, tvCallLeft, tvConvertLeft, tvMonthCallLeft, tvMonthConvertLeft,
          tvMonthRealtimeLeft, tvRealtimeLeft, tvTimeCallLeft, tvTimeConvertLeft,
          tvTimeRealtimeLeft, tvTranSubscription, tvVipLeft, vActionBar, vDividerMonth, vDividerTime,
          vTimeSpace);
    }
    // getResourceName turns the numeric id back into its package, type and entry name, which can
    // be matched to the layout far more easily than the number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception at binding time, so the failure shows up here rather than as a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
