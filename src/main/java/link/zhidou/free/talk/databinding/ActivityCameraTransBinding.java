/*
 * Binds a layout that exposes only its FrameLayout root and has no child views to look up, so bind
 * reduces to a null check and a cast.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityCameraTransBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityCameraTransBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_camera_trans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraTransBinding bind(@NonNull View rootView) {
    // With no required children there is no missing-id path, so this check and the cast are the
    // only failure points. It runs despite the @NonNull annotation because such annotations are
    // not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityCameraTransBinding((FrameLayout) rootView);
  }
}
