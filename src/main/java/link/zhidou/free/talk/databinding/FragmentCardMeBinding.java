/*
 * Binds the fragment_card_me layout to eighteen typed child fields plus its root ConstraintLayout.
 * Both inflate overloads route the new tree through bind. bind searches for each child ID in turn
 * and calls the private constructor only when every lookup succeeded, so code that holds an
 * instance can use each field without null checks. Many fields are SimpleImageTextItem or
 * ImageTextView, and bind's casts require the layout to declare each ID with that class or a
 * subclass.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Holds direct references to the views of fragment_card_me. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class FragmentCardMeBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytRegisterPrompt;

  @NonNull
  public final ConstraintLayout clytVip;

  @NonNull
  public final AppCompatImageView ivVipLevel;

  @NonNull
  public final SimpleImageTextItem tvAbout;

  @NonNull
  public final TextView tvBuy;

  @NonNull
  public final SimpleImageTextItem tvCallHistory;

  @NonNull
  public final SimpleImageTextItem tvCheckInPC;

  @NonNull
  public final SimpleImageTextItem tvConvertHistory;

  @NonNull
  public final SimpleImageTextItem tvDecodeAudioFileInPC;

  @NonNull
  public final ImageTextView tvLogin;

  @NonNull
  public final SimpleImageTextItem tvOfflineManager;

  @NonNull
  public final SimpleImageTextItem tvRealtimeTranscribeHistory;

  @NonNull
  public final SimpleImageTextItem tvRechargeDetails;

  @NonNull
  public final TextView tvRegisterPrompt;

  @NonNull
  public final TextView tvRegisterPromptContent;

  @NonNull
  public final SimpleImageTextItem tvUsageHelp;

  @NonNull
  public final ImageTextView tvVip;

  @NonNull
  public final TextView tvVipDetails;

  private FragmentCardMeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytRegisterPrompt, @NonNull ConstraintLayout clytVip,
      @NonNull AppCompatImageView ivVipLevel, @NonNull SimpleImageTextItem tvAbout,
      @NonNull TextView tvBuy, @NonNull SimpleImageTextItem tvCallHistory,
      @NonNull SimpleImageTextItem tvCheckInPC, @NonNull SimpleImageTextItem tvConvertHistory,
      @NonNull SimpleImageTextItem tvDecodeAudioFileInPC, @NonNull ImageTextView tvLogin,
      @NonNull SimpleImageTextItem tvOfflineManager,
      @NonNull SimpleImageTextItem tvRealtimeTranscribeHistory,
      @NonNull SimpleImageTextItem tvRechargeDetails, @NonNull TextView tvRegisterPrompt,
      @NonNull TextView tvRegisterPromptContent, @NonNull SimpleImageTextItem tvUsageHelp,
      @NonNull ImageTextView tvVip, @NonNull TextView tvVipDetails) {
    this.rootView = rootView;
    this.clytRegisterPrompt = clytRegisterPrompt;
    this.clytVip = clytVip;
    this.ivVipLevel = ivVipLevel;
    this.tvAbout = tvAbout;
    this.tvBuy = tvBuy;
    this.tvCallHistory = tvCallHistory;
    this.tvCheckInPC = tvCheckInPC;
    this.tvConvertHistory = tvConvertHistory;
    this.tvDecodeAudioFileInPC = tvDecodeAudioFileInPC;
    this.tvLogin = tvLogin;
    this.tvOfflineManager = tvOfflineManager;
    this.tvRealtimeTranscribeHistory = tvRealtimeTranscribeHistory;
    this.tvRechargeDetails = tvRechargeDetails;
    this.tvRegisterPrompt = tvRegisterPrompt;
    this.tvRegisterPromptContent = tvRegisterPromptContent;
    this.tvUsageHelp = tvUsageHelp;
    this.tvVip = tvVip;
    this.tvVipDetails = tvVipDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardMeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's layout_ attributes are not applied and the caller must
    // attach getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardMeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here because attachToRoot is false. A non-null parent still
    // supplies matching layout params, and attaching happens only in the branch below.
    View root = inflater.inflate(R.layout.fragment_card_me, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardMeBinding bind(@NonNull View rootView) {
    // Holds the most recent ID tried. When a lookup breaks out of the block, this is the ID that
    // was not found, and it names the view in the exception.
    int id;
    missingId: {
      // Lookups follow this fixed order and stop at the first missing view. If tvBuy and
      // tvVipDetails were both absent, the error would name tvBuy, because it is checked fifth and
      // tvVipDetails last.
      id = R.id.clytRegisterPrompt;
      ConstraintLayout clytRegisterPrompt = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytRegisterPrompt == null) {
        break missingId;
      }

      id = R.id.clytVip;
      ConstraintLayout clytVip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytVip == null) {
        break missingId;
      }

      id = R.id.ivVipLevel;
      // If the view with this ID is not an AppCompatImageView, the cast throws ClassCastException
      // rather than the missing-view error. The same holds for each cast below.
      AppCompatImageView ivVipLevel = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivVipLevel == null) {
        break missingId;
      }

      id = R.id.tvAbout;
      // SimpleImageTextItem is used for several IDs in a row; each one is still checked on its
      // own, so any single missing item stops the binding.
      SimpleImageTextItem tvAbout = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tvBuy;
      TextView tvBuy = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tvCallHistory;
      SimpleImageTextItem tvCallHistory = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvCallHistory == null) {
        break missingId;
      }

      id = R.id.tvCheckInPC;
      SimpleImageTextItem tvCheckInPC = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvCheckInPC == null) {
        break missingId;
      }

      id = R.id.tvConvertHistory;
      SimpleImageTextItem tvConvertHistory = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvConvertHistory == null) {
        break missingId;
      }

      id = R.id.tvDecodeAudioFileInPC;
      SimpleImageTextItem tvDecodeAudioFileInPC = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvDecodeAudioFileInPC == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      ImageTextView tvLogin = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvOfflineManager;
      SimpleImageTextItem tvOfflineManager = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineManager == null) {
        break missingId;
      }

      id = R.id.tvRealtimeTranscribeHistory;
      SimpleImageTextItem tvRealtimeTranscribeHistory = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvRealtimeTranscribeHistory == null) {
        break missingId;
      }

      id = R.id.tvRechargeDetails;
      SimpleImageTextItem tvRechargeDetails = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeDetails == null) {
        break missingId;
      }

      id = R.id.tvRegisterPrompt;
      TextView tvRegisterPrompt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPrompt == null) {
        break missingId;
      }

      id = R.id.tvRegisterPromptContent;
      TextView tvRegisterPromptContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterPromptContent == null) {
        break missingId;
      }

      id = R.id.tvUsageHelp;
      SimpleImageTextItem tvUsageHelp = (SimpleImageTextItem)
          ViewBindings.findChildViewById(rootView, id);
      if (tvUsageHelp == null) {
        break missingId;
      }

      id = R.id.tvVip;
      ImageTextView tvVip = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      id = R.id.tvVipDetails;
      TextView tvVipDetails = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipDetails == null) {
        break missingId;
      }

      // Reached only after all eighteen checks passed. rootView must itself be a ConstraintLayout
      // or this cast throws, even though every child was found.
      return new FragmentCardMeBinding((ConstraintLayout) rootView, clytRegisterPrompt, clytVip,
          ivVipLevel, tvAbout, tvBuy, tvCallHistory, tvCheckInPC, tvConvertHistory,
          tvDecodeAudioFileInPC, tvLogin, tvOfflineManager, tvRealtimeTranscribeHistory,
          tvRechargeDetails, tvRegisterPrompt, tvRegisterPromptContent, tvUsageHelp, tvVip,
          tvVipDetails);
    }
    // Turns the failing ID into its full resource name, in the form package:id/entry, for the
    // message. getResourceName throws Resources.NotFoundException instead if the ID cannot be
    // resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
