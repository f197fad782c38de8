/*
 * Gives fixed, typed access to the views of the activity_register layout. Those views are three
 * EditText inputs, two AppCompatImageViews, nine TextViews, one ImageTextView, two untyped Views,
 * a CommonActionBar and a LinearLayout. Both inflate overloads end in bind, which looks up all
 * nineteen children in declaration order and stops at the first one missing. Only a complete set
 * reaches the private constructor, so no caller ever holds a partly filled binding.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityRegisterBinding implements ViewBinding {
  /**
   * Not public, so code reaches the root only through getRoot, which narrows the return type to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtAccount;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtVerify;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final AppCompatImageView ivSeePwd;

  @NonNull
  public final TextView tvAccountError;

  @NonNull
  public final ImageTextView tvAgreement;

  @NonNull
  public final TextView tvGetVerify;

  @NonNull
  public final TextView tvGoLogin;

  @NonNull
  public final TextView tvPasswordErr;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvRegisterTypeEmail;

  @NonNull
  public final TextView tvRegisterTypePhone;

  @NonNull
  public final TextView tvVerifyErr;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Declared as a bare View, so its lookup below needs no cast, and any widget type with this ID
   * satisfies it.
   */
  @NonNull
  public final View vAccountEdtContentBg;

  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final View vLoginTypeBg;

  @NonNull
  public final LinearLayout vRegisterType;

  /**
   * Every argument comes from a successful lookup in bind. The order of the parameters must match
   * the argument list at the end of bind, because several of them share a type and a swap would
   * not be caught at compile time.
   */
  private ActivityRegisterBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtAccount,
      @NonNull EditText edtPassword, @NonNull EditText edtVerify, @NonNull AppCompatImageView ivLogo,
      @NonNull AppCompatImageView ivSeePwd, @NonNull TextView tvAccountError,
      @NonNull ImageTextView tvAgreement, @NonNull TextView tvGetVerify,
      @NonNull TextView tvGoLogin, @NonNull TextView tvPasswordErr, @NonNull TextView tvRegister,
      @NonNull TextView tvRegisterTypeEmail, @NonNull TextView tvRegisterTypePhone,
      @NonNull TextView tvVerifyErr, @NonNull TextView tvWelcome,
      @NonNull View vAccountEdtContentBg, @NonNull CommonActionBar vActionBar,
      @NonNull View vLoginTypeBg, @NonNull LinearLayout vRegisterType) {
    this.rootView = rootView;
    this.edtAccount = edtAccount;
    this.edtPassword = edtPassword;
    this.edtVerify = edtVerify;
    this.ivLogo = ivLogo;
    this.ivSeePwd = ivSeePwd;
    this.tvAccountError = tvAccountError;
    this.tvAgreement = tvAgreement;
    this.tvGetVerify = tvGetVerify;
    this.tvGoLogin = tvGoLogin;
    this.tvPasswordErr = tvPasswordErr;
    this.tvRegister = tvRegister;
    this.tvRegisterTypeEmail = tvRegisterTypeEmail;
    this.tvRegisterTypePhone = tvRegisterTypePhone;
    this.tvVerifyErr = tvVerifyErr;
    this.tvWelcome = tvWelcome;
    this.vAccountEdtContentBg = vAccountEdtContentBg;
    this.vActionBar = vActionBar;
    this.vLoginTypeBg = vLoginTypeBg;
    this.vRegisterType = vRegisterType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes have no container to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call so the same bind path runs whether or not the
    // view is added. A supplied parent still determines the root's layout parameters.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      // Callers that request attachment must pass a non-null parent, otherwise this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // Set before each lookup, so once a lookup fails it names the view that was not found.
    int id;
    // A null result at any step jumps past the return to the exception below. For example, if the
    // first five views resolve and tvAccountError does not, the message names tvAccountError, and
    // the later fourteen lookups never run.
    missingId: {
      id = R.id.edtAccount;
      EditText edtAccount = (EditText) ViewBindings.findChildViewById(rootView, R.id.edtAccount);
      if (edtAccount == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      EditText edtPassword = (EditText) ViewBindings.findChildViewById(rootView, R.id.edtPassword);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edtVerify;
      EditText edtVerify = (EditText) ViewBindings.findChildViewById(rootView, R.id.edtVerify);
      if (edtVerify == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ivLogo);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ivSeePwd;
      AppCompatImageView ivSeePwd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ivSeePwd);
      if (ivSeePwd == null) {
        break missingId;
      }

      id = R.id.tvAccountError;
      TextView tvAccountError = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAccountError);
      if (tvAccountError == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      // The layout must declare this ID as an ImageTextView. A plain TextView here would throw
      // ClassCastException.
      ImageTextView tvAgreement = (ImageTextView) ViewBindings.findChildViewById(rootView, R.id.tvAgreement);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvGetVerify;
      TextView tvGetVerify = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvGetVerify);
      if (tvGetVerify == null) {
        break missingId;
      }

      id = R.id.tvGoLogin;
      TextView tvGoLogin = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvGoLogin);
      if (tvGoLogin == null) {
        break missingId;
      }

      id = R.id.tvPasswordErr;
      TextView tvPasswordErr = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPasswordErr);
      if (tvPasswordErr == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvRegister);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvRegisterTypeEmail;
      TextView tvRegisterTypeEmail = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvRegisterTypeEmail);
      if (tvRegisterTypeEmail == null) {
        break missingId;
      }

      id = R.id.tvRegisterTypePhone;
      TextView tvRegisterTypePhone = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvRegisterTypePhone);
      if (tvRegisterTypePhone == null) {
        break missingId;
      }

      id = R.id.tvVerifyErr;
      TextView tvVerifyErr = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvVerifyErr);
      if (tvVerifyErr == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvWelcome);
      if (tvWelcome == null) {
        break missingId;
      }

      id = R.id.vAccountEdtContentBg;
      // No cast is needed because the field is typed as View, so this check only confirms that the
      // ID exists somewhere under the root.
      View vAccountEdtContentBg = ViewBindings.findChildViewById(rootView, R.id.vAccountEdtContentBg);
      if (vAccountEdtContentBg == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      // Requires the action bar widget class to be present in the layout under this ID.
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, R.id.vActionBar);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vLoginTypeBg;
      View vLoginTypeBg = ViewBindings.findChildViewById(rootView, R.id.vLoginTypeBg);
      if (vLoginTypeBg == null) {
        break missingId;
      }

      id = R.id.vRegisterType;
      LinearLayout vRegisterType = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.vRegisterType);
      if (vRegisterType == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout here, so binding a view of any other class fails with
      // ClassCastException even when every child was found.
      return new ActivityRegisterBinding((ConstraintLayout) rootView, edtAccount, edtPassword,
          edtVerify, ivLogo, ivSeePwd, tvAccountError, tvAgreement, tvGetVerify, tvGoLogin,
          tvPasswordErr, tvRegister, tvRegisterTypeEmail, tvRegisterTypePhone, tvVerifyErr,
          tvWelcome, vAccountEdtContentBg, vActionBar, vLoginTypeBg, vRegisterType);
    }
    // Reached only after a break. getResourceName turns the remembered integer ID back into its
    // resource name so the error is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
