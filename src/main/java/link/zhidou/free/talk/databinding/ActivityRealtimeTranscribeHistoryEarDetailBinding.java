/*
 * Binds the activity_realtime_transcribe_history_ear_detail layout, whose ConstraintLayout root
 * holds a RecyclerView, a SeekBar, two TextViews and two action bar widgets. The inflate overloads
 * create the tree and delegate to bind, which looks up six ids in order: rvContent, sbProgress,
 * tvDuration, tvTime, vActionBar, vLangActionBar. The private constructor is called only when all
 * six are found; the first missing one stops the search and is named in a NullPointerException.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;

/**
 * Holds direct references to the views of activity_realtime_transcribe_history_ear_detail. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivityRealtimeTranscribeHistoryEarDetailBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * A separate field from vActionBar, found by its own id vLangActionBar, so both bars must exist
   * in the layout for bind to succeed.
   */
  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  private ActivityRealtimeTranscribeHistoryEarDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull SeekBar sbProgress, @NonNull TextView tvDuration,
      @NonNull TextView tvTime, @NonNull CommonActionBar vActionBar,
      @NonNull CommonLanguageActionBar vLangActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.sbProgress = sbProgress;
    this.tvDuration = tvDuration;
    this.tvTime = tvTime;
    this.vActionBar = vActionBar;
    this.vLangActionBar = vLangActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryEarDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, returning a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryEarDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater apply the parent's layout params
    // while returning the layout's own root, which bind expects. Attaching is then up to the
    // addView call.
    View root = inflater.inflate(R.layout.activity_realtime_transcribe_history_ear_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryEarDetailBinding bind(@NonNull View rootView) {
    // Reassigned before every lookup, so a break leaves it on the absent id. For example, a layout
    // without sbProgress yields a message ending in id/sbProgress, and tvDuration onward are not
    // checked.
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.sbProgress;
      SeekBar sbProgress = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = (CommonLanguageActionBar)
          ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      return new ActivityRealtimeTranscribeHistoryEarDetailBinding((ConstraintLayout) rootView,
          rvContent, sbProgress, tvDuration, tvTime, vActionBar, vLangActionBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
