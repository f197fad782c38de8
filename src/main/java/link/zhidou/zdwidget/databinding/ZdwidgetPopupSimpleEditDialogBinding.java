/*
 * Wraps the simple edit dialog layout and exposes its root LinearLayout plus a title, a message,
 * an EditText for input and two TextViews, tvNegative and tvPositive. Both inflate overloads lead
 * to bind, which resolves all five children by ID in one pass and stores them in final fields. Any
 * absent child makes bind throw, naming that child by resource name, so a returned binding never
 * holds a null view.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_simple_edit_dialog.
 */
public final class ZdwidgetPopupSimpleEditDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvMessage;

  /**
   * Unlike the other children, this one is typed as EditText, so the lookup in bind fails with a
   * ClassCastException if the view under this ID is a plain TextView.
   */
  @NonNull
  public final EditText edtContent;

  @NonNull
  public final TextView tvNegative;

  @NonNull
  public final TextView tvPositive;

  private ZdwidgetPopupSimpleEditDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull TextView tvMessage, @NonNull EditText edtContent, @NonNull TextView tvNegative, @NonNull TextView tvPositive) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.tvMessage = tvMessage;
    this.edtContent = edtContent;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleEditDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleEditDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed to the inflater only so the root gets matching layout params, and the
    // returned view stays the layout root. Attaching happens by hand when attachToParent is true,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_edit_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleEditDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run title, message, content, negative, positive. Because id is reassigned before
    // each one, the message after a break names exactly the first child that was not found, for
    // example the content field when only it is missing.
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

      id = R.id.edtContent;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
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

      return new ZdwidgetPopupSimpleEditDialogBinding((LinearLayout) rootView, tvTitle, tvMessage, edtContent, tvNegative, tvPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
