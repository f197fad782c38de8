package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.layout.FlowLayout;

public final class ActivityRealtimeTranscribeHistoryItemBinding implements b_2 {
  @o0_2
  private final LinearLayout rootView;

  @o0_2
  public final ConstraintLayout clytContent;

  @o0_2
  public final AppCompatImageView ivDelete;

  @o0_2
  public final AppCompatImageView ivEdit;

  @o0_2
  public final AppCompatImageView ivMore;

  @o0_2
  public final TextView tvCreateTime;

  @o0_2
  public final TextView tvDuration;

  @o0_2
  public final TextView tvFirstLine;

  @o0_2
  public final TextView tvName;

  @o0_2
  public final FlowLayout vTimes;

  private ActivityRealtimeTranscribeHistoryItemBinding(@o0_2 LinearLayout rootView,
      @o0_2 ConstraintLayout clytContent, @o0_2 AppCompatImageView ivDelete,
      @o0_2 AppCompatImageView ivEdit, @o0_2 AppCompatImageView ivMore,
      @o0_2 TextView tvCreateTime, @o0_2 TextView tvDuration, @o0_2 TextView tvFirstLine,
      @o0_2 TextView tvName, @o0_2 FlowLayout vTimes) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.ivDelete = ivDelete;
    this.ivEdit = ivEdit;
    this.ivMore = ivMore;
    this.tvCreateTime = tvCreateTime;
    this.tvDuration = tvDuration;
    this.tvFirstLine = tvFirstLine;
    this.tvName = tvName;
    this.vTimes = vTimes;
  }

  @Override
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRealtimeTranscribeHistoryItemBinding inflate(
      @o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRealtimeTranscribeHistoryItemBinding inflate(
      @o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_realtime_transcribe_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRealtimeTranscribeHistoryItemBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = c_2.a(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = c_2.a(rootView, R.id.ivDelete);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      AppCompatImageView ivEdit = c_2.a(rootView, R.id.ivEdit);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivMore;
      AppCompatImageView ivMore = c_2.a(rootView, R.id.ivMore);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = c_2.a(rootView, R.id.tvCreateTime);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = c_2.a(rootView, R.id.tvDuration);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFirstLine;
      TextView tvFirstLine = c_2.a(rootView, R.id.tvFirstLine);
      if (tvFirstLine == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = c_2.a(rootView, R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vTimes;
      FlowLayout vTimes = c_2.a(rootView, R.id.vTimes);
      if (vTimes == null) {
        break missingId;
      }

      return new ActivityRealtimeTranscribeHistoryItemBinding((LinearLayout) rootView, clytContent,
          ivDelete, ivEdit, ivMore, tvCreateTime, tvDuration, tvFirstLine, tvName, vTimes);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
