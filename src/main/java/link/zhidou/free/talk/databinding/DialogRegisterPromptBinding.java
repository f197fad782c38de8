/*
 * Holds typed references to the views of the dialog_register_prompt layout under a
 * ConstraintLayout root: two image views, four text views, a content container and a plain View.
 * Both inflate overloads inflate the layout and hand the root to bind. bind resolves the eight ids
 * in field order and builds the binding only when all of them are present. If an id is missing,
 * bind names the first absent one in a NullPointerException, and the remaining ids are not looked
 * up. Instances do not change once built, and getRoot returns the same view that bind received.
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

public final class DialogRegisterPromptBinding implements ViewBinding {

  /**
   * Not exposed as a field. Its ConstraintLayout type relies on the cast near the end of bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout vContent;

  @NonNull
  public final View vTitleBg;

  private DialogRegisterPromptBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivLogo,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvContent,
      @NonNull TextView tvTitle, @NonNull ConstraintLayout vContent, @NonNull View vTitleBg) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivLogo = ivLogo;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.vContent = vContent;
    this.vTitleBg = vTitleBg;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegisterPromptBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root it returns is detached until the
    // caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterPromptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true, the root is added
    // with addView after inflation, which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_register_prompt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegisterPromptBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A binding is returned only if control reaches the end of this block; any null lookup jumps
    // to the exception code below. For example, if tvConfirm is absent, ivClose, ivLogo and
    // tvCancel were found, id holds R.id.tvConfirm, and tvContent, tvTitle, vContent and vTitleBg
    // are never searched for.
    missingId: {
      id = R.id.ivClose;
      AppCompatImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vContent;
      ConstraintLayout vContent = ViewBindings.findChildViewById(rootView, id);
      if (vContent == null) {
        break missingId;
      }

      id = R.id.vTitleBg;
      View vTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (vTitleBg == null) {
        break missingId;
      }

      // The cast runs only after all eight children are found. A root of the wrong type therefore
      // surfaces as ClassCastException, not as a missing id.
      return new DialogRegisterPromptBinding((ConstraintLayout) rootView, ivClose, ivLogo, tvCancel,
          tvConfirm, tvContent, tvTitle, vContent, vTitleBg);
    }
    // The message is the fixed prefix joined to the resource name, so for an absent ivClose it
    // ends in id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
