/*
 * Binds the camera-history item layout, a RelativeLayout root with one rounded image child, so row
 * code can create views with inflate and read ivContent directly. bind succeeds only when that
 * single child is found.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.imageview.RoundRectImageView;

public final class ActivityCameraHistoryItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundRectImageView ivContent;

  private ActivityCameraHistoryItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundRectImageView ivContent) {
    this.rootView = rootView;
    this.ivContent = ivContent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflate as in the other bindings; when attachToParent is true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.activity_camera_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraHistoryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // With a single lookup, the labeled block has one exit: a missing ivContent breaks out and is
    // the only id the error can name.
    missingId: {
      id = R.id.ivContent;
      RoundRectImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws a ClassCastException here.
      return new ActivityCameraHistoryItemBinding((RelativeLayout) rootView, ivContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
