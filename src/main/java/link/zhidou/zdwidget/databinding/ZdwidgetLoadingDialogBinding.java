/*
 * Wraps the loading-dialog layout and exposes its root LinearLayout together with three required
 * children: a CircleLoadingView, an ImageView and a TextView. Both inflate overloads end in bind,
 * and callers that inflated the layout themselves can call bind directly. bind resolves each child
 * by ID once, and after that the final fields keep pointing at those views for the life of the
 * binding.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import link.zhidou.zdwidget.loading.CircleLoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_loading_dialog.
 */
public final class ZdwidgetLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleLoadingView vLoading;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvMessage;

  private ZdwidgetLoadingDialogBinding(@NonNull LinearLayout rootView, @NonNull CircleLoadingView vLoading, @NonNull ImageView ivIcon, @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.vLoading = vLoading;
    this.ivIcon = ivIcon;
    this.tvMessage = tvMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params suited to
    // that parent and still return the layout's own root rather than the parent. Attaching is then
    // done by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.zdwidget_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetLoadingDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the lookup currently being tried, so the first missing child breaks out to
    // the throw below with its resource name in the message. The children are looked up in field
    // order, and the root must be a LinearLayout or the cast fails.
    missingId: {
      id = R.id.vLoading;
      CircleLoadingView vLoading = (CircleLoadingView) ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new ZdwidgetLoadingDialogBinding((LinearLayout) rootView, vLoading, ivIcon, tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
