/*
 * Holds typed references to a ConstraintLayout-rooted layout: a WebView, a title TextView, an
 * image and a LinearLayout used as back controls, and a nested ConstraintLayout holding two more
 * TextViews. inflate builds the tree and passes it to bind. bind searches seven children in a
 * fixed order, throws a NullPointerException naming the first absent one, and otherwise builds the
 * holder. The holder only stores the views and sets nothing on them, including the WebView.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytError;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvRetry;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final WebView wvContent;

  private ActivityWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytError, @NonNull AppCompatImageView ivBack,
      @NonNull LinearLayout llytBack, @NonNull TextView tvError, @NonNull TextView tvRetry,
      @NonNull TextView tvTitle, @NonNull WebView wvContent) {
    this.rootView = rootView;
    this.clytError = clytError;
    this.ivBack = ivBack;
    this.llytBack = llytBack;
    this.tvError = tvError;
    this.tvRetry = tvRetry;
    this.tvTitle = tvTitle;
    this.wvContent = wvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root has no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself. The optional parent only
    // provides layout params, and attachment happens next.
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    // A true value requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The seven lookups run in this order, and the first null one exits the block with id set to
    // it. For example, if tvRetry is absent, tvTitle and wvContent are skipped and the exception
    // names tvRetry.
    missingId: {
      id = R.id.clytError;
      ConstraintLayout clytError = ViewBindings.findChildViewById(rootView, R.id.clytError);
      if (clytError == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, R.id.llytBack);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.tvError;
      TextView tvError = ViewBindings.findChildViewById(rootView, R.id.tvError);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tvRetry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, R.id.tvRetry);
      if (tvRetry == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.wvContent;
      // The WebView is found by the same lookup as the other views; no settings are applied to it
      // here.
      WebView wvContent = ViewBindings.findChildViewById(rootView, R.id.wvContent);
      if (wvContent == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new ActivityWebviewBinding((ConstraintLayout) rootView, clytError, ivBack, llytBack, tvError, tvRetry, tvTitle, wvContent);
    }
    // The "package:type/entry" name of the failed id goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
