/*
 * Holds typed references to a ConstraintLayout-rooted layout with a Space, two TextViews and two
 * AppCompatButtons. inflate builds the tree from the layout resource, and bind resolves the five
 * children in order. bind throws a NullPointerException naming the first child that is absent;
 * otherwise it returns the holder. Every field is final and set once in the private constructor,
 * so a holder always reflects the single tree it was built from.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class DialogAppTipsLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Kept as a field like the others, so the layout must contain this Space, or bind fails.
   */
  @NonNull
  public final Space dialogSp;

  @NonNull
  public final TextView dialogTipsTv;

  @NonNull
  public final AppCompatButton leftBt;

  @NonNull
  public final AppCompatButton rightBt;

  @NonNull
  public final TextView tipsContentTv;

  private DialogAppTipsLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Space dialogSp,
      @NonNull TextView dialogTipsTv, @NonNull AppCompatButton leftBt,
      @NonNull AppCompatButton rightBt, @NonNull TextView tipsContentTv) {
    this.rootView = rootView;
    this.dialogSp = dialogSp;
    this.dialogTipsTv = dialogTipsTv;
    this.leftBt = leftBt;
    this.rightBt = rightBt;
    this.tipsContentTv = tipsContentTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppTipsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root has no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppTipsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the layout's own root is returned and the parent only supplies
    // layout params. Attaching is done just below, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_app_tips_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppTipsLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The five lookups run dialog_sp, dialog_tips_tv, left_bt, right_bt, tips_content_tv. For
    // example, if right_bt is missing, tips_content_tv is never searched and the message names
    // right_bt.
    missingId: {
      id = R.id.dialog_sp;
      Space dialogSp = ViewBindings.findChildViewById(rootView, R.id.dialog_sp);
      if (dialogSp == null) {
        break missingId;
      }

      id = R.id.dialog_tips_tv;
      TextView dialogTipsTv = ViewBindings.findChildViewById(rootView, R.id.dialog_tips_tv);
      if (dialogTipsTv == null) {
        break missingId;
      }

      id = R.id.left_bt;
      // Because the lookup is generic, the cast to AppCompatButton happens at this assignment; a
      // view of another class with this id throws ClassCastException.
      AppCompatButton leftBt = ViewBindings.findChildViewById(rootView, R.id.left_bt);
      if (leftBt == null) {
        break missingId;
      }

      id = R.id.right_bt;
      AppCompatButton rightBt = ViewBindings.findChildViewById(rootView, R.id.right_bt);
      if (rightBt == null) {
        break missingId;
      }

      id = R.id.tips_content_tv;
      TextView tipsContentTv = ViewBindings.findChildViewById(rootView, R.id.tips_content_tv);
      if (tipsContentTv == null) {
        break missingId;
      }

      // Reached only when all five children were found. The root cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new DialogAppTipsLayoutBinding((ConstraintLayout) rootView, dialogSp, dialogTipsTv, leftBt, rightBt, tipsContentTv);
    }
    // Converts the failed id into its "package:type/entry" resource name so the exception says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
