/*
 * Binds the fragment_card_trans layout to twenty-four typed child fields and its root
 * ConstraintLayout. inflate creates the tree and hands the root to bind. bind resolves every child
 * ID in a fixed order and builds the instance only when none is missing, so each public field of a
 * finished instance is non-null and final. Three fields are typed as plain View and skip the cast;
 * the rest need the layout to declare their IDs with the listed classes or subclasses.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.voicewave.VoiceSinWaveView;

/**
 * Holds direct references to the views of fragment_card_trans. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class FragmentCardTransBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clVoice;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExchange;

  @NonNull
  public final AppCompatImageView ivL;

  @NonNull
  public final AppCompatImageView ivR;

  @NonNull
  public final AppCompatImageView ivRecordMicCtrl;

  @NonNull
  public final AppCompatImageView ivTitleLeftBtn;

  @NonNull
  public final AppCompatImageView ivTitleRightBtn;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvOffline;

  @NonNull
  public final TextView tvOnline;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvSttNotSupport;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVoiceBottomTip;

  /**
   * Typed as plain View, so bind applies no cast and any view class declared with this ID is
   * accepted; callers get only the View API without casting it themselves.
   */
  @NonNull
  public final View vMic;

  @NonNull
  public final View vRecordL;

  @NonNull
  public final View vRecordR;

  @NonNull
  public final VoiceSinWaveView voiceVView;

  /**
   * Private; bind is the only caller and passes it twenty-four views already checked for null.
   */
  private FragmentCardTransBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clVoice, @NonNull ConstraintLayout clytLoading,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivExchange,
      @NonNull AppCompatImageView ivL, @NonNull AppCompatImageView ivR,
      @NonNull AppCompatImageView ivRecordMicCtrl, @NonNull AppCompatImageView ivTitleLeftBtn,
      @NonNull AppCompatImageView ivTitleRightBtn, @NonNull RecyclerView rvContent,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo, @NonNull TextView tvLeftLg,
      @NonNull TextView tvOffline, @NonNull TextView tvOnline, @NonNull TextView tvRightLg,
      @NonNull TextView tvSttNotSupport, @NonNull TextView tvTip, @NonNull TextView tvTitle,
      @NonNull TextView tvVoiceBottomTip, @NonNull View vMic, @NonNull View vRecordL,
      @NonNull View vRecordR, @NonNull VoiceSinWaveView voiceVView) {
    this.rootView = rootView;
    this.clVoice = clVoice;
    this.clytLoading = clytLoading;
    this.ivBack = ivBack;
    this.ivExchange = ivExchange;
    this.ivL = ivL;
    this.ivR = ivR;
    this.ivRecordMicCtrl = ivRecordMicCtrl;
    this.ivTitleLeftBtn = ivTitleLeftBtn;
    this.ivTitleRightBtn = ivTitleRightBtn;
    this.rvContent = rvContent;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLeftLg = tvLeftLg;
    this.tvOffline = tvOffline;
    this.tvOnline = tvOnline;
    this.tvRightLg = tvRightLg;
    this.tvSttNotSupport = tvSttNotSupport;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
    this.tvVoiceBottomTip = tvVoiceBottomTip;
    this.vMic = vMic;
    this.vRecordL = vRecordL;
    this.vRecordR = vRecordR;
    this.voiceVView = voiceVView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCardTransBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not resolved, and nothing is attached;
    // the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned view is the layout root and not the
    // parent. The parent, if any, only shapes the layout params here.
    View root = inflater.inflate(R.layout.fragment_card_trans, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardTransBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so its last value survives a break and identifies the view
    // that was not found.
    int id;
    missingId: {
      // The lookups stop at the first missing view, in this order. For example, if ivBack and
      // voiceVView were both absent, the error names ivBack, which is checked third, while
      // voiceVView is checked last.
      id = R.id.clVoice;
      ConstraintLayout clVoice = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVoice == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivBack;
      // A view found under this ID but of another class fails here with ClassCastException, not
      // with the missing-view message; the same applies to every cast below.
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.ivL;
      AppCompatImageView ivL = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivL == null) {
        break missingId;
      }

      id = R.id.ivR;
      AppCompatImageView ivR = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivR == null) {
        break missingId;
      }

      id = R.id.ivRecordMicCtrl;
      AppCompatImageView ivRecordMicCtrl = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivRecordMicCtrl == null) {
        break missingId;
      }

      id = R.id.ivTitleLeftBtn;
      AppCompatImageView ivTitleLeftBtn = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivTitleLeftBtn == null) {
        break missingId;
      }

      id = R.id.ivTitleRightBtn;
      AppCompatImageView ivTitleRightBtn = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivTitleRightBtn == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvOffline;
      TextView tvOffline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOffline == null) {
        break missingId;
      }

      id = R.id.tvOnline;
      TextView tvOnline = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOnline == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSttNotSupport;
      TextView tvSttNotSupport = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSttNotSupport == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVoiceBottomTip;
      TextView tvVoiceBottomTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceBottomTip == null) {
        break missingId;
      }

      id = R.id.vMic;
      // Unlike the lookups above, this one has no cast, so only an absent view can make this step
      // fail. The same holds for vRecordL and vRecordR.
      View vMic = ViewBindings.findChildViewById(rootView, id);
      if (vMic == null) {
        break missingId;
      }

      id = R.id.vRecordL;
      View vRecordL = ViewBindings.findChildViewById(rootView, id);
      if (vRecordL == null) {
        break missingId;
      }

      id = R.id.vRecordR;
      View vRecordR = ViewBindings.findChildViewById(rootView, id);
      if (vRecordR == null) {
        break missingId;
      }

      id = R.id.voiceVView;
      VoiceSinWaveView voiceVView = (VoiceSinWaveView) ViewBindings.findChildViewById(rootView, id);
      if (voiceVView == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeeded. The final cast requires rootView
      // itself to be a ConstraintLayout and throws otherwise.
      return new FragmentCardTransBinding((ConstraintLayout) rootView, clVoice, clytLoading, ivBack,
          ivExchange, ivL, ivR, ivRecordMicCtrl, ivTitleLeftBtn, ivTitleRightBtn, rvContent,
          tvConnect, tvConnectInfo, tvLeftLg, tvOffline, tvOnline, tvRightLg, tvSttNotSupport,
          tvTip, tvTitle, tvVoiceBottomTip, vMic, vRecordL, vRecordR, voiceVView);
    }
    // Resolves the failing ID to its full name, in the form package:id/entry. For example, a
    // missing tvTitle gives a message ending in id/tvTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
