/*
 * Binds the fragment_stt_convert layout to eleven typed child fields and its root
 * ConstraintLayout. Each inflate overload creates the tree and passes it to bind. bind looks up
 * the children one by one and calls the private constructor only when every one was found, so no
 * field of a finished instance is null. flytDuration must be a FrameLayout, tvDuration a
 * TimerCountTextView and vActionBar a CommonActionBar, or the casts in bind throw.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.TimerCountTextView;

/**
 * Holds direct references to the views of fragment_stt_convert. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class FragmentSttConvertBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytSttLang;

  @NonNull
  public final FrameLayout flytDuration;

  @NonNull
  public final AppCompatImageView ivStartOrStop;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TimerCountTextView tvDuration;

  @NonNull
  public final TextView tvSttLang;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private; bind is the only caller and passes only views it has already checked for null.
   */
  private FragmentSttConvertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytSttLang,
      @NonNull FrameLayout flytDuration, @NonNull AppCompatImageView ivStartOrStop,
      @NonNull RecyclerView rvContent, @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TimerCountTextView tvDuration, @NonNull TextView tvSttLang, @NonNull TextView tvTip,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.clytConnectState = clytConnectState;
    this.clytSttLang = clytSttLang;
    this.flytDuration = flytDuration;
    this.ivStartOrStop = ivStartOrStop;
    this.rvContent = rvContent;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvDuration = tvDuration;
    this.tvSttLang = tvSttLang;
    this.tvTip = tvTip;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSttConvertBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_ attributes are not resolved, and the caller must
    // attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSttConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the inflater returns the layout root; the parent, when
    // given, only shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_stt_convert, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSttConvertBinding bind(@NonNull View rootView) {
    // Keeps the ID of the latest lookup, so after a break it names the view that was not found.
    int id;
    missingId: {
      // Checked in this fixed order, stopping at the first miss. If both ivStartOrStop and tvTip
      // were absent, only ivStartOrStop would be reported.
      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytSttLang;
      ConstraintLayout clytSttLang = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytSttLang == null) {
        break missingId;
      }

      id = R.id.flytDuration;
      FrameLayout flytDuration = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytDuration == null) {
        break missingId;
      }

      id = R.id.ivStartOrStop;
      AppCompatImageView ivStartOrStop = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivStartOrStop == null) {
        break missingId;
      }

      // R.id.rvContent is the same constant that FragmentCardTransBinding uses. The lookup only
      // searches this binding's own tree, so the shared ID does not clash.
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

      id = R.id.tvDuration;
      // If this ID belongs to a plain TextView rather than a TimerCountTextView, the cast throws
      // ClassCastException instead of the missing-view error.
      TimerCountTextView tvDuration = (TimerCountTextView)
          ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvSttLang;
      TextView tvSttLang = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSttLang == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded; rootView must itself be a
      // ConstraintLayout or this cast throws.
      return new FragmentSttConvertBinding((ConstraintLayout) rootView, clytConnectState,
          clytSttLang, flytDuration, ivStartOrStop, rvContent, tvConnect, tvConnectInfo, tvDuration,
          tvSttLang, tvTip, vActionBar);
    }
    // Converts the failing ID into its full resource name, in the form package:id/entry. For
    // example, a missing tvSttLang gives a message ending in id/tvSttLang.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
