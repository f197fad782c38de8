/*
 * Wraps the simple list dialog layout, whose root is a ScrollView holding one LinearLayout,
 * llContent. Both inflate overloads end in bind, which finds llContent by ID and returns the
 * binding, or throws naming the ID when it is absent.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_popup_simple_list_dialog.
 */
public final class ZdwidgetPopupSimpleListDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The container inside the scroll view. Rows are not bound here, so whatever sits in it is
   * managed by callers.
   */
  @NonNull
  public final LinearLayout llContent;

  private ZdwidgetPopupSimpleListDialogBinding(@NonNull ScrollView rootView, @NonNull LinearLayout llContent) {
    this.rootView = rootView;
    this.llContent = llContent;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent, but the returned view is the ScrollView root. A true
    // attachToParent adds it by hand and requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_popup_simple_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetPopupSimpleListDialogBinding bind(@NonNull View rootView) {
    int id;
    // There is only one lookup, so a failure always names llContent. A root that is not a
    // ScrollView fails on the cast instead.
    missingId: {
      id = R.id.llContent;
      LinearLayout llContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      return new ZdwidgetPopupSimpleListDialogBinding((ScrollView) rootView, llContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
