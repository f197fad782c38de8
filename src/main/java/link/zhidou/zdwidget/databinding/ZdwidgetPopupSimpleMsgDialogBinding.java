/*
 * Wraps the simple message dialog layout and exposes its root LinearLayout plus a title, a
 * message, a CheckBox and two TextViews, tvNegative and tvPositive. Both inflate overloads finish
 * in bind, which resolves all five children by ID once and keeps them in final fields. If any
 * child is missing, bind throws naming the first absent one, so callers never get a binding with a
 * null view.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_simple_msg_dialog.
 */
public final class ZdwidgetPopupSimpleMsgDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * Typed as CheckBox, so the lookup in bind also fails, with a ClassCastException, if a view of
   * another type carries this ID.
   */
  @NonNull
  public final CheckBox cbCheck;

  @NonNull
  public final TextView tvNegative;

  @NonNull
  public final TextView tvPositive;

  private ZdwidgetPopupSimpleMsgDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvMessage, @NonNull CheckBox cbCheck, @NonNull TextView tvNegative, @NonNull TextView tvPositive) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.cbCheck = cbCheck;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleMsgDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleMsgDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root matching layout params and
    // still returns the root itself. A true attachToParent then attaches it by hand and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_msg_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleMsgDialogBinding bind(@NonNull View rootView) {
    int id;
    // Order of checks: title, message, check box, negative, positive. id is set before every
    // lookup, so when both the check box and tvPositive are missing, the exception names only the
    // check box.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.cbCheck;
      CheckBox cbCheck = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.tvNegative;
      TextView tvNegative = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNegative == null) {
        break missingId;
      }

      id = R.id.tvPositive;
      TextView tvPositive = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPositive == null) {
        break missingId;
      }

      return new ZdwidgetPopupSimpleMsgDialogBinding((LinearLayout) rootView, tvTitle, tvMessage, cbCheck, tvNegative, tvPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
