/*
 * Turns the activity_main layout into one object holding its LinearLayout root and twelve named
 * child views: five FrameLayout containers, an ImageView, the tab LinearLayout and five TextViews.
 * Both inflate overloads funnel into bind, which looks up each id in a fixed order and builds the
 * object only once all twelve are found. A missing view ends the lookup at once and raises a
 * NullPointerException naming that id, so callers never see a half-filled binding.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

/**
 * Typed references to the views of R.layout.activity_main (MainActivity).
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root passed to bind, cast to LinearLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout fragCamera;

  @NonNull
  public final FrameLayout fragHome;

  @NonNull
  public final FrameLayout fragMe;

  @NonNull
  public final FrameLayout fragVideoCall;

  @NonNull
  public final FrameLayout fragVoiceTrans;

  @NonNull
  public final ImageView ivMiddle;

  @NonNull
  public final LinearLayout llytTabs;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMe;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvVoiceTrans;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout fragCamera,
      @NonNull FrameLayout fragHome, @NonNull FrameLayout fragMe,
      @NonNull FrameLayout fragVideoCall, @NonNull FrameLayout fragVoiceTrans,
      @NonNull ImageView ivMiddle, @NonNull LinearLayout llytTabs, @NonNull TextView tvCamera,
      @NonNull TextView tvHome, @NonNull TextView tvMe, @NonNull TextView tvVideoCall,
      @NonNull TextView tvVoiceTrans) {
    this.rootView = rootView;
    this.fragCamera = fragCamera;
    this.fragHome = fragHome;
    this.fragMe = fragMe;
    this.fragVideoCall = fragVideoCall;
    this.fragVoiceTrans = fragVoiceTrans;
    this.ivMiddle = ivMiddle;
    this.llytTabs = llytTabs;
    this.tvCamera = tvCamera;
    this.tvHome = tvHome;
    this.tvMe = tvMe;
    this.tvVideoCall = tvVideoCall;
    this.tvVoiceTrans = tvVoiceTrans;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent, when given, only supplies layout params, and
    // the explicit addView below does the attaching. If attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it still names the view that was not
    // found, and the code after the labeled block turns that id into the error message.
    int id;
    missingId: {
      id = R.id.fragCamera;
      FrameLayout fragCamera = ViewBindings.findChildViewById(rootView, id);
      if (fragCamera == null) {
        break missingId;
      }

      id = R.id.fragHome;
      FrameLayout fragHome = ViewBindings.findChildViewById(rootView, id);
      if (fragHome == null) {
        break missingId;
      }

      id = R.id.fragMe;
      FrameLayout fragMe = ViewBindings.findChildViewById(rootView, id);
      if (fragMe == null) {
        break missingId;
      }

      id = R.id.fragVideoCall;
      FrameLayout fragVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (fragVideoCall == null) {
        break missingId;
      }

      id = R.id.fragVoiceTrans;
      FrameLayout fragVoiceTrans = ViewBindings.findChildViewById(rootView, id);
      if (fragVoiceTrans == null) {
        break missingId;
      }

      id = R.id.ivMiddle;
      ImageView ivMiddle = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddle == null) {
        break missingId;
      }

      id = R.id.llytTabs;
      LinearLayout llytTabs = ViewBindings.findChildViewById(rootView, id);
      if (llytTabs == null) {
        break missingId;
      }

      id = R.id.tvCamera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tvHome;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tvMe;
      TextView tvMe = ViewBindings.findChildViewById(rootView, id);
      if (tvMe == null) {
        break missingId;
      }

      id = R.id.tvVideoCall;
      TextView tvVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCall == null) {
        break missingId;
      }

      id = R.id.tvVoiceTrans;
      TextView tvVoiceTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceTrans == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded. The cast throws ClassCastException if the
      // layout's root is not a LinearLayout.
      return new ActivityMainBinding((LinearLayout) rootView, fragCamera, fragHome, fragMe,
          fragVideoCall, fragVoiceTrans, ivMiddle, llytTabs, tvCamera, tvHome, tvMe, tvVideoCall,
          tvVoiceTrans);
    }
    // getResourceName returns the package:type/entry form, so a missing fragHome gives a message
    // ending in id/fragHome. Lookups after the failing one are never tried, so only the first
    // absent view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
