/*
 * Binds the activity_card_usage_help_video_player layout: an action bar, a CircleLoadingView and a
 * platform VideoView under a FrameLayout root. inflate creates the view tree and passes it to
 * bind. bind finds the three children in a fixed order and builds the binding only when all of
 * them exist. Unlike the other usage-help screens here, this root is a FrameLayout, and getRoot
 * returns that type.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.loading.CircleLoadingView;

public final class ActivityCardUsageHelpVideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final CircleLoadingView vLoading;

  @NonNull
  public final VideoView vVideo;

  private ActivityCardUsageHelpVideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull CommonActionBar vActionBar, @NonNull CircleLoadingView vLoading,
      @NonNull VideoView vVideo) {
    this.rootView = rootView;
    this.vActionBar = vActionBar;
    this.vLoading = vLoading;
    this.vVideo = vVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardUsageHelpVideoPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, so the root's layout_ attributes are ignored.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the manual addView below does the attach.
    View root = inflater.inflate(R.layout.activity_card_usage_help_video_player, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoPlayerBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      // The order is vActionBar, vLoading, vVideo; the first absent one is the one named in the
      // error.
      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vLoading;
      CircleLoadingView vLoading = ViewBindings.findChildViewById(rootView, id);
      if (vLoading == null) {
        break missingId;
      }

      id = R.id.vVideo;
      VideoView vVideo = ViewBindings.findChildViewById(rootView, id);
      if (vVideo == null) {
        break missingId;
      }

      // Throws ClassCastException if the player layout's root is not a FrameLayout.
      return new ActivityCardUsageHelpVideoPlayerBinding((FrameLayout) rootView, vActionBar,
          vLoading, vVideo);
    }
    // If only the VideoView is missing, the message names an id ending in id/vVideo after both
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
