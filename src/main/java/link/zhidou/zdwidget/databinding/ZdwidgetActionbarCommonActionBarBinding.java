/*
 * Inflates zdwidget_actionbar_common_action_bar, or wraps an already inflated copy, and finds its
 * seven named views under the RelativeLayout root. bind checks the views one at a time and throws
 * naming the first id it cannot find, so a binding that is returned has every field set. Both
 * inflate overloads end in bind.
 */
package link.zhidou.zdwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_actionbar_common_action_bar.
 */
public final class ZdwidgetActionbarCommonActionBarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flytBack;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final FrameLayout flytSettings;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final FrameLayout flytSecondarySettings;

  @NonNull
  public final ImageView ivSecondarySettings;

  /**
   * Private, so instances come only from bind. The three FrameLayout and three ImageView
   * parameters share types, so swapping two of them in the call would still compile.
   */
  private ZdwidgetActionbarCommonActionBarBinding(@NonNull RelativeLayout rootView, @NonNull FrameLayout flytBack, @NonNull ImageView ivBack, @NonNull TextView tvTitle, @NonNull FrameLayout flytSettings, @NonNull ImageView ivSettings, @NonNull FrameLayout flytSecondarySettings, @NonNull ImageView ivSecondarySettings) {
    this.rootView = rootView;
    this.flytBack = flytBack;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
    this.flytSettings = flytSettings;
    this.ivSettings = ivSettings;
    this.flytSecondarySettings = flytSecondarySettings;
    this.ivSecondarySettings = ivSecondarySettings;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetActionbarCommonActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the root
    // is not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetActionbarCommonActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the parent only supplies LayoutParams and the root is
    // added afterwards by addView. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_actionbar_common_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ZdwidgetActionbarCommonActionBarBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the view that was not
    // found. The lookups run in field order, so the first missing view in that order is the one
    // reported.
    missingId: {
      id = R.id.flytBack;
      // findChildViewById searches the views below rootView at any depth, not rootView itself.
      FrameLayout flytBack = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytBack == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.flytSettings;
      FrameLayout flytSettings = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytSettings == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      ImageView ivSettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.flytSecondarySettings;
      FrameLayout flytSecondarySettings = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytSecondarySettings == null) {
        break missingId;
      }

      id = R.id.ivSecondarySettings;
      ImageView ivSecondarySettings = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSecondarySettings == null) {
        break missingId;
      }

      // rootView must be a RelativeLayout, since any other root makes this cast throw
      // ClassCastException even though all seven views were found.
      return new ZdwidgetActionbarCommonActionBarBinding((RelativeLayout) rootView, flytBack, ivBack, tvTitle, flytSettings, ivSettings, flytSecondarySettings, ivSecondarySettings);
    }
    // Reached only by a break. getResourceName gives the stored id in its package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
