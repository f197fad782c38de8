/*
 * Wraps the FrameLayout root of activity_offline_voice_trans, with inflate and bind as the two
 * ways to obtain it and getRoot as the only accessor.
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

/**
 * Binding for activity_offline_voice_trans, which exposes only its root and has no child views to look up.
 */
public final class ActivityOfflineVoiceTransBinding implements ViewBinding {

  @NonNull
  private final FrameLayout rootView;

  private ActivityOfflineVoiceTransBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineVoiceTransBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineVoiceTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout's own root rather than the
    // parent. Attaching is left to addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_offline_voice_trans, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineVoiceTransBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly because the annotation is not enforced at runtime.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityOfflineVoiceTransBinding((FrameLayout) rootView);
  }
}
