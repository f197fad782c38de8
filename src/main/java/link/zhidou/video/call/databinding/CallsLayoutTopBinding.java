/*
 * Binds the views of the calls_layout_top layout to typed fields. inflate builds the view tree and
 * hands it to bind, which looks up each required child by id and then either builds the binding or
 * throws naming the missing id. The root must be a LinearLayout, and it is returned by getRoot()
 * and also exposed as layoutTop.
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

public final class CallsLayoutTopBinding implements ViewBinding {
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

  private CallsLayoutTopBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivSettings, @NonNull LinearLayout layoutTop,
      @NonNull TextView tvTitle) {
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
  public static CallsLayoutTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CallsLayoutTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the inflated layout rather than the
    // parent, while a non-null parent still supplies layout params; attaching is then done by hand
    // so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.calls_layout_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CallsLayoutTopBinding bind(@NonNull View rootView) {
    // On a missing child, id holds the resource id reported in the exception.
    int id;
    // Lookups run in the order ivBack, ivSettings, tv_title, and the first one not found breaks
    // out of this block, so the exception names only that first missing id.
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

      // The root view itself is reused as layoutTop, so a root that is not a LinearLayout fails
      // here with ClassCastException.
      LinearLayout layoutTop = (LinearLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new CallsLayoutTopBinding((LinearLayout) rootView, ivBack, ivSettings, layoutTop,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
