/*
 * Wraps a single-view layout whose root is itself a TextView, so the binding holds just that view
 * and getRoot returns it typed as TextView. Both inflate overloads end in bind, which casts the
 * root and does no child lookups.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_simple_list_dialog_item.
 */
public final class ZdwidgetPopupSimpleListDialogItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ZdwidgetPopupSimpleListDialogItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only, and a true attachToParent adds the TextView by
    // hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_list_dialog_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogItemBinding bind(@NonNull View rootView) {
    // The only check in bind. A null root throws with the message "rootView", and a root that is
    // not a TextView fails on the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ZdwidgetPopupSimpleListDialogItemBinding((TextView) rootView);
  }
}
