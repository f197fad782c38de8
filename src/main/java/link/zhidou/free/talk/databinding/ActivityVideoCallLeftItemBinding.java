/*
 * Holds typed references to a FrameLayout-rooted layout with one LinearLayout and two TextViews.
 * Both inflate methods build the tree from the layout resource and hand it to bind. bind checks
 * the three children in order and either throws for the first one absent or returns the holder. It
 * has the same structure as the right-item binding; only the inflated layout resource differs.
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

public final class ActivityVideoCallLeftItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout clytContent;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvTrans;

  private ActivityVideoCallLeftItemBinding(@NonNull FrameLayout rootView,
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
  public static ActivityVideoCallLeftItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallLeftItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout's own root; attachToParent then
    // adds it by hand, and a true value needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_video_call_left_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCallLeftItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The three children are checked in the order clytContent, tvOrig, tvTrans. For example, if
    // tvOrig is missing, tvTrans is never searched and the exception names tvOrig.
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

      // The root is cast here; a root of another type throws ClassCastException instead of the
      // missing-view error.
      return new ActivityVideoCallLeftItemBinding((FrameLayout) rootView, clytContent, tvOrig, tvTrans);
    }
    // Turns the failed id into its "package:type/entry" resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
