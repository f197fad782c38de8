/*
 * Holds typed references to the views of the activity_record_trans_history_item layout, so callers
 * can skip repeated findViewById calls. Both inflate overloads build the layout and pass its root
 * to bind. bind can also be called on a view that is already inflated. It resolves eleven child
 * views by ID in a fixed order and hands them, with the root, to the private constructor. Once
 * built, an instance never changes, and getRoot returns the same ConstraintLayout that bind
 * received.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ActivityRecordTransHistoryItemBinding implements ViewBinding {
  /**
   * Private so the root can only be reached through getRoot, which returns it as a
   * ConstraintLayout rather than the plain View that the ViewBinding interface declares.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytContent;

  @NonNull
  public final ConstraintLayout clytOpt;

  @NonNull
  public final AppCompatImageView ivDirection;

  @NonNull
  public final ImageView ivOptCancel;

  @NonNull
  public final ImageView ivOptClear;

  @NonNull
  public final ImageView ivOptDelete;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvLeftLg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRightLg;

  @NonNull
  public final TextView tvTime;

  /**
   * Only bind calls this, and only after every lookup has returned non-null, so each public field
   * holds a real view for the whole life of the instance.
   */
  private ActivityRecordTransHistoryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytContent, @NonNull ConstraintLayout clytOpt,
      @NonNull AppCompatImageView ivDirection, @NonNull ImageView ivOptCancel,
      @NonNull ImageView ivOptClear, @NonNull ImageView ivOptDelete, @NonNull TextView tvDate,
      @NonNull TextView tvLeftLg, @NonNull TextView tvName, @NonNull TextView tvRightLg,
      @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.ivDirection = ivDirection;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvDate = tvDate;
    this.tvLeftLg = tvLeftLg;
    this.tvName = tvName;
    this.tvRightLg = tvRightLg;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRecordTransHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root receives no layout parameters from a container. Use the
    // three-argument form when the view is headed for a known ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRecordTransHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. The parent, when given, still shapes the root's
    // layout parameters, and any attaching happens explicitly just below.
    View root = inflater.inflate(R.layout.activity_record_trans_history_item, parent, false);
    if (attachToParent) {
      // Precondition: passing attachToParent as true with a null parent makes this call throw
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRecordTransHistoryItemBinding bind(@NonNull View rootView) {
    // Tracks the ID being looked up so that, after the first null result, the code following the
    // labelled block can name exactly that view.
    int id;
    // Each failed lookup breaks out of this block, while full success returns from inside it. For
    // example, if clytContent and clytOpt are found but ivDirection is absent, id still holds
    // R.id.ivDirection, and the message names that resource in package:type/entry form.
    missingId: {
      id = R.id.clytContent;
      // Each cast assumes the layout declares this exact widget type. A different type in the
      // layout fails with ClassCastException, not the NullPointerException below.
      ConstraintLayout clytContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.clytOpt;
      ConstraintLayout clytOpt = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clytOpt);
      if (clytOpt == null) {
        break missingId;
      }

      id = R.id.ivDirection;
      AppCompatImageView ivDirection = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ivDirection);
      if (ivDirection == null) {
        break missingId;
      }

      id = R.id.ivOptCancel;
      ImageView ivOptCancel = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivOptCancel);
      if (ivOptCancel == null) {
        break missingId;
      }

      id = R.id.ivOptClear;
      ImageView ivOptClear = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivOptClear);
      if (ivOptClear == null) {
        break missingId;
      }

      id = R.id.ivOptDelete;
      ImageView ivOptDelete = (ImageView) ViewBindings.findChildViewById(rootView, R.id.ivOptDelete);
      if (ivOptDelete == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvDate);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      TextView tvLeftLg = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvLeftLg);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      TextView tvRightLg = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvRightLg);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTime);
      if (tvTime == null) {
        break missingId;
      }

      // The root is cast as well, so bind succeeds only on a view that is a ConstraintLayout.
      return new ActivityRecordTransHistoryItemBinding((ConstraintLayout) rootView, clytContent,
          clytOpt, ivDirection, ivOptCancel, ivOptClear, ivOptDelete, tvDate, tvLeftLg, tvName,
          tvRightLg, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
