/*
 * Holds typed references to a ConstraintLayout-rooted layout with two AppCompatImageViews and one
 * SquareImageView. Both inflate paths end in bind. bind searches the three children in order and
 * throws a NullPointerException naming the first one missing; otherwise it returns a holder whose
 * fields are fixed at construction.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ui.view.SquareImageView;

public final class AttachmentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivAdd;

  @NonNull
  public final SquareImageView ivAttachment;

  @NonNull
  public final AppCompatImageView ivDelete;

  private AttachmentItemBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatImageView ivAdd,
      @NonNull SquareImageView ivAttachment, @NonNull AppCompatImageView ivDelete) {
    this.rootView = rootView;
    this.ivAdd = ivAdd;
    this.ivAttachment = ivAttachment;
    this.ivDelete = ivDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is inflated detached and then added by hand when attachToParent is true; in
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.attachment_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Order is iv_add, iv_attachment, iv_delete. For example, a missing iv_attachment stops the
    // search there, iv_delete is never looked up, and the message names iv_attachment.
    missingId: {
      id = R.id.iv_add;
      AppCompatImageView ivAdd = ViewBindings.findChildViewById(rootView, R.id.iv_add);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_attachment;
      // findChildViewById is generic, so the type check happens at this assignment: a view with
      // this id that is not a SquareImageView throws ClassCastException, not the missing-view
      // error.
      SquareImageView ivAttachment = ViewBindings.findChildViewById(rootView, R.id.iv_attachment);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.iv_delete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, R.id.iv_delete);
      if (ivDelete == null) {
        break missingId;
      }

      // The root cast throws ClassCastException unless the layout root is a ConstraintLayout.
      return new AttachmentItemBinding((ConstraintLayout) rootView, ivAdd, ivAttachment, ivDelete);
    }
    // getResourceName expands the recorded id into its "package:type/entry" name for the exception
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
