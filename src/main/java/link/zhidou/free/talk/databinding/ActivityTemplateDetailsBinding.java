/*
 * Wraps the inflated view tree of a LinearLayout-rooted layout and gives typed references to its
 * children, so callers use fields instead of id lookups. Both inflate methods build the tree from
 * the layout resource and pass it to bind. bind looks up each required child in a fixed order. If
 * a child is missing, it throws a NullPointerException that names that child; otherwise it builds
 * a holder whose fields never change.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.widget.NestedScrollView;

import com.google.android.flexbox.FlexboxLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Objects come only from bind through the private constructor, so each looked-up field has passed
 * a null check before an instance exists.
 */
public final class ActivityTemplateDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView closePageIv;

  @NonNull
  public final TextView detailsDescribeTv;

  @NonNull
  public final NestedScrollView detailsScrollView;

  @NonNull
  public final ImageView detailsTemplateLogoIv;

  @NonNull
  public final TextView detailsTemplateNameTv;

  @NonNull
  public final TextView detailsTemplateTipTv;

  /**
   * Not found by id but taken from the root itself, so it is always the same object that getRoot
   * returns.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final FlexboxLayout tagFlexboxLayout;

  @NonNull
  public final TextView templateSchemeWv;

  @NonNull
  public final AppCompatButton usedTemplateBt;

  @NonNull
  public final TextView usedTemplateTv;

  private ActivityTemplateDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView closePageIv, @NonNull TextView detailsDescribeTv,
      @NonNull NestedScrollView detailsScrollView, @NonNull ImageView detailsTemplateLogoIv,
      @NonNull TextView detailsTemplateNameTv, @NonNull TextView detailsTemplateTipTv,
      @NonNull LinearLayout main, @NonNull FlexboxLayout tagFlexboxLayout,
      @NonNull TextView templateSchemeWv, @NonNull AppCompatButton usedTemplateBt,
      @NonNull TextView usedTemplateTv) {
    this.rootView = rootView;
    this.closePageIv = closePageIv;
    this.detailsDescribeTv = detailsDescribeTv;
    this.detailsScrollView = detailsScrollView;
    this.detailsTemplateLogoIv = detailsTemplateLogoIv;
    this.detailsTemplateNameTv = detailsTemplateNameTv;
    this.detailsTemplateTipTv = detailsTemplateTipTv;
    this.main = main;
    this.tagFlexboxLayout = tagFlexboxLayout;
    this.templateSchemeWv = templateSchemeWv;
    this.usedTemplateBt = usedTemplateBt;
    this.usedTemplateTv = usedTemplateTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTemplateDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's own root rather than the parent, and
    // the parent only supplies layout params. Attaching is done by hand below, so bind always
    // receives the layout root.
    View root = inflater.inflate(R.layout.activity_template_details, parent, false);
    // Passing true requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTemplateDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // A break from this labeled block skips the return and reaches the throw, with id still set to
    // the failed lookup. Lookups stop at the first failure: if detailsTemplateTipTv is absent,
    // tagFlexboxLayout and the later views are never searched, and the message names
    // detailsTemplateTipTv.
    missingId: {
      id = R.id.close_page_iv;
      ImageView closePageIv = ViewBindings.findChildViewById(rootView, R.id.close_page_iv);
      if (closePageIv == null) {
        break missingId;
      }

      id = R.id.detailsDescribeTv;
      TextView detailsDescribeTv = ViewBindings.findChildViewById(rootView, R.id.detailsDescribeTv);
      if (detailsDescribeTv == null) {
        break missingId;
      }

      id = R.id.detailsScrollView;
      NestedScrollView detailsScrollView = ViewBindings.findChildViewById(rootView, R.id.detailsScrollView);
      if (detailsScrollView == null) {
        break missingId;
      }

      id = R.id.detailsTemplateLogoIv;
      ImageView detailsTemplateLogoIv = ViewBindings.findChildViewById(rootView, R.id.detailsTemplateLogoIv);
      if (detailsTemplateLogoIv == null) {
        break missingId;
      }

      id = R.id.detailsTemplateNameTv;
      TextView detailsTemplateNameTv = ViewBindings.findChildViewById(rootView, R.id.detailsTemplateNameTv);
      if (detailsTemplateNameTv == null) {
        break missingId;
      }

      id = R.id.detailsTemplateTipTv;
      TextView detailsTemplateTipTv = ViewBindings.findChildViewById(rootView, R.id.detailsTemplateTipTv);
      if (detailsTemplateTipTv == null) {
        break missingId;
      }

      // The root itself serves as main, with no lookup and no null check. The cast throws
      // ClassCastException if the layout's root is not a LinearLayout.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.tagFlexboxLayout;
      FlexboxLayout tagFlexboxLayout = ViewBindings.findChildViewById(rootView, R.id.tagFlexboxLayout);
      if (tagFlexboxLayout == null) {
        break missingId;
      }

      id = R.id.templateSchemeWv;
      TextView templateSchemeWv = ViewBindings.findChildViewById(rootView, R.id.templateSchemeWv);
      if (templateSchemeWv == null) {
        break missingId;
      }

      id = R.id.usedTemplateBt;
      AppCompatButton usedTemplateBt = ViewBindings.findChildViewById(rootView, R.id.usedTemplateBt);
      if (usedTemplateBt == null) {
        break missingId;
      }

      id = R.id.used_template_tv;
      TextView usedTemplateTv = ViewBindings.findChildViewById(rootView, R.id.used_template_tv);
      if (usedTemplateTv == null) {
        break missingId;
      }

      // Reached only after all ten lookups return non-null.
      return new ActivityTemplateDetailsBinding((LinearLayout) rootView, closePageIv, detailsDescribeTv, detailsScrollView, detailsTemplateLogoIv, detailsTemplateNameTv, detailsTemplateTipTv, main, tagFlexboxLayout, templateSchemeWv, usedTemplateBt, usedTemplateTv);
    }
    // Resources.getResourceName gives the id's full "package:type/entry" form, so the message
    // shows the resource name rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
