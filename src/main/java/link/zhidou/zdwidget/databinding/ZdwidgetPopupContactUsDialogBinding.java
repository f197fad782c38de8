/*
 * Wraps the contact-us dialog layout and exposes its root LinearLayout plus a title TextView, an
 * llEmails LinearLayout and two TextViews, tvNegative and tvPositive. Both inflate overloads
 * finish in bind, which finds all four children once by ID and stores them in final fields. When a
 * required child is absent, bind reports the first missing one by resource name instead of
 * returning a partial binding.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_contact_us_dialog.
 */
public final class ZdwidgetPopupContactUsDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only the container itself is bound here, and its children are not looked up by this class.
   */
  @NonNull
  public final LinearLayout llEmails;

  @NonNull
  public final TextView tvNegative;

  @NonNull
  public final TextView tvPositive;

  private ZdwidgetPopupContactUsDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle, @NonNull LinearLayout llEmails, @NonNull TextView tvNegative, @NonNull TextView tvPositive) {
    this.rootView = rootView;
    this.tvTitle = tvTitle;
    this.llEmails = llEmails;
    this.tvNegative = tvNegative;
    this.tvPositive = tvPositive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupContactUsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupContactUsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses the parent only for layout params and attaches by hand afterwards, so the returned root
    // is the layout's own view and never the parent. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_contact_us_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupContactUsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order title, emails, negative, positive. If several children are missing,
    // the message names the earliest of them, because id is overwritten before each lookup.
    missingId: {
      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.llEmails;
      LinearLayout llEmails = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llEmails == null) {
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

      return new ZdwidgetPopupContactUsDialogBinding((LinearLayout) rootView, tvTitle, llEmails, tvNegative, tvPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
