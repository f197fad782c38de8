package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Holds the views of one inflated layout. Every field is set once in the constructor and is never
 * null, because bind throws instead of building a partly filled instance.
 */
public final class ActivityCardSubscriptionUsageDetailsDouVoiceBinding implements b_2 {
  @o0_2
  private final LinearLayout rootView;

  @o0_2
  public final LinearLayout llytMonthCallLeft;

  @o0_2
  public final LinearLayout llytMonthConvertLeft;

  @o0_2
  public final LinearLayout llytMonthLeft;

  @o0_2
  public final LinearLayout llytMonthRealtimeLeft;

  @o0_2
  public final LinearLayout llytTimeCallLeft;

  @o0_2
  public final LinearLayout llytTimeConvertLeft;

  @o0_2
  public final LinearLayout llytTimeLeft;

  @o0_2
  public final LinearLayout llytTimeRealtimeLeft;

  @o0_2
  public final LinearLayout llytTranSubscription;

  @o0_2
  public final LinearLayout llytVipCallLeft;

  @o0_2
  public final LinearLayout llytVipConvertLeft;

  @o0_2
  public final LinearLayout llytVipLeft;

  @o0_2
  public final LinearLayout llytVipRealtimeLeft;

  @o0_2
  public final TextView tvCallLeft;

  @o0_2
  public final TextView tvConvertLeft;

  @o0_2
  public final TextView tvMonthCallLeft;

  @o0_2
  public final TextView tvMonthConvertLeft;

  @o0_2
  public final TextView tvMonthRealtimeLeft;

  @o0_2
  public final TextView tvRealtimeLeft;

  @o0_2
  public final TextView tvTimeCallLeft;

  @o0_2
  public final TextView tvTimeConvertLeft;

  @o0_2
  public final TextView tvTimeRealtimeLeft;

  @o0_2
  public final TextView tvTranSubscription;

  @o0_2
  public final TextView tvVipLeft;

  @o0_2
  public final CommonActionBar vActionBar;

  @o0_2
  public final View vDividerMonth;

  @o0_2
  public final View vDividerTime;

  @o0_2
  public final Space vTimeSpace;

