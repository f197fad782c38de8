/*
 * Wraps a layout whose root LinearLayout has no bound children, so the binding holds only that
 * root. Both inflate overloads funnel into bind, which looks nothing up and simply casts the root.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_item_opt_list_popup.
 */
public final class ZdwidgetPopupItemOptListPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ZdwidgetPopupItemOptListPopupBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attachment happens by hand when attachToParent
    // is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_item_opt_list_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupItemOptListPopupBinding bind(@NonNull View rootView) {
    // This null test is the only check bind makes. A null root throws with the message "rootView",
    // and a root of any type other than LinearLayout fails on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ZdwidgetPopupItemOptListPopupBinding((LinearLayout) rootView);
  }
}
