/*
 * Binds the views of the calls_layout_top_white layout, which has the same child ids as the plain
 * top bar, to typed fields. inflate creates the views and passes the root to bind; bind resolves
 * each required child by id and returns a binding, or throws with the resource name of the first
 * child it cannot find.
 */
package link.zhidou.video.call.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.video.call.R;

public final class CallsLayoutTopWhiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final TextView tvTitle;

  private CallsLayoutTopWhiteBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivSettings,
      @NonNull LinearLayout layoutTop, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSettings = ivSettings;
    this.layoutTop = layoutTop;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root instead of the parent;
    // the parent, when given, only shapes layout params until addView attaches the root
    // explicitly.
    View root = inflater.inflate(R.layout.calls_layout_top_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsLayoutTopWhiteBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the resource id reported in the exception.
    int id;
    // Children are checked as ivBack, then ivSettings, then tv_title; a null result jumps past the
    // return to the throw, carrying the id of that child.
    missingId: {
      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      // layoutTop is the root cast to LinearLayout, not a looked-up child, so a different root
      // type throws ClassCastException here.
      LinearLayout layoutTop = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CallsLayoutTopWhiteBinding((LinearLayout) rootView, ivBack, ivSettings, layoutTop,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
