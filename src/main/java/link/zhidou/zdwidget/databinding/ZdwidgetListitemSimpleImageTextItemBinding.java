/*
 * Binds the two image views and two text views of one list-item layout to typed fields, so callers
 * skip repeated view lookups. inflate builds the view tree from the layout and hands its root to
 * bind. bind looks up each child by ID and builds the binding only when every one is found;
 * otherwise it throws, naming the first missing ID.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_listitem_simple_image_text_item.
 */
public final class ZdwidgetListitemSimpleImageTextItemBinding implements ViewBinding {
  /**
   * The root view is cast to LinearLayout in bind, so the layout's top-level view must be a
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final ImageView ivArrow;

  private ZdwidgetListitemSimpleImageTextItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivIcon, @NonNull TextView tvTitle, @NonNull TextView tvSubTitle, @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.tvTitle = tvTitle;
    this.tvSubTitle = tvSubTitle;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetListitemSimpleImageTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated view gets no parent layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetListitemSimpleImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view itself below, so the inflated root, not
    // the parent, is always what bind receives.
    View root = inflater.inflate(R.layout.zdwidget_listitem_simple_image_text_item, parent, false);
    // Parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetListitemSimpleImageTextItemBinding bind(@NonNull View rootView) {
    int id;
    // id holds the last ID looked up, so a break reports exactly the first view that was not
    // found.
    missingId: {
      id = R.id.ivIcon;
      ImageView ivIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSubTitle;
      TextView tvSubTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      return new ZdwidgetListitemSimpleImageTextItemBinding((LinearLayout) rootView, ivIcon, tvTitle, tvSubTitle, ivArrow);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
