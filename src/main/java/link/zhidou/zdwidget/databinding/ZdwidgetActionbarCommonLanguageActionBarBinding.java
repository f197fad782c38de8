/*
 * Inflates zdwidget_actionbar_common_language_action_bar, or wraps an inflated copy, and finds its
 * nine named views under the LinearLayout root, keeping them in final fields. bind checks each id
 * in field order and throws naming the first one it cannot find, so the fields of a returned
 * binding are all set. tvExchangeText is not among these fields, which is why
 * CommonLanguageActionBar looks it up separately with findViewById.
 */
package link.zhidou.zdwidget.databinding;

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

import link.zhidou.zdwidget.R;

/**
 * Holds direct references to the views of zdwidget_actionbar_common_language_action_bar.
 */
public final class ZdwidgetActionbarCommonLanguageActionBarBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind fixes its type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout flytLeft;

  @NonNull
  public final TextView tvLeft;

  @NonNull
  public final FrameLayout flytExchange;

  @NonNull
  public final ImageView ivExchange;

  @NonNull
  public final FrameLayout flytRight;

  @NonNull
  public final TextView tvRight;

  @NonNull
  public final FrameLayout flytSettings;

  @NonNull
  public final ImageView ivSettings;

  /**
   * Reached only from bind, which has checked every argument for null. Several parameters share
   * the types FrameLayout, ImageView and TextView, so the order here and in bind's call must
   * match.
   */
  private ZdwidgetActionbarCommonLanguageActionBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack, @NonNull FrameLayout flytLeft, @NonNull TextView tvLeft, @NonNull FrameLayout flytExchange, @NonNull ImageView ivExchange, @NonNull FrameLayout flytRight, @NonNull TextView tvRight, @NonNull FrameLayout flytSettings, @NonNull ImageView ivSettings) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.flytLeft = flytLeft;
    this.tvLeft = tvLeft;
    this.flytExchange = flytExchange;
    this.ivExchange = ivExchange;
    this.flytRight = flytRight;
    this.tvRight = tvRight;
    this.flytSettings = flytSettings;
    this.ivSettings = ivSettings;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ZdwidgetActionbarCommonLanguageActionBarBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout_ attributes are not turned into LayoutParams, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ZdwidgetActionbarCommonLanguageActionBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only provides LayoutParams during inflation, and attaching happens
    // through addView below. This is why attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.zdwidget_actionbar_common_language_action_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout without one of the nine ids throws instead of
    // yielding a partial binding.
    return bind(root);
  }

  @NonNull
  public static ZdwidgetActionbarCommonLanguageActionBarBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block to the throw below, with id still holding the id
    // just searched.
    missingId: {
      id = R.id.ivBack;
      // findChildViewById searches every view below rootView at any depth, so ivBack is found
      // wherever it sits in the row.
      ImageView ivBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.flytLeft;
      // A view with this id that isn't a FrameLayout makes the cast throw ClassCastException
      // rather than the missing-view exception.
      FrameLayout flytLeft = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytLeft == null) {
        break missingId;
      }

      id = R.id.tvLeft;
      // Example: if a layout lacked both tvLeft and tvRight, only tvLeft is reported, since it is
      // checked first and the break ends the search.
      TextView tvLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLeft == null) {
        break missingId;
      }

      id = R.id.flytExchange;
      FrameLayout flytExchange = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytExchange == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      ImageView ivExchange = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.flytRight;
      FrameLayout flytRight = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (flytRight == null) {
        break missingId;
      }

      id = R.id.tvRight;
      TextView tvRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRight == null) {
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

      // A root that is not a LinearLayout throws ClassCastException here, after all nine lookups
      // have succeeded.
      return new ZdwidgetActionbarCommonLanguageActionBarBinding((LinearLayout) rootView, ivBack, flytLeft, tvLeft, flytExchange, ivExchange, flytRight, tvRight, flytSettings, ivSettings);
    }
    // getResourceName turns the stored id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
