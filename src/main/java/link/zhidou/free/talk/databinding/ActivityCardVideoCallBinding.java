/*
 * Binds the activity_card_video_call layout. The layout has no child views with bound ids, so the
 * binding holds only its FrameLayout root, and bind does no child lookups.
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

public final class ActivityCardVideoCallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityCardVideoCallBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the parent only supplies layout params, and attaching is done
    // below.
    View root = inflater.inflate(R.layout.activity_card_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardVideoCallBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation; a null root fails with the
    // message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout makes this cast throw ClassCastException.
    return new ActivityCardVideoCallBinding((FrameLayout) rootView);
  }
}