  /**
   * This constructor is private, so bind is the only way to get an instance. Many neighbouring
   * parameters share a type, so swapping two of them here or in bind would still compile but wire
   * the wrong views.
   */
  private ActivityCardSubscriptionUsageDetailsDouVoiceBinding(@o0_2 LinearLayout rootView,
      @o0_2 LinearLayout llytMonthCallLeft, @o0_2 LinearLayout llytMonthConvertLeft,
      @o0_2 LinearLayout llytMonthLeft, @o0_2 LinearLayout llytMonthRealtimeLeft,
      @o0_2 LinearLayout llytTimeCallLeft, @o0_2 LinearLayout llytTimeConvertLeft,
      @o0_2 LinearLayout llytTimeLeft, @o0_2 LinearLayout llytTimeRealtimeLeft,
      @o0_2 LinearLayout llytTranSubscription, @o0_2 LinearLayout llytVipCallLeft,
      @o0_2 LinearLayout llytVipConvertLeft, @o0_2 LinearLayout llytVipLeft,
      @o0_2 LinearLayout llytVipRealtimeLeft, @o0_2 TextView tvCallLeft,
      @o0_2 TextView tvConvertLeft, @o0_2 TextView tvMonthCallLeft,
      @o0_2 TextView tvMonthConvertLeft, @o0_2 TextView tvMonthRealtimeLeft,
      @o0_2 TextView tvRealtimeLeft, @o0_2 TextView tvTimeCallLeft,
      @o0_2 TextView tvTimeConvertLeft, @o0_2 TextView tvTimeRealtimeLeft,
      @o0_2 TextView tvTranSubscription, @o0_2 TextView tvVipLeft,
      @o0_2 CommonActionBar vActionBar, @o0_2 View vDividerMonth,
      @o0_2 View vDividerTime, @o0_2 Space vTimeSpace) {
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

  @Override
  @o0_2
  public LinearLayout getRoot() {
    // Returns the view that was given to bind, never the parent passed to inflate.
    return rootView;
  }

  @o0_2
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding inflate(
      @o0_2 LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the layout's root element are not applied when
    // inflating.
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding inflate(
      @o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added below. That way root is always the
    // layout's own top view, which bind needs; passing true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_card_subscription_usage_details_dou_voice, parent, false);
    // If attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityCardSubscriptionUsageDetailsDouVoiceBinding bind(@o0_2 View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookups run in a fixed order, and the first null result leaves this block. Only the
    // earliest missing view is reported; the views after it are never checked.
    missingId: {
      id = R.id.llytMonthCallLeft;
      LinearLayout llytMonthCallLeft = c_2.a(rootView, id);
      if (llytMonthCallLeft == null) {
        break missingId;
      }

      id = R.id.llytMonthConvertLeft;
      LinearLayout llytMonthConvertLeft = c_2.a(rootView, id);
      if (llytMonthConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytMonthLeft;
      LinearLayout llytMonthLeft = c_2.a(rootView, id);
      if (llytMonthLeft == null) {
        break missingId;
      }

      id = R.id.llytMonthRealtimeLeft;
      LinearLayout llytMonthRealtimeLeft = c_2.a(rootView, id);
      if (llytMonthRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeCallLeft;
      LinearLayout llytTimeCallLeft = c_2.a(rootView, id);
      if (llytTimeCallLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeConvertLeft;
      LinearLayout llytTimeConvertLeft = c_2.a(rootView, id);
      if (llytTimeConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeLeft;
      LinearLayout llytTimeLeft = c_2.a(rootView, id);
      if (llytTimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTimeRealtimeLeft;
      LinearLayout llytTimeRealtimeLeft = c_2.a(rootView, id);
      if (llytTimeRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.llytTranSubscription;
      LinearLayout llytTranSubscription = c_2.a(rootView, id);
      if (llytTranSubscription == null) {
        break missingId;
      }

      id = R.id.llytVipCallLeft;
      LinearLayout llytVipCallLeft = c_2.a(rootView, id);
      if (llytVipCallLeft == null) {
        break missingId;
      }

      id = R.id.llytVipConvertLeft;
      LinearLayout llytVipConvertLeft = c_2.a(rootView, id);
      if (llytVipConvertLeft == null) {
        break missingId;
      }

      id = R.id.llytVipLeft;
      LinearLayout llytVipLeft = c_2.a(rootView, id);
      if (llytVipLeft == null) {
        break missingId;
      }

      id = R.id.llytVipRealtimeLeft;
      LinearLayout llytVipRealtimeLeft = c_2.a(rootView, id);
      if (llytVipRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvCallLeft;
      TextView tvCallLeft = c_2.a(rootView, id);
      if (tvCallLeft == null) {
        break missingId;
      }

      id = R.id.tvConvertLeft;
      TextView tvConvertLeft = c_2.a(rootView, id);
      if (tvConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthCallLeft;
      TextView tvMonthCallLeft = c_2.a(rootView, id);
      if (tvMonthCallLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthConvertLeft;
      TextView tvMonthConvertLeft = c_2.a(rootView, id);
      if (tvMonthConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvMonthRealtimeLeft;
      TextView tvMonthRealtimeLeft = c_2.a(rootView, id);
      if (tvMonthRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvRealtimeLeft;
      TextView tvRealtimeLeft = c_2.a(rootView, id);
      if (tvRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeCallLeft;
      TextView tvTimeCallLeft = c_2.a(rootView, id);
      if (tvTimeCallLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeConvertLeft;
      TextView tvTimeConvertLeft = c_2.a(rootView, id);
      if (tvTimeConvertLeft == null) {
        break missingId;
      }

      id = R.id.tvTimeRealtimeLeft;
      TextView tvTimeRealtimeLeft = c_2.a(rootView, id);
      if (tvTimeRealtimeLeft == null) {
        break missingId;
      }

      id = R.id.tvTranSubscription;
      TextView tvTranSubscription = c_2.a(rootView, id);
      if (tvTranSubscription == null) {
        break missingId;
      }

      id = R.id.tvVipLeft;
      TextView tvVipLeft = c_2.a(rootView, id);
      if (tvVipLeft == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vDividerMonth;
      View vDividerMonth = c_2.a(rootView, id);
      if (vDividerMonth == null) {
        break missingId;
      }

      id = R.id.vDividerTime;
      View vDividerTime = c_2.a(rootView, id);
      if (vDividerTime == null) {
        break missingId;
      }

      id = R.id.vTimeSpace;
      Space vTimeSpace = c_2.a(rootView, id);
      if (vTimeSpace == null) {
        break missingId;
      }

      // The root is cast here, not looked up, so it must be a LinearLayout or this throws
      // ClassCastException. The cast is reached only after every child lookup has succeeded.
      return new ActivityCardSubscriptionUsageDetailsDouVoiceBinding((LinearLayout) rootView,
          llytMonthCallLeft, llytMonthConvertLeft, llytMonthLeft, llytMonthRealtimeLeft,
          llytTimeCallLeft, llytTimeConvertLeft, llytTimeLeft, llytTimeRealtimeLeft,
          llytTranSubscription, llytVipCallLeft, llytVipConvertLeft, llytVipLeft,
          llytVipRealtimeLeft, tvCallLeft, tvConvertLeft, tvMonthCallLeft, tvMonthConvertLeft,
          tvMonthRealtimeLeft, tvRealtimeLeft, tvTimeCallLeft, tvTimeConvertLeft,
          tvTimeRealtimeLeft, tvTranSubscription, tvVipLeft, vActionBar, vDividerMonth, vDividerTime,
          vTimeSpace);
    }
    // At this point id still holds the view that failed. If that id has no resource entry,
    // getResourceName throws Resources.NotFoundException, and that replaces the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view always ends in this exception; bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
