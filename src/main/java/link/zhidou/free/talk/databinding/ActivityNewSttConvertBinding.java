/*
 * Binds the views of a recording screen with a waveform, a duration label and connection-state
 * widgets. Both inflate overloads end in bind, which resolves eleven required children in order.
 * The instance is created through the private constructor only when every one of them is present.
 * Several layout ids use underscores, such as audio_wave_view, while the matching fields are
 * camelCase, so a field name is not always its resource name. The first absent view ends the
 * lookup with an error naming its resource.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.convert.AudioWaveformView;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.TimerCountTextView;

public final class ActivityNewSttConvertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AudioWaveformView audioWaveView;

  /**
   * A ConstraintLayout Group, a helper that controls the visibility of the views it references
   * rather than containing them; the offline manager binding casts the same R.id.clytConnectState
   * to ConstraintLayout, so the type depends on which layout is bound.
   */
  @NonNull
  public final Group clytConnectState;

  /**
   * Space draws nothing and only takes up room in the layout, yet it is still a required view, so
   * bind throws if it is missing.
   */
  @NonNull
  public final Space connectSp;

  @NonNull
  public final AppCompatImageView reRecordingIv;

  @NonNull
  public final Space recordingAnimSp;

  @NonNull
  public final TextView saveRecordingTv;

  @NonNull
  public final AppCompatImageView startOrPauseIv;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TimerCountTextView tvDuration;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private, so every instance comes from bind with each argument already checked for null.
   */
  private ActivityNewSttConvertBinding(@NonNull ConstraintLayout rootView,
      @NonNull AudioWaveformView audioWaveView, @NonNull Group clytConnectState,
      @NonNull Space connectSp, @NonNull AppCompatImageView reRecordingIv,
      @NonNull Space recordingAnimSp, @NonNull TextView saveRecordingTv,
      @NonNull AppCompatImageView startOrPauseIv, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull TimerCountTextView tvDuration,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.audioWaveView = audioWaveView;
    this.clytConnectState = clytConnectState;
    this.connectSp = connectSp;
    this.reRecordingIv = reRecordingIv;
    this.recordingAnimSp = recordingAnimSp;
    this.saveRecordingTv = saveRecordingTv;
    this.startOrPauseIv = startOrPauseIv;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvDuration = tvDuration;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returned as ConstraintLayout, the type bind casts the incoming view to.
    return rootView;
  }

  @NonNull
  public static ActivityNewSttConvertBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no parent-derived layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewSttConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false keeps the returned view the layout's root,
    // which bind needs, while still letting parent supply its layout params; attaching is done
    // below.
    View root = inflater.inflate(R.layout.activity_new_stt_convert, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewSttConvertBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The constant comes from the layout's underscore id, not the field name; if audio_wave_view
      // is found but clytConnectState is not, id is left at R.id.clytConnectState and the error
      // names that resource.
      id = R.id.audio_wave_view;
      AudioWaveformView audioWaveView = (AudioWaveformView) ViewBindings.findChildViewById(rootView, id);
      if (audioWaveView == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      // Group is looked up like any other child; if this layout declares the id on a view that is
      // not a Group, the cast throws ClassCastException before the null check.
      Group clytConnectState = (Group) ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.connect_sp;
      Space connectSp = (Space) ViewBindings.findChildViewById(rootView, id);
      if (connectSp == null) {
        break missingId;
      }

      id = R.id.re_recording_iv;
      AppCompatImageView reRecordingIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (reRecordingIv == null) {
        break missingId;
      }

      id = R.id.recording_anim_sp;
      Space recordingAnimSp = (Space) ViewBindings.findChildViewById(rootView, id);
      if (recordingAnimSp == null) {
        break missingId;
      }

      id = R.id.save_recording_tv;
      TextView saveRecordingTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (saveRecordingTv == null) {
        break missingId;
      }

      id = R.id.start_or_pause_iv;
      AppCompatImageView startOrPauseIv = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (startOrPauseIv == null) {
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
      // TimerCountTextView is cast like the built-in widgets, so the layout must declare this id
      // with that class or a subclass.
      TimerCountTextView tvDuration = (TimerCountTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only after all eleven lookups returned non-null; the root must be a
      // ConstraintLayout or this cast throws ClassCastException.
      return new ActivityNewSttConvertBinding((ConstraintLayout) rootView, audioWaveView,
          clytConnectState, connectSp, reRecordingIv, recordingAnimSp, saveRecordingTv,
          startOrPauseIv, tvConnect, tvConnectInfo, tvDuration, vActionBar);
    }
    // Only a break leads here; getResourceName resolves the last assigned id to its full name for
    // the message and throws Resources.NotFoundException if the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
