/*
 * Holds typed references to a FrameLayout-rooted layout with one LinearLayout and two TextViews,
 * reached through inflate or bind. bind searches the children in order and throws a
 * NullPointerException naming the first one missing; otherwise it builds the holder. Apart from
 * the layout resource it inflates, it matches the left-item binding field for field.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityVideoCallRightItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout clytContent;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvTrans;

  private ActivityVideoCallRightItemBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout clytContent, @NonNull TextView tvOrig, @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.tvOrig = tvOrig;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCallRightItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is created with no container, so no layout params are set and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallRightItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated detached, so the layout root, not the parent, comes back; when
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.activity_video_call_right_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCallRightItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // If clytContent is missing, id still holds its value at the break, so neither text view is
    // searched and the message names clytContent.
    missingId: {
      id = R.id.clytContent;
      LinearLayout clytContent = ViewBindings.findChildViewById(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.tvOrig;
      TextView tvOrig = ViewBindings.findChildViewById(rootView, R.id.tvOrig);
      if (tvOrig == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, R.id.tvTrans);
      if (tvTrans == null) {
        break missingId;
      }

      // All three children were found; the cast fails with ClassCastException if the layout root
      // is not a FrameLayout.
      return new ActivityVideoCallRightItemBinding((FrameLayout) rootView, clytContent, tvOrig, tvTrans);
    }
    // getResourceName turns the recorded id into a readable "package:type/entry" string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
