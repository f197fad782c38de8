/*
 * Binds the activity_stt_convert layout, whose only tracked view is its FrameLayout root. inflate
 * builds the layout and passes it to bind, which performs no child lookups and simply wraps the
 * root.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import link.zhidou.free.talk.R;

public final class ActivitySttConvertBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivitySttConvertBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_stt_convert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertBinding bind(@NonNull View rootView) {
    // With no children to look up, this null check is the only validation, and the following cast
    // throws ClassCastException unless the root is a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivitySttConvertBinding((FrameLayout) rootView);
  }
}
