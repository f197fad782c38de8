/*
 * Holds typed references to the views of the login layout as final fields, set once by the private
 * constructor. These include two text inputs, a WebView and several custom widgets. Both inflate
 * methods inflate R.layout.activity_login and hand the root to bind, which can also be called on a
 * root inflated elsewhere. bind resolves every child by id in field order, casting each to its
 * declared class. It stops at the first id it cannot find by throwing a NullPointerException with
 * that id's resource name. No field here is the root: the root must be a ConstraintLayout and is
 * reachable only through getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.layout.FlowLayout;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The layout root, cast from the view passed to bind. No other field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtAccount;

  @NonNull
  public final EditText edtVerify;

  @NonNull
  public final AppCompatImageView ivLoginTypeMinPhone;

  @NonNull
  public final AppCompatImageView ivLoginTypeWeiChat;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivSeePwd;

  @NonNull
  public final TextView tvAccountError;

  /**
   * Declared as ImageTextView, so the cast in bind fails if the layout puts a plain TextView under
   * this id.
   */
  @NonNull
  public final ImageTextView tvAgreement;

  @NonNull
  public final TextView tvForgetPwd;

  @NonNull
  public final TextView tvGetVerify;

  @NonNull
  public final TextView tvGoRegister;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvLoginTypeEmail;

  @NonNull
  public final TextView tvLoginTypePhone;

  @NonNull
  public final ImageTextView tvRememberPwd;

  @NonNull
  public final TextView tvVerifyOrPasswordErr;

  @NonNull
  public final TextView tvVerifyType;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Typed as a plain View, so bind takes it without a cast and accepts a view of any class with
   * this id.
   */
  @NonNull
  public final View vAccountEdtContentBg;

  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final LinearLayout vLoginType;

  @NonNull
  public final LinearLayout vLoginTypeApple;

  @NonNull
  public final View vLoginTypeBg;

  @NonNull
  public final LinearLayout vLoginTypeGoogle;

  @NonNull
  public final LinearLayout vLoginTypeGoogleDivider;

  @NonNull
  public final LinearLayout vMoreLoginType;

  @NonNull
  public final FlowLayout vRegisterOrForgetPwd;

  @NonNull
  public final FlowLayout vVerifyType;

  @NonNull
  public final WebView webView;

  /**
   * Parameters follow the same order as the fields and as the lookups in bind. Many of them share
   * a type, such as TextView or LinearLayout, so swapping two arguments still compiles but binds
   * the wrong views. Keep all three orders aligned when adding a view.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtAccount,
      @NonNull EditText edtVerify, @NonNull AppCompatImageView ivLoginTypeMinPhone,
      @NonNull AppCompatImageView ivLoginTypeWeiChat, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatImageView ivSeePwd, @NonNull TextView tvAccountError,
      @NonNull ImageTextView tvAgreement, @NonNull TextView tvForgetPwd, @NonNull TextView tvGetVerify,
      @NonNull TextView tvGoRegister, @NonNull TextView tvLogin, @NonNull TextView tvLoginTypeEmail,
      @NonNull TextView tvLoginTypePhone, @NonNull ImageTextView tvRememberPwd,
      @NonNull TextView tvVerifyOrPasswordErr, @NonNull TextView tvVerifyType,
      @NonNull TextView tvWelcome, @NonNull View vAccountEdtContentBg,
      @NonNull CommonActionBar vActionBar, @NonNull LinearLayout vLoginType,
      @NonNull LinearLayout vLoginTypeApple, @NonNull View vLoginTypeBg,
      @NonNull LinearLayout vLoginTypeGoogle, @NonNull LinearLayout vLoginTypeGoogleDivider,
      @NonNull LinearLayout vMoreLoginType, @NonNull FlowLayout vRegisterOrForgetPwd,
      @NonNull FlowLayout vVerifyType, @NonNull WebView webView) {
    this.rootView = rootView;
    this.edtAccount = edtAccount;
    this.edtVerify = edtVerify;
    this.ivLoginTypeMinPhone = ivLoginTypeMinPhone;
    this.ivLoginTypeWeiChat = ivLoginTypeWeiChat;
    this.ivLogo = ivLogo;
    this.ivSeePwd = ivSeePwd;
    this.tvAccountError = tvAccountError;
    this.tvAgreement = tvAgreement;
    this.tvForgetPwd = tvForgetPwd;
    this.tvGetVerify = tvGetVerify;
    this.tvGoRegister = tvGoRegister;
    this.tvLogin = tvLogin;
    this.tvLoginTypeEmail = tvLoginTypeEmail;
    this.tvLoginTypePhone = tvLoginTypePhone;
    this.tvRememberPwd = tvRememberPwd;
    this.tvVerifyOrPasswordErr = tvVerifyOrPasswordErr;
    this.tvVerifyType = tvVerifyType;
    this.tvWelcome = tvWelcome;
    this.vAccountEdtContentBg = vAccountEdtContentBg;
    this.vActionBar = vActionBar;
    this.vLoginType = vLoginType;
    this.vLoginTypeApple = vLoginTypeApple;
    this.vLoginTypeBg = vLoginTypeBg;
    this.vLoginTypeGoogle = vLoginTypeGoogle;
    this.vLoginTypeGoogleDivider = vLoginTypeGoogleDivider;
    this.vMoreLoginType = vMoreLoginType;
    this.vRegisterOrForgetPwd = vRegisterOrForgetPwd;
    this.vVerifyType = vVerifyType;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same object that bind received as its root.
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment: the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout's root rather than parent. addView
    // attaches it only when asked, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each lookup below either yields a non-null view or breaks out of this block. Falling through
    // all of them is the only way to reach the constructor, which is why every field can be
    // @NonNull. For example, if edtAccount and edtVerify exist but ivLoginTypeMinPhone does not,
    // the two found views are discarded and the exception names ivLoginTypeMinPhone.
    missingId: {
      id = R.id.edtAccount;
      // findChildViewById searches the root's descendants, not the root itself, so the root's own
      // id would never satisfy any of these lookups. A view that has the id but another class
      // throws ClassCastException here, not the missing-view exception.
      EditText edtAccount = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtAccount == null) {
        break missingId;
      }

      id = R.id.edtVerify;
      EditText edtVerify = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtVerify == null) {
        break missingId;
      }

      id = R.id.ivLoginTypeMinPhone;
      AppCompatImageView ivLoginTypeMinPhone = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoginTypeMinPhone == null) {
        break missingId;
      }

      id = R.id.ivLoginTypeWeiChat;
      AppCompatImageView ivLoginTypeWeiChat = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLoginTypeWeiChat == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSeePwd;
      AppCompatImageView ivSeePwd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSeePwd == null) {
        break missingId;
      }

      id = R.id.tvAccountError;
      TextView tvAccountError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccountError == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      ImageTextView tvAgreement = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvForgetPwd;
      TextView tvForgetPwd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvForgetPwd == null) {
        break missingId;
      }

      id = R.id.tvGetVerify;
      TextView tvGetVerify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerify == null) {
        break missingId;
      }

      id = R.id.tvGoRegister;
      TextView tvGoRegister = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGoRegister == null) {
        break missingId;
      }

      id = R.id.tvLogin;
      TextView tvLogin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tvLoginTypeEmail;
      TextView tvLoginTypeEmail = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTypeEmail == null) {
        break missingId;
      }

      id = R.id.tvLoginTypePhone;
      TextView tvLoginTypePhone = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTypePhone == null) {
        break missingId;
      }

      id = R.id.tvRememberPwd;
      ImageTextView tvRememberPwd = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRememberPwd == null) {
        break missingId;
      }

      id = R.id.tvVerifyOrPasswordErr;
      TextView tvVerifyOrPasswordErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyOrPasswordErr == null) {
        break missingId;
      }

      id = R.id.tvVerifyType;
      TextView tvVerifyType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyType == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.vAccountEdtContentBg;
      // No cast, because the field is a plain View, so only presence is checked.
      View vAccountEdtContentBg = ViewBindings.findChildViewById(rootView, id);
      if (vAccountEdtContentBg == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vLoginType;
      LinearLayout vLoginType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vLoginType == null) {
        break missingId;
      }

      id = R.id.vLoginTypeApple;
      LinearLayout vLoginTypeApple = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vLoginTypeApple == null) {
        break missingId;
      }

      id = R.id.vLoginTypeBg;
      // As with vAccountEdtContentBg, only presence is checked here.
      View vLoginTypeBg = ViewBindings.findChildViewById(rootView, id);
      if (vLoginTypeBg == null) {
        break missingId;
      }

      id = R.id.vLoginTypeGoogle;
      LinearLayout vLoginTypeGoogle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vLoginTypeGoogle == null) {
        break missingId;
      }

      id = R.id.vLoginTypeGoogleDivider;
      LinearLayout vLoginTypeGoogleDivider = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vLoginTypeGoogleDivider == null) {
        break missingId;
      }

      id = R.id.vMoreLoginType;
      LinearLayout vMoreLoginType = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vMoreLoginType == null) {
        break missingId;
      }

      id = R.id.vRegisterOrForgetPwd;
      FlowLayout vRegisterOrForgetPwd = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (vRegisterOrForgetPwd == null) {
        break missingId;
      }

      id = R.id.vVerifyType;
      FlowLayout vVerifyType = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
      if (vVerifyType == null) {
        break missingId;
      }

      id = R.id.webView;
      // The last required view. Getting past this check means every lookup above succeeded.
      WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all children are found. A root of
      // another class therefore fails with ClassCastException even when every child exists.
      return new ActivityLoginBinding((ConstraintLayout) rootView, edtAccount, edtVerify,
          ivLoginTypeMinPhone, ivLoginTypeWeiChat, ivLogo, ivSeePwd, tvAccountError, tvAgreement,
          tvForgetPwd, tvGetVerify, tvGoRegister, tvLogin, tvLoginTypeEmail, tvLoginTypePhone,
          tvRememberPwd, tvVerifyOrPasswordErr, tvVerifyType, tvWelcome, vAccountEdtContentBg,
          vActionBar, vLoginType, vLoginTypeApple, vLoginTypeBg, vLoginTypeGoogle,
          vLoginTypeGoogleDivider, vMoreLoginType, vRegisterOrForgetPwd, vVerifyType, webView);
    }
    // Reached only through a break, with id naming the view that failed. getResourceName gives the
    // package:type/entry form, for example one ending in id/webView if the WebView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
