/*
 * Binds the views of one layout, a FrameLayout root with subscription, VIP and usage widgets, to
 * final fields, so screens reach them without their own lookups. Either inflate overload inflates
 * the layout unattached, attaches it when asked, and hands the root to bind. bind looks up every
 * required id in turn inside a labelled block; the first id with no view jumps past the
 * constructor call and throws with that id's resource name. Only when every lookup succeeds does
 * the private constructor store the references, so a built binding never has a null field.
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
 * Holds direct references to the views of activity_card_subscription_recharge_douvoice. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivityCardSubscriptionRechargeDouvoiceBinding implements ViewBinding {

  /**
   * Kept as a FrameLayout because bind casts the root it is given to that type; a layout whose
   * root is another class fails that cast with a ClassCastException instead of the missing-view
   * error.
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
   * A RatioImageView, not a plain ImageView, so the view at this id in the layout must be that
   * class or a subclass, or the cast in bind fails.
   */
  @NonNull
  public final RatioImageView ivVip;

  /**
   * The Basic, Advanced and Supreme names run in parallel: each has a container here and a Buy,
   * CallTransPerMonth, Price, RealtimeTransPerMonth, RecordConvertPerMonth and Sku text view
   * below, and all of them are required ids.
   */
  @NonNull
  public final LinearLayout llytSubscriptAdvanced;

  @NonNull
  public final LinearLayout llytSubscriptBasic;

  @NonNull
  public final LinearLayout llytSubscriptSupreme;

  @NonNull
  public final LinearLayout llytVipBenefitTitle;

  /**
   * Only the reference is bound; nothing in this class sets an adapter or layout manager on either
   * list.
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
   * Declared as ImageTextView, as are tvSubscriptionMonth, tvSubscriptionYear and
   * tvVipUsageDetails, even though the names start with tv; changing one of these in the layout to
   * a plain TextView breaks the cast in bind.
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
   * Typed as CommonActionBar, so the view at this id must be that widget for bind to succeed.
   */
  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final LinearLayout vCrossAppDesc;

  /**
   * Private, so instances come only from bind, which calls it once every lookup has passed. The
   * arguments are positional and most share the TextView type, so swapping two of them still
   * compiles but binds each field to the other's view.
   */
  private ActivityCardSubscriptionRechargeDouvoiceBinding(@NonNull FrameLayout rootView,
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
    // The order of these assignments has no effect; each just copies one already-checked argument
    // into its field.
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
   * Returns the same FrameLayout that bind received, so the result is the view to pass to
   * setContentView or to add to a container.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root is built without a parent's layout parameters and
   * stays unattached until the caller adds it somewhere.
   */
  @NonNull
  public static ActivityCardSubscriptionRechargeDouvoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is given, the layout's root layout attributes are resolved against it even if
   * attachToParent is false. attachToParent set to true needs a non-null parent, because the
   * parent is then used directly.
   */
  @NonNull
  public static ActivityCardSubscriptionRechargeDouvoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, so inflate returns the layout's own root rather
    // than the parent, which is what bind needs to search.
    View root = inflater.inflate(R.layout.activity_card_subscription_recharge_douvoice, parent, false);
    if (attachToParent) {
      // Adding the root by hand keeps the returned binding rooted at the inflated layout; with a
      // null parent and attachToParent true this call throws a NullPointerException.
      parent.addView(root);
    }
    // bind runs after any attaching, so if a required view is missing the root has already been
    // added to parent when the exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivityCardSubscriptionRechargeDouvoiceBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after any break it names the view that was not
    // found and the message after the block can report it.
    int id;
    // Leaving this block by break is the failure path; falling through every check reaches the
    // return inside it, so the code after the block runs only when some lookup returned null.
    missingId: {
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when the id is absent; that null is what triggers the break.
      id = R.id.clytVipInfo;
      // The cast assumes the found view has the declared type; a view with this id but a different
      // class throws a ClassCastException here rather than taking the missing-id path.
      ConstraintLayout clytVipInfo = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytVipInfo == null) {
        break missingId;
      }

      // Lookups go in alphabetical order of field name, so when several views are missing, only
      // the first one in that order is reported.
      id = R.id.flowVipBenifetContent;
      FlowLayout flowVipBenifetContent = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (flowVipBenifetContent == null) {
        break missingId;
      }

      id = R.id.flytVipActivateTime;
      FlowLayout flytVipActivateTime = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytVipActivateTime == null) {
        break missingId;
      }

      id = R.id.flytVipResetTime;
      FlowLayout flytVipResetTime = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytVipResetTime == null) {
        break missingId;
      }

      id = R.id.ivVip;
      RatioImageView ivVip = (RatioImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.llytSubscriptAdvanced;
      LinearLayout llytSubscriptAdvanced = (LinearLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptAdvanced == null) {
        break missingId;
      }

      id = R.id.llytSubscriptBasic;
      LinearLayout llytSubscriptBasic = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptBasic == null) {
        break missingId;
      }

      id = R.id.llytSubscriptSupreme;
      LinearLayout llytSubscriptSupreme = (LinearLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (llytSubscriptSupreme == null) {
        break missingId;
      }

      id = R.id.llytVipBenefitTitle;
      LinearLayout llytVipBenefitTitle = (LinearLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (llytVipBenefitTitle == null) {
        break missingId;
      }

      id = R.id.rvConvertOrCallMonth;
      RecyclerView rvConvertOrCallMonth = (RecyclerView)
          ViewBindings.findChildViewById(rootView, id);
      if (rvConvertOrCallMonth == null) {
        break missingId;
      }

      id = R.id.rvConvertOrCallTime;
      RecyclerView rvConvertOrCallTime = (RecyclerView)
          ViewBindings.findChildViewById(rootView, id);
      if (rvConvertOrCallTime == null) {
        break missingId;
      }

      id = R.id.svContent;
      ScrollView svContent = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tvActivateDateDesc;
      TextView tvActivateDateDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvActivateDateDesc == null) {
        break missingId;
      }

      id = R.id.tvActivateDateTitle;
      TextView tvActivateDateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvActivateDateTitle == null) {
        break missingId;
      }

      id = R.id.tvAdvancedBuy;
      TextView tvAdvancedBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedBuy == null) {
        break missingId;
      }

      id = R.id.tvAdvancedCallTransPerMonth;
      TextView tvAdvancedCallTransPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedPrice;
      TextView tvAdvancedPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedPrice == null) {
        break missingId;
      }

      id = R.id.tvAdvancedRealtimeTransPerMonth;
      TextView tvAdvancedRealtimeTransPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedRecordConvertPerMonth;
      TextView tvAdvancedRecordConvertPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvAdvancedSku;
      TextView tvAdvancedSku = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAdvancedSku == null) {
        break missingId;
      }

      id = R.id.tvBasicBuy;
      TextView tvBasicBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBasicBuy == null) {
        break missingId;
      }

      id = R.id.tvBasicCallTransPerMonth;
      TextView tvBasicCallTransPerMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBasicCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicPrice;
      TextView tvBasicPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBasicPrice == null) {
        break missingId;
      }

      id = R.id.tvBasicRealtimeTransPerMonth;
      TextView tvBasicRealtimeTransPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvBasicRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicRecordConvertPerMonth;
      TextView tvBasicRecordConvertPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvBasicRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvBasicSku;
      TextView tvBasicSku = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBasicSku == null) {
        break missingId;
      }

      id = R.id.tvCallMonthTab;
      TextView tvCallMonthTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCallMonthTab == null) {
        break missingId;
      }

      id = R.id.tvCallTimeTab;
      TextView tvCallTimeTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCallTimeTab == null) {
        break missingId;
      }

      id = R.id.tvConvertMonthTab;
      TextView tvConvertMonthTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertMonthTab == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallMonthDesc;
      TextView tvConvertOrCallMonthDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallMonthDesc == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallMonthErr;
      TextView tvConvertOrCallMonthErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallMonthErr == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallTimeDesc;
      TextView tvConvertOrCallTimeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvConvertOrCallTimeErr;
      TextView tvConvertOrCallTimeErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertOrCallTimeErr == null) {
        break missingId;
      }

      id = R.id.tvConvertTimeTab;
      TextView tvConvertTimeTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConvertTimeTab == null) {
        break missingId;
      }

      // A view with this id must be an ImageTextView, matching the field type, for the cast to
      // succeed.
      id = R.id.tvLogin;
      ImageTextView tvLogin = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvRealtimeTranscribeMonthTab;
      TextView tvRealtimeTranscribeMonthTab = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscribeMonthTab == null) {
        break missingId;
      }

      id = R.id.tvRealtimeTranscribeTimeTab;
      TextView tvRealtimeTranscribeTimeTab = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscribeTimeTab == null) {
        break missingId;
      }

      id = R.id.tvResetDateDesc;
      TextView tvResetDateDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResetDateDesc == null) {
        break missingId;
      }

      id = R.id.tvResetDateTitle;
      TextView tvResetDateTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResetDateTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionMonth;
      ImageTextView tvSubscriptionMonth = (ImageTextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionMonth == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionVipErr;
      TextView tvSubscriptionVipErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionVipErr == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionYear;
      ImageTextView tvSubscriptionYear = (ImageTextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionYear == null) {
        break missingId;
      }

      id = R.id.tvSupremeBuy;
      TextView tvSupremeBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeBuy == null) {
        break missingId;
      }

      id = R.id.tvSupremeCallTransPerMonth;
      TextView tvSupremeCallTransPerMonth = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeCallTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremePrice;
      TextView tvSupremePrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSupremePrice == null) {
        break missingId;
      }

      id = R.id.tvSupremeRealtimeTransPerMonth;
      TextView tvSupremeRealtimeTransPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeRealtimeTransPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremeRecordConvertPerMonth;
      TextView tvSupremeRecordConvertPerMonth = (TextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeRecordConvertPerMonth == null) {
        break missingId;
      }

      id = R.id.tvSupremeSku;
      TextView tvSupremeSku = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSupremeSku == null) {
        break missingId;
      }

      id = R.id.tvTranslateTab;
      TextView tvTranslateTab = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTranslateTab == null) {
        break missingId;
      }

      id = R.id.tvVipInfoTitle;
      TextView tvVipInfoTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipInfoTitle == null) {
        break missingId;
      }

      id = R.id.tvVipLeftTimeDesc;
      TextView tvVipLeftTimeDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipLeftTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvVipLeftTimeTitle;
      TextView tvVipLeftTimeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipLeftTimeTitle == null) {
        break missingId;
      }

      id = R.id.tvVipUsageDetails;
      ImageTextView tvVipUsageDetails = (ImageTextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvVipUsageDetails == null) {
        break missingId;
      }

      // Looked up the same way as the plain views; the layout must place a CommonActionBar at this
      // id.
      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The last required lookup; once it passes, every local holds a non-null view and the
      // constructor can be called.
      id = R.id.vCrossAppDesc;
      LinearLayout vCrossAppDesc = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vCrossAppDesc == null) {
        break missingId;
      }

      // The cast to FrameLayout matches the declared root type. The argument list must stay in the
      // constructor's parameter order, since several neighbours share the TextView type and a
      // mismatch would not be caught at compile time.
      return new ActivityCardSubscriptionRechargeDouvoiceBinding((FrameLayout) rootView,
          clytVipInfo, flowVipBenifetContent, flytVipActivateTime, flytVipResetTime, ivVip,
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
    // Turns the numeric id into its full resource name, so a missing tvBasicSku is reported as the
    // app's package, then :id/tvBasicSku.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException carrying that name, so the failure points at the exact id
    // the layout lacks rather than surfacing later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
