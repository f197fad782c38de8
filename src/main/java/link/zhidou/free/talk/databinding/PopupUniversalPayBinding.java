/*
 * Binds the pay popup's layout to typed fields. The inflate methods build the view tree from
 * popup_universal_pay and pass its root to bind. bind looks up nine child views by id and builds
 * the binding only when every one is found. The first lookup that fails stops the rest and throws
 * a NullPointerException naming that resource, so no binding with a null field is ever built. bind
 * casts the root to ConstraintLayout, so the layout's top element must be one.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of popup_universal_pay. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class PopupUniversalPayBinding implements ViewBinding {

  /**
   * The view given to bind, returned by getRoot. It is private because callers reach it through
   * the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytAlipay;

  @NonNull
  public final ConstraintLayout clytPaypal;

  @NonNull
  public final ConstraintLayout clytWeixin;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPrice;

  /**
   * These three check views are typed as plain View, so bind does no cast on them and any view
   * class under these ids fits.
   */
  @NonNull
  public final View vAlipayCheck;

  @NonNull
  public final View vPaypalCheck;

  @NonNull
  public final View vWeixinCheck;

  private PopupUniversalPayBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytAlipay, @NonNull ConstraintLayout clytPaypal,
      @NonNull ConstraintLayout clytWeixin, @NonNull AppCompatImageView ivClose,
      @NonNull TextView tvPay, @NonNull TextView tvPrice, @NonNull View vAlipayCheck,
      @NonNull View vPaypalCheck, @NonNull View vWeixinCheck) {
    this.rootView = rootView;
    this.clytAlipay = clytAlipay;
    this.clytPaypal = clytPaypal;
    this.clytWeixin = clytWeixin;
    this.ivClose = ivClose;
    this.tvPay = tvPay;
    this.tvPrice = tvPrice;
    this.vAlipayCheck = vAlipayCheck;
    this.vPaypalCheck = vPaypalCheck;
    this.vWeixinCheck = vWeixinCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupUniversalPayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupUniversalPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToParent false, because inflate would otherwise return the
    // parent. The root is added by hand below, so bind always gets the popup's own root.
    View root = inflater.inflate(R.layout.popup_universal_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupUniversalPayBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block while id still holds the id that
    // failed. The code after the block runs only on that path, because full success returns from
    // inside it.
    missingId: {
      id = R.id.clytAlipay;
      ConstraintLayout clytAlipay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytAlipay == null) {
        break missingId;
      }

      id = R.id.clytPaypal;
      ConstraintLayout clytPaypal = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytPaypal == null) {
        break missingId;
      }

      id = R.id.clytWeixin;
      ConstraintLayout clytWeixin = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytWeixin == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.vAlipayCheck;
      View vAlipayCheck = ViewBindings.findChildViewById(rootView, id);
      if (vAlipayCheck == null) {
        break missingId;
      }

      id = R.id.vPaypalCheck;
      View vPaypalCheck = ViewBindings.findChildViewById(rootView, id);
      if (vPaypalCheck == null) {
        break missingId;
      }

      id = R.id.vWeixinCheck;
      View vWeixinCheck = ViewBindings.findChildViewById(rootView, id);
      if (vWeixinCheck == null) {
        break missingId;
      }

      // The root of the view given to bind must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new PopupUniversalPayBinding((ConstraintLayout) rootView, clytAlipay, clytPaypal,
          clytWeixin, ivClose, tvPay, tvPrice, vAlipayCheck, vPaypalCheck, vWeixinCheck);
    }
    // getResourceName turns the int id into its full "package:type/name" form for the message. For
    // example, a missing tvPrice gives a name ending in "id/tvPrice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
