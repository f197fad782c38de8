/*
 * Finds the ten child views of calls_activity_call_room by id and exposes them as final fields,
 * with the layout's root ConstraintLayout returned by getRoot. Both inflate variants inflate the
 * layout and pass its root to bind. bind looks up each view in turn and either builds the binding
 * from all of them or throws an exception naming the first id it could not find. Because only bind
 * calls the constructor, every field of a constructed binding is non-null.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;

/**
 * Holds direct references to the views of calls_activity_call_room. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class CallsActivityCallRoomBinding implements ViewBinding {

  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Chronometer chronometer;

  @NonNull
  public final ConstraintLayout clInvited;

  @NonNull
  public final ConstraintLayout clVoiceCall;

  @NonNull
  public final AppCompatImageView ivAnswer;

  @NonNull
  public final AppCompatImageView ivLocalSoundSwitch;

  @NonNull
  public final AppCompatImageView ivRefuse;

  @NonNull
  public final AppCompatImageView ivRemoteSoundSwitch;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvTip;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private CallsActivityCallRoomBinding(@NonNull ConstraintLayout rootView,
      @NonNull Chronometer chronometer, @NonNull ConstraintLayout clInvited,
      @NonNull ConstraintLayout clVoiceCall, @NonNull AppCompatImageView ivAnswer,
      @NonNull AppCompatImageView ivLocalSoundSwitch, @NonNull AppCompatImageView ivRefuse,
      @NonNull AppCompatImageView ivRemoteSoundSwitch, @NonNull RecyclerView rvContent,
      @NonNull TextView tvTip, @NonNull CommonLanguageActionBar vLangActionBar) {
    this.rootView = rootView;
    this.chronometer = chronometer;
    this.clInvited = clInvited;
    this.clVoiceCall = clVoiceCall;
    this.ivAnswer = ivAnswer;
    this.ivLocalSoundSwitch = ivLocalSoundSwitch;
    this.ivRefuse = ivRefuse;
    this.ivRemoteSoundSwitch = ivRemoteSoundSwitch;
    this.rvContent = rvContent;
    this.tvTip = tvTip;
    this.vLangActionBar = vLangActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsActivityCallRoomBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsActivityCallRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added afterwards, because inflating with attach
    // true would return the parent instead of the layout root that bind needs.
    View root = inflater.inflate(R.layout.calls_activity_call_room, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsActivityCallRoomBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was missing.
    int id;
    // Each break leaves this labeled block and skips the return, so control falls through to the
    // throw below.
    missingId: {
      id = R.id.chronometer;
      // A view with this id but of another type fails the cast with ClassCastException rather than
      // taking the missing-view path.
      Chronometer chronometer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (chronometer == null) {
        break missingId;
      }

      id = R.id.clInvited;
      ConstraintLayout clInvited = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clInvited == null) {
        break missingId;
      }

      id = R.id.clVoiceCall;
      ConstraintLayout clVoiceCall = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clVoiceCall == null) {
        break missingId;
      }

      id = R.id.ivAnswer;
      AppCompatImageView ivAnswer = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivAnswer == null) {
        break missingId;
      }

      id = R.id.ivLocalSoundSwitch;
      AppCompatImageView ivLocalSoundSwitch = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivLocalSoundSwitch == null) {
        break missingId;
      }

      id = R.id.ivRefuse;
      AppCompatImageView ivRefuse = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivRefuse == null) {
        break missingId;
      }

      id = R.id.ivRemoteSoundSwitch;
      AppCompatImageView ivRemoteSoundSwitch = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivRemoteSoundSwitch == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvTip;
      TextView tvTip = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = (CommonLanguageActionBar)
          ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type fails this cast.
      return new CallsActivityCallRoomBinding((ConstraintLayout) rootView, chronometer, clInvited,
          clVoiceCall, ivAnswer, ivLocalSoundSwitch, ivRefuse, ivRemoteSoundSwitch, rvContent,
          tvTip, vLangActionBar);
    }
    // getResourceName returns the full id name in the form package:id/name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
