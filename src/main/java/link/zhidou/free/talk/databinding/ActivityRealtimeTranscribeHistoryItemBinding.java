/*
 * Binds the activity_realtime_transcribe_history_item layout, whose root is a LinearLayout, and
 * exposes its nine ID'd children as final fields. Both inflate overloads end in bind. bind looks
 * each child up by ID in a fixed order and builds an instance only after every lookup succeeds.
 * The first child it cannot find stops the search and raises a NullPointerException that names
 * that ID, so a returned binding never holds a null view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.layout.FlowLayout;

/**
 * The constructor is private and is called only from bind, so each field is set exactly once and
 * stays non-null for the life of the binding.
 */
public final class ActivityRealtimeTranscribeHistoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

  @NonNull
  public final AppCompatImageView ivDelete;

  @NonNull
  public final AppCompatImageView ivEdit;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final TextView tvCreateTime;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvFirstLine;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final FlowLayout vTimes;

  private ActivityRealtimeTranscribeHistoryItemBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull AppCompatImageView ivDelete,
      @NonNull AppCompatImageView ivEdit, @NonNull AppCompatImageView ivMore,
      @NonNull TextView tvCreateTime, @NonNull TextView tvDuration, @NonNull TextView tvFirstLine,
      @NonNull TextView tvName, @NonNull FlowLayout vTimes) {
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
  @NonNull
  public LinearLayout getRoot() {
    // This is the same LinearLayout that was passed to bind; every field below refers to a view
    // inside it.
    return rootView;
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // A null parent gives the root no container to build layout params from, so its XML layout_
    // attributes are dropped and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than parent, so bind
    // receives the LinearLayout. A non-null parent still supplies the layout params.
    View root = inflater.inflate(R.layout.activity_realtime_transcribe_history_item, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so it must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealtimeTranscribeHistoryItemBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it still holds the ID of the first
    // view that was not found.
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = ViewBindings.findChildViewById(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, R.id.ivDelete);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivEdit;
      AppCompatImageView ivEdit = ViewBindings.findChildViewById(rootView, R.id.ivEdit);
      if (ivEdit == null) {
        break missingId;
      }

      id = R.id.ivMore;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, R.id.ivMore);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tvCreateTime;
      TextView tvCreateTime = ViewBindings.findChildViewById(rootView, R.id.tvCreateTime);
      if (tvCreateTime == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, R.id.tvDuration);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvFirstLine;
      TextView tvFirstLine = ViewBindings.findChildViewById(rootView, R.id.tvFirstLine);
      if (tvFirstLine == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.vTimes;
      FlowLayout vTimes = ViewBindings.findChildViewById(rootView, R.id.vTimes);
      if (vTimes == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout. Any other root type fails here with
      // ClassCastException, even though all nine lookups passed.
      return new ActivityRealtimeTranscribeHistoryItemBinding((LinearLayout) rootView, clytContent,
          ivDelete, ivEdit, ivMore, tvCreateTime, tvDuration, tvFirstLine, tvName, vTimes);
    }
    // Example: if clytContent and ivDelete are found but ivEdit is not, id still equals
    // R.id.ivEdit, and getResourceName's "package:type/entry" result makes the message end in
    // "id/ivEdit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
