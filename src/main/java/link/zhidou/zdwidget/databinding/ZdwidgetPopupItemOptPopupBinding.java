/*
 * Wraps a small options layout and exposes its root LinearLayout and two TextViews, tvOpt1 and
 * tvOpt2. Both inflate overloads end in bind, which finds both children by ID once and keeps them
 * in final fields. If either child is missing, bind throws with that child's resource name rather
 * than returning a binding that holds a null.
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
 * Holds direct references to the views of zdwidget_popup_item_opt_popup.
 */
public final class ZdwidgetPopupItemOptPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvOpt1;

  @NonNull
  public final TextView tvOpt2;

  private ZdwidgetPopupItemOptPopupBinding(@NonNull LinearLayout rootView, @NonNull TextView tvOpt1, @NonNull TextView tvOpt2) {
    this.rootView = rootView;
    this.tvOpt1 = tvOpt1;
    this.tvOpt2 = tvOpt2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params that fit the
    // parent while returning the layout's own root. A true attachToParent then adds the root by
    // hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_item_opt_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupItemOptPopupBinding bind(@NonNull View rootView) {
    int id;
    // tvOpt1 is looked up before tvOpt2, so when both are absent the exception names tvOpt1. The
    // root must also be a LinearLayout for the constructor cast to succeed.
    missingId: {
      id = R.id.tvOpt1;
      TextView tvOpt1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOpt1 == null) {
        break missingId;
      }

      id = R.id.tvOpt2;
      TextView tvOpt2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOpt2 == null) {
        break missingId;
      }

      return new ZdwidgetPopupItemOptPopupBinding((LinearLayout) rootView, tvOpt1, tvOpt2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
