/*
 * Binds popup_pay to a holder of its ConstraintLayout root and eight child views: two
 * ConstraintLayouts, four TextViews and two AppCompatImageViews. The inflate overloads create the
 * tree and pass it to bind, and bind can also wrap a tree inflated elsewhere. bind resolves the
 * ids in field order, then either constructs the holder or throws for the first id not found, so
 * no field is left unset.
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
 * Holds direct references to the views of popup_pay. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class PopupPayBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * clytAlipay and clytWeixin are bound as ConstraintLayout. bind casts each, so the layout must
   * keep that class for these ids.
   */
  @NonNull
  public final ConstraintLayout clytAlipay;

  @NonNull
  public final ConstraintLayout clytWeixin;

  @NonNull
  public final TextView tvPay;

  @NonNull
  public final TextView tvPriceAlipay;

  @NonNull
  public final TextView tvPriceWeixin;

  @NonNull
  public final TextView tvVipServiceAgreement;

  /**
   * vAlipayCheck and vWeixinCheck are typed AppCompatImageView and cast as such in bind.
   */
  @NonNull
  public final AppCompatImageView vAlipayCheck;

  @NonNull
  public final AppCompatImageView vWeixinCheck;

  /**
   * Private and reached only from bind. The arguments are stored in field order.
   */
  private PopupPayBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clytAlipay,
      @NonNull ConstraintLayout clytWeixin, @NonNull TextView tvPay,
      @NonNull TextView tvPriceAlipay, @NonNull TextView tvPriceWeixin,
      @NonNull TextView tvVipServiceAgreement, @NonNull AppCompatImageView vAlipayCheck,
      @NonNull AppCompatImageView vWeixinCheck) {
    this.rootView = rootView;
    this.clytAlipay = clytAlipay;
    this.clytWeixin = clytWeixin;
    this.tvPay = tvPay;
    this.tvPriceAlipay = tvPriceAlipay;
    this.tvPriceWeixin = tvPriceWeixin;
    this.tvVipServiceAgreement = tvVipServiceAgreement;
    this.vAlipayCheck = vAlipayCheck;
    this.vWeixinCheck = vWeixinCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent throws NullPointerException at addView; otherwise the
    // parent only supplies layout params.
    View root = inflater.inflate(R.layout.popup_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupPayBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so that, after a break, the message names the first missing
    // view.
    int id;
    missingId: {
      id = R.id.clytAlipay;
      // Searches below rootView. Null means the id is absent, which jumps past the return to the
      // throw.
      ConstraintLayout clytAlipay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytAlipay == null) {
        break missingId;
      }

      id = R.id.clytWeixin;
      ConstraintLayout clytWeixin = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytWeixin == null) {
        break missingId;
      }

      id = R.id.tvPay;
      TextView tvPay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPay == null) {
        break missingId;
      }

      id = R.id.tvPriceAlipay;
      TextView tvPriceAlipay = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPriceAlipay == null) {
        break missingId;
      }

      id = R.id.tvPriceWeixin;
      TextView tvPriceWeixin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPriceWeixin == null) {
        break missingId;
      }

      id = R.id.tvVipServiceAgreement;
      TextView tvVipServiceAgreement = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVipServiceAgreement == null) {
        break missingId;
      }

      id = R.id.vAlipayCheck;
      AppCompatImageView vAlipayCheck = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (vAlipayCheck == null) {
        break missingId;
      }

      id = R.id.vWeixinCheck;
      AppCompatImageView vWeixinCheck = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (vWeixinCheck == null) {
        break missingId;
      }

      // Runs only when all eight lookups succeed. The several TextView arguments are adjacent and
      // share a type, so their order must match the constructor, or fields would be swapped
      // without a compile error.
      return new PopupPayBinding((ConstraintLayout) rootView, clytAlipay, clytWeixin, tvPay,
          tvPriceAlipay, tvPriceWeixin, tvVipServiceAgreement, vAlipayCheck, vWeixinCheck);
    }
    // Example: a tree missing vWeixinCheck passes the seven earlier checks and leaves id at
    // R.id.vWeixinCheck, so the exception message carries that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
