/*
 * Binds one inflated layout, activity_card_subscription_recharge, to typed references for its root
 * FrameLayout and every child view with an ID listed here, so callers reach views through fields
 * instead of repeated ID lookups. Control runs from inflate to bind to the private constructor.
 * inflate builds the view tree, and bind searches it for each ID in a fixed order. The instance is
 * built only when every search succeeds; a failed search ends bind with a NullPointerException
 * naming the missing ID, so no instance can have a null field. The instance holds no state beyond
 * these final view references.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.layout.FlowLayout;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Implements ViewBinding so code that handles bindings in general can reach the root through
 * getRoot; the class is final and only bind can construct it.
 */
public final class ActivityCardSubscriptionRechargeBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the view passed to bind, cast to
   * FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clytVipInfo;

  @NonNull
  public final FlowLayout flowVipBenifetContent;

  @NonNull
  public final FlowLayout flytVipActivateTime;

  @NonNull
  public final FlowLayout flytVipResetTime;

  /**
   * Typed as RatioImageView rather than a plain ImageView, so the view with this ID in the layout
   * must be that class or a subclass; otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RatioImageView ivVip;

  @NonNull
  public final LinearLayout llytSubscriptAdvanced;

  @NonNull
  public final LinearLayout llytSubscriptBasic;

  @NonNull
  public final LinearLayout llytSubscriptSupreme;

  @NonNull
  public final LinearLayout llytVipBenefitTitle;

  /**
   * The binding only stores this RecyclerView reference and the one below and sets nothing on
   * them, such as an adapter.
   */
  @NonNull
  public final RecyclerView rvConvertOrCallMonth;

  @NonNull
  public final RecyclerView rvConvertOrCallTime;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvActivateDateDesc;

  @NonNull
  public final TextView tvActivateDateTitle;

  /**
   * The Advanced, Basic and Supreme groups each have the same six views (Buy, CallTransPerMonth,
   * Price, RealtimeTransPerMonth, RecordConvertPerMonth and Sku), so code that fills one group can
   * be mirrored for the other two; the groups are ordered alphabetically by name, not side by
   * side.
   */
  @NonNull
  public final TextView tvAdvancedBuy;

  @NonNull
  public final TextView tvAdvancedCallTransPerMonth;

  @NonNull
  public final TextView tvAdvancedPrice;

  @NonNull
  public final TextView tvAdvancedRealtimeTransPerMonth;

  @NonNull
  public final TextView tvAdvancedRecordConvertPerMonth;

  @NonNull
  public final TextView tvAdvancedSku;

  @NonNull
  public final TextView tvBasicBuy;

  @NonNull
  public final TextView tvBasicCallTransPerMonth;

  @NonNull
  public final TextView tvBasicPrice;

  @NonNull
  public final TextView tvBasicRealtimeTransPerMonth;

  @NonNull
  public final TextView tvBasicRecordConvertPerMonth;

  @NonNull
  public final TextView tvBasicSku;

  @NonNull
  public final TextView tvCallMonthTab;

  @NonNull
  public final TextView tvCallTimeTab;

  @NonNull
  public final TextView tvConvertMonthTab;

  @NonNull
  public final TextView tvConvertOrCallMonthDesc;

  @NonNull
  public final TextView tvConvertOrCallMonthErr;

  @NonNull
  public final TextView tvConvertOrCallTimeDesc;

  @NonNull
  public final TextView tvConvertOrCallTimeErr;

  @NonNull
  public final TextView tvConvertTimeTab;

  /**
   * One of four ImageTextView fields, with tvSubscriptionMonth, tvSubscriptionYear and
   * tvVipUsageDetails; the other tv-prefixed fields are plain TextView, so a type change in the
   * layout for any of these four must be matched here.
   */
  @NonNull
  public final ImageTextView tvLogin;

  @NonNull
  public final TextView tvRealtimeTranscribeMonthTab;

  @NonNull
  public final TextView tvRealtimeTranscribeTimeTab;

  @NonNull
  public final TextView tvResetDateDesc;

  @NonNull
  public final TextView tvResetDateTitle;

  @NonNull
  public final ImageTextView tvSubscriptionMonth;

  @NonNull
  public final TextView tvSubscriptionVipErr;

  @NonNull
  public final ImageTextView tvSubscriptionYear;

  @NonNull
  public final TextView tvSupremeBuy;

  @NonNull
  public final TextView tvSupremeCallTransPerMonth;

  @NonNull
  public final TextView tvSupremePrice;

  @NonNull
  public final TextView tvSupremeRealtimeTransPerMonth;

  @NonNull
  public final TextView tvSupremeRecordConvertPerMonth;

  @NonNull
  public final TextView tvSupremeSku;

  @NonNull
  public final TextView tvTranslateTab;

  @NonNull
  public final TextView tvVipInfoTitle;

  @NonNull
  public final TextView tvVipLeftTimeDesc;

  @NonNull
  public final TextView tvVipLeftTimeTitle;

  @NonNull
  public final ImageTextView tvVipUsageDetails;

  /**
   * The CommonActionBar type means the view with ID vActionBar must be that widget class; as with
   * every field, a mismatch fails in bind with ClassCastException rather than returning a binding.
   */
  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final LinearLayout vCrossAppDesc;

  /**
   * Private so the only way to get an instance is through bind, directly or via inflate, which has
   * already proved every argument non-null. Many parameters share the type TextView, so a swapped
   * argument in the call from bind would still compile and wire one field to another view; the
   * call must list views in exactly this parameter order.
   */
  private ActivityCardSubscriptionRechargeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clytVipInfo, @NonNull FlowLayout flowVipBenifetContent,
      @NonNull FlowLayout flytVipActivateTime, @NonNull FlowLayout flytVipResetTime,
      @NonNull RatioImageView ivVip, @NonNull LinearLayout llytSubscriptAdvanced,
      @NonNull LinearLayout llytSubscriptBasic, @NonNull LinearLayout llytSubscriptSupreme,
      @NonNull LinearLayout llytVipBenefitTitle, @NonNull RecyclerView rvConvertOrCallMonth,
      @NonNull RecyclerView rvConvertOrCallTime, @NonNull ScrollView svContent,
      @NonNull TextView tvActivateDateDesc, @NonNull TextView tvActivateDateTitle,
      @NonNull TextView tvAdvancedBuy, @NonNull TextView tvAdvancedCallTransPerMonth,
      @NonNull TextView tvAdvancedPrice, @NonNull TextView tvAdvancedRealtimeTransPerMonth,
      @NonNull TextView tvAdvancedRecordConvertPerMonth, @NonNull TextView tvAdvancedSku,
      @NonNull TextView tvBasicBuy, @NonNull TextView tvBasicCallTransPerMonth,
      @NonNull TextView tvBasicPrice, @NonNull TextView tvBasicRealtimeTransPerMonth,
      @NonNull TextView tvBasicRecordConvertPerMonth, @NonNull TextView tvBasicSku,
      @NonNull TextView tvCallMonthTab, @NonNull TextView tvCallTimeTab,
      @NonNull TextView tvConvertMonthTab, @NonNull TextView tvConvertOrCallMonthDesc,
      @NonNull TextView tvConvertOrCallMonthErr, @NonNull TextView tvConvertOrCallTimeDesc,
      @NonNull TextView tvConvertOrCallTimeErr, @NonNull TextView tvConvertTimeTab,
      @NonNull ImageTextView tvLogin, @NonNull TextView tvRealtimeTranscribeMonthTab,
      @NonNull TextView tvRealtimeTranscribeTimeTab, @NonNull TextView tvResetDateDesc,
      @NonNull TextView tvResetDateTitle, @NonNull ImageTextView tvSubscriptionMonth,
      @NonNull TextView tvSubscriptionVipErr, @NonNull ImageTextView tvSubscriptionYear,
      @NonNull TextView tvSupremeBuy, @NonNull TextView tvSupremeCallTransPerMonth,
      @NonNull TextView tvSupremePrice, @NonNull TextView tvSupremeRealtimeTransPerMonth,
      @NonNull TextView tvSupremeRecordConvertPerMonth, @NonNull TextView tvSupremeSku,
      @NonNull TextView tvTranslateTab, @NonNull TextView tvVipInfoTitle,
      @NonNull TextView tvVipLeftTimeDesc, @NonNull TextView tvVipLeftTimeTitle,
      @NonNull ImageTextView tvVipUsageDetails, @NonNull CommonActionBar vActionBar,
      @NonNull LinearLayout vCrossAppDesc) {
    // Plain assignment with no copying or checks: each field refers to the same view object that
    // sits in the live view tree, so changes made through a field show on screen.
    this.rootView = rootView;
    this.clytVipInfo = clytVipInfo;
    this.flowVipBenifetContent = flowVipBenifetContent;
    this.flytVipActivateTime = flytVipActivateTime;
    this.flytVipResetTime = flytVipResetTime;
    this.ivVip = ivVip;
    this.llytSubscriptAdvanced = llytSubscriptAdvanced;
    this.llytSubscriptBasic = llytSubscriptBasic;
    this.llytSubscriptSupreme = llytSubscriptSupreme;
    this.llytVipBenefitTitle = llytVipBenefitTitle;
    this.rvConvertOrCallMonth = rvConvertOrCallMonth;
    this.rvConvertOrCallTime = rvConvertOrCallTime;
    this.svContent = svContent;
    this.tvActivateDateDesc = tvActivateDateDesc;
    this.tvActivateDateTitle = tvActivateDateTitle;
    this.tvAdvancedBuy = tvAdvancedBuy;
    this.tvAdvancedCallTransPerMonth = tvAdvancedCallTransPerMonth;
    this.tvAdvancedPrice = tvAdvancedPrice;
    this.tvAdvancedRealtimeTransPerMonth = tvAdvancedRealtimeTransPerMonth;
    this.tvAdvancedRecordConvertPerMonth = tvAdvancedRecordConvertPerMonth;
    this.tvAdvancedSku = tvAdvancedSku;
    this.tvBasicBuy = tvBasicBuy;
    this.tvBasicCallTransPerMonth = tvBasicCallTransPerMonth;
    this.tvBasicPrice = tvBasicPrice;
    this.tvBasicRealtimeTransPerMonth = tvBasicRealtimeTransPerMonth;
    this.tvBasicRecordConvertPerMonth = tvBasicRecordConvertPerMonth;
    this.tvBasicSku = tvBasicSku;
    this.tvCallMonthTab = tvCallMonthTab;
    this.tvCallTimeTab = tvCallTimeTab;
    this.tvConvertMonthTab = tvConvertMonthTab;
    this.tvConvertOrCallMonthDesc = tvConvertOrCallMonthDesc;
    this.tvConvertOrCallMonthErr = tvConvertOrCallMonthErr;
    this.tvConvertOrCallTimeDesc = tvConvertOrCallTimeDesc;
    this.tvConvertOrCallTimeErr = tvConvertOrCallTimeErr;
    this.tvConvertTimeTab = tvConvertTimeTab;
    this.tvLogin = tvLogin;
    this.tvRealtimeTranscribeMonthTab = tvRealtimeTranscribeMonthTab;
    this.tvRealtimeTranscribeTimeTab = tvRealtimeTranscribeTimeTab;
    this.tvResetDateDesc = tvResetDateDesc;
    this.tvResetDateTitle = tvResetDateTitle;
    this.tvSubscriptionMonth = tvSubscriptionMonth;
    this.tvSubscriptionVipErr = tvSubscriptionVipErr;
    this.tvSubscriptionYear = tvSubscriptionYear;
    this.tvSupremeBuy = tvSupremeBuy;
    this.tvSupremeCallTransPerMonth = tvSupremeCallTransPerMonth;
    this.tvSupremePrice = tvSupremePrice;
    this.tvSupremeRealtimeTransPerMonth = tvSupremeRealtimeTransPerMonth;
    this.tvSupremeRecordConvertPerMonth = tvSupremeRecordConvertPerMonth;
    this.tvSupremeSku = tvSupremeSku;
    this.tvTranslateTab = tvTranslateTab;
    this.tvVipInfoTitle = tvVipInfoTitle;
    this.tvVipLeftTimeDesc = tvVipLeftTimeDesc;
    this.tvVipLeftTimeTitle = tvVipLeftTimeTitle;
    this.tvVipUsageDetails = tvVipUsageDetails;
    this.vActionBar = vActionBar;
    this.vCrossAppDesc = vCrossAppDesc;
  }

  /**
   * Narrows ViewBinding's getRoot return type from View to FrameLayout, letting callers use
   * FrameLayout methods without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root on every call; it is the view handed to bind, not a new inflation.
    return rootView;
  }

  /**
   * Form with no parent: the root is inflated detached and added nowhere, so the caller must
   * attach it, for example by passing getRoot to an Activity's setContentView.
   */
  @NonNull
  public static ActivityCardSubscriptionRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater also creates no layout params for the root from its layout
    // attributes, since there is no parent type to build them for.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true the root is added to parent as
   * its last child.
   */
  @NonNull
  public static ActivityCardSubscriptionRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when the caller wants attachment: with true, inflate
    // would return parent rather than the new root, and bind needs the new root. Passing parent
    // still lets the inflater build layout params for the root that suit parent.
    View root = inflater.inflate(R.layout.activity_card_subscription_recharge, parent, false);
    // When attachToParent is true, parent must be non-null; a null parent here throws
    // NullPointerException from addView before bind runs.
    if (attachToParent) {
      // The root is attached before bind runs, so if bind then throws for a missing view, the root
      // stays added to parent.
      parent.addView(root);
    }
    // Any required view absent from the inflated layout makes this call throw instead of
    // returning.
    return bind(root);
  }

  /**
   * Checks that rootView holds every required child, in the alphabetical order of the field names,
   * and returns a binding holding all of them; rootView itself must be a FrameLayout.
   */
  @NonNull
  public static ActivityCardSubscriptionRechargeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // The labeled block is a single failure exit: every failed lookup breaks to the code after the
    // block, while success returns from inside it, so the code after the block runs only on
    // failure.
    missingId: {
      // id is set before each lookup so that, on a break, it still holds the ID of the view that
      // was not found.
      id = R.id.clytVipInfo;
      // findChildViewById returns null when no matching view is found, which the check below turns
      // into a break; its generic result is cast to the local's type on assignment, so a found
      // view of another class throws ClassCastException here instead.
      ConstraintLayout clytVipInfo = ViewBindings.findChildViewById(rootView, id);
      // A null result stops the whole search at once; the views found so far live only in locals
      // of this block and are dropped.
      if (clytVipInfo == null) {
        break missingId;
      }

      id = R.id.flowVipBenifetContent;
      FlowLayout flowVipBenifetContent = ViewBindings.findChildViewById(rootView, id);
      if (flowVipBenifetContent == null) {
        break missingId;
      }

      id = R.id.flytVipActivateTime;
      FlowLayout flytVipActivateTime = ViewBindings.findChildViewById(rootView, id);
      if (flytVipActivateTime == null) {
        break missingId;
      }

      id = R.id.flytVipResetTime;
      FlowLayout flytVipResetTime = ViewBindings.findChildViewById(rootView, id);
      if (flytVipResetTime == null) {
        break missingId;
      }

      id = R.id.ivVip;
      RatioImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.llytSubscriptAdvanced;
      LinearLayout llytSubscriptAdvanced = ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptAdvanced == null) {
        break missingId;
      }

      id = R.id.llytSubscriptBasic;
      LinearLayout llytSubscriptBasic = ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptBasic == null) {
        break missingId;
      }

      id = R.id.llytSubscriptSupreme;
      LinearLayout llytSubscriptSupreme = ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptSupreme == null) {
        break missingId;
      }

      id = R.id.llytVipBenefitTitle;
      LinearLayout llytVipBenefitTitle = ViewBindings.findChildViewById(rootView, id);
      if (llytVipBenefitTitle == null) {
        break missingId;
      }

      id = R.id.rvConvertOrCallMonth;
      RecyclerView rvConvertOrCallMonth = ViewBindings.findChildViewById(rootView, id);
      if (rvConvertOrCallMonth == null) {
        break missingId;
      }

      id = R.id.rvConvertOrCallTime;
      RecyclerView rvConvertOrCallTime = ViewBindings.findChildViewById(rootView, id);
      if (rvConvertOrCallTime == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      // For example, if both tvActivateDateDesc and tvLogin were absent, this lookup fails first
      // and the message names tvActivateDateDesc; tvLogin is never searched.
      id = R.id.tvActivateDateDesc;
      TextView tvActivateDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateDateDesc == null) {
        break missingId;
      }

      id = R.id.tvActivateDateTitle;
      TextView tvActivateDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvActivateDateTitle == null) {
        break missingId;
      }

      id = R.id.tvAdvancedBuy;
      TextView tvAdvancedBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedBuy == null) {
        break missingId;
      }

      id = R.id.tvAdvancedCallTransPerMonth;
      TextView tvAdvancedCallTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedPrice;
      TextView tvAdvancedPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedPrice == null) {
        break missingId;
      }

      id = R.id.tvAdvancedRealtimeTransPerMonth;
      TextView tvAdvancedRealtimeTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedRecordConvertPerMonth;
      TextView tvAdvancedRecordConvertPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedSku;
      TextView tvAdvancedSku = ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedSku == null) {
        break missingId;
      }

      id = R.id.tvBasicBuy;
      TextView tvBasicBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicBuy == null) {
        break missingId;
      }

      id = R.id.tvBasicCallTransPerMonth;
      TextView tvBasicCallTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicPrice;
      TextView tvBasicPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicPrice == null) {
        break missingId;
      }

      id = R.id.tvBasicRealtimeTransPerMonth;
      TextView tvBasicRealtimeTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicRecordConvertPerMonth;
      TextView tvBasicRecordConvertPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicSku;
      TextView tvBasicSku = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicSku == null) {
        break missingId;
      }

      id = R.id.tvCallMonthTab;
      TextView tvCallMonthTab = ViewBindings.findChildViewById(rootView, id);
      if (tvCallMonthTab == null) {
        break missingId;
      }

      id = R.id.tvCallTimeTab;
      TextView tvCallTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (tvCallTimeTab == null) {
        break missingId;
      }

      id = R.id.tvConvertMonthTab;
      TextView tvConvertMonthTab = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertMonthTab == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallMonthDesc;
      TextView tvConvertOrCallMonthDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallMonthDesc == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallMonthErr;
      TextView tvConvertOrCallMonthErr = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallMonthErr == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallTimeDesc;
      TextView tvConvertOrCallTimeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallTimeErr;
      TextView tvConvertOrCallTimeErr = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallTimeErr == null) {
        break missingId;
      }

      id = R.id.tvConvertTimeTab;
      TextView tvConvertTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (tvConvertTimeTab == null) {
        break missingId;
      }

      // The layout must supply an ImageTextView, not a plain TextView, under this ID for the
      // assignment to succeed.
      id = R.id.tvLogin;
      ImageTextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvRealtimeTranscribeMonthTab;
      TextView tvRealtimeTranscribeMonthTab = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscribeMonthTab == null) {
        break missingId;
      }

      id = R.id.tvRealtimeTranscribeTimeTab;
      TextView tvRealtimeTranscribeTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscribeTimeTab == null) {
        break missingId;
      }

      id = R.id.tvResetDateDesc;
      TextView tvResetDateDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvResetDateDesc == null) {
        break missingId;
      }

      id = R.id.tvResetDateTitle;
      TextView tvResetDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResetDateTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionMonth;
      ImageTextView tvSubscriptionMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionMonth == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionVipErr;
      TextView tvSubscriptionVipErr = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionVipErr == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionYear;
      ImageTextView tvSubscriptionYear = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionYear == null) {
        break missingId;
      }

      id = R.id.tvSupremeBuy;
      TextView tvSupremeBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeBuy == null) {
        break missingId;
      }

      id = R.id.tvSupremeCallTransPerMonth;
      TextView tvSupremeCallTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremePrice;
      TextView tvSupremePrice = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremePrice == null) {
        break missingId;
      }

      id = R.id.tvSupremeRealtimeTransPerMonth;
      TextView tvSupremeRealtimeTransPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremeRecordConvertPerMonth;
      TextView tvSupremeRecordConvertPerMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremeSku;
      TextView tvSupremeSku = ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeSku == null) {
        break missingId;
      }

      id = R.id.tvTranslateTab;
      TextView tvTranslateTab = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateTab == null) {
        break missingId;
      }

      id = R.id.tvVipInfoTitle;
      TextView tvVipInfoTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvVipLeftTimeDesc;
      TextView tvVipLeftTimeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvVipLeftTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvVipLeftTimeTitle;
      TextView tvVipLeftTimeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVipLeftTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvVipUsageDetails;
      ImageTextView tvVipUsageDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvVipUsageDetails == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every lookup found a view.
      id = R.id.vCrossAppDesc;
      LinearLayout vCrossAppDesc = ViewBindings.findChildViewById(rootView, id);
      if (vCrossAppDesc == null) {
        break missingId;
      }

      // The cast to FrameLayout happens only after all children are found, so a root of another
      // layout class fails with ClassCastException here instead of the missing-view message.
      return new ActivityCardSubscriptionRechargeBinding((FrameLayout) rootView, clytVipInfo,
          flowVipBenifetContent, flytVipActivateTime, flytVipResetTime, ivVip,
          llytSubscriptAdvanced, llytSubscriptBasic, llytSubscriptSupreme, llytVipBenefitTitle,
          rvConvertOrCallMonth, rvConvertOrCallTime, svContent, tvActivateDateDesc,
          tvActivateDateTitle, tvAdvancedBuy, tvAdvancedCallTransPerMonth, tvAdvancedPrice,
          tvAdvancedRealtimeTransPerMonth, tvAdvancedRecordConvertPerMonth, tvAdvancedSku,
          tvBasicBuy, tvBasicCallTransPerMonth, tvBasicPrice, tvBasicRealtimeTransPerMonth,
          tvBasicRecordConvertPerMonth, tvBasicSku, tvCallMonthTab, tvCallTimeTab,
          tvConvertMonthTab, tvConvertOrCallMonthDesc, tvConvertOrCallMonthErr,
          tvConvertOrCallTimeDesc, tvConvertOrCallTimeErr, tvConvertTimeTab, tvLogin,
          tvRealtimeTranscribeMonthTab, tvRealtimeTranscribeTimeTab, tvResetDateDesc,
          tvResetDateTitle, tvSubscriptionMonth, tvSubscriptionVipErr, tvSubscriptionYear,
          tvSupremeBuy, tvSupremeCallTransPerMonth, tvSupremePrice, tvSupremeRealtimeTransPerMonth,
          tvSupremeRecordConvertPerMonth, tvSupremeSku, tvTranslateTab, tvVipInfoTitle,
          tvVipLeftTimeDesc, tvVipLeftTimeTitle, tvVipUsageDetails, vActionBar, vCrossAppDesc);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full name in
    // package:type/entry form, so the message shows a readable name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so callers of bind and inflate are not forced to catch
    // it, and the failure ends the calling code unless something catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
