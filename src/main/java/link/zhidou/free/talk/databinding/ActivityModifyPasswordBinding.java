/*
 * Holds typed references to the views of a password-change layout, so callers reach each input,
 * error label and action bar without their own view lookups. Either inflate overload loads
 * R.layout.activity_modify_password and hands the resulting tree to bind. bind finds all seventeen
 * required child views and only then builds an instance through the private constructor. An
 * instance therefore exists only when every child was found with the expected type; otherwise bind
 * throws before any object is created.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityModifyPasswordBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it receives to ConstraintLayout, and every child
   * lookup is scoped below this view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as TextView, and bind casts the found view to TextView to match; if the layout
   * declares this id on a type that is not a TextView, the cast in bind throws ClassCastException.
   */
  @NonNull
  public final TextView edtAccount;

  @NonNull
  public final EditText edtPassword;

  @NonNull
  public final EditText edtPassword2;

  @NonNull
  public final EditText edtVerify;

  @NonNull
  public final AppCompatImageView ivSeePwd;

  @NonNull
  public final AppCompatImageView ivSeePwd2;

  @NonNull
  public final TextView tvAccountError;

  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView tvGetVerify;

  @NonNull
  public final TextView tvPasswordErr;

  @NonNull
  public final TextView tvPasswordErr2;

  @NonNull
  public final TextView tvPwd1;

  @NonNull
  public final TextView tvPwd2;

  @NonNull
  public final TextView tvResetPwd;

  @NonNull
  public final TextView tvVerify;

  @NonNull
  public final TextView tvVerifyErr;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private, so bind is the only way to create an instance, and each argument has already been
   * checked for null before this runs.
   */
  private ActivityModifyPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView edtAccount, @NonNull EditText edtPassword, @NonNull EditText edtPassword2,
      @NonNull EditText edtVerify, @NonNull AppCompatImageView ivSeePwd,
      @NonNull AppCompatImageView ivSeePwd2, @NonNull TextView tvAccountError,
      @NonNull TextView tvAccountType, @NonNull TextView tvGetVerify, @NonNull TextView tvPasswordErr,
      @NonNull TextView tvPasswordErr2, @NonNull TextView tvPwd1, @NonNull TextView tvPwd2,
      @NonNull TextView tvResetPwd, @NonNull TextView tvVerify, @NonNull TextView tvVerifyErr,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.edtAccount = edtAccount;
    this.edtPassword = edtPassword;
    this.edtPassword2 = edtPassword2;
    this.edtVerify = edtVerify;
    this.ivSeePwd = ivSeePwd;
    this.ivSeePwd2 = ivSeePwd2;
    this.tvAccountError = tvAccountError;
    this.tvAccountType = tvAccountType;
    this.tvGetVerify = tvGetVerify;
    this.tvPasswordErr = tvPasswordErr;
    this.tvPasswordErr2 = tvPasswordErr2;
    this.tvPwd1 = tvPwd1;
    this.tvPwd2 = tvPwd2;
    this.tvResetPwd = tvResetPwd;
    this.tvVerify = tvVerify;
    this.tvVerifyErr = tvVerifyErr;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityModifyPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // from parent and still return the layout's own root rather than parent, which is the view
    // bind needs; attaching happens separately below.
    View root = inflater.inflate(R.layout.activity_modify_password, parent, false);
    // With attachToParent true, parent must not be null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityModifyPasswordBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // id is reassigned before each lookup so that after a break it still holds the id that
      // failed; e.g. if edtAccount and edtPassword are found but edtPassword2 is not, id equals
      // R.id.edtPassword2, the remaining lookups are skipped and the message names that resource.
      id = R.id.edtAccount;
      // findChildViewById searches the views below rootView; a view with this id that is not a
      // TextView makes the cast throw ClassCastException instead of reaching the null check.
      TextView edtAccount = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (edtAccount == null) {
        break missingId;
      }

      id = R.id.edtPassword;
      EditText edtPassword = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPassword == null) {
        break missingId;
      }

      id = R.id.edtPassword2;
      EditText edtPassword2 = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtPassword2 == null) {
        break missingId;
      }

      id = R.id.edtVerify;
      EditText edtVerify = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtVerify == null) {
        break missingId;
      }

      id = R.id.ivSeePwd;
      AppCompatImageView ivSeePwd = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSeePwd == null) {
        break missingId;
      }

      id = R.id.ivSeePwd2;
      AppCompatImageView ivSeePwd2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSeePwd2 == null) {
        break missingId;
      }

      id = R.id.tvAccountError;
      TextView tvAccountError = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccountError == null) {
        break missingId;
      }

      id = R.id.tvAccountType;
      TextView tvAccountType = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.tvGetVerify;
      TextView tvGetVerify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvGetVerify == null) {
        break missingId;
      }

      id = R.id.tvPasswordErr;
      TextView tvPasswordErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordErr == null) {
        break missingId;
      }

      id = R.id.tvPasswordErr2;
      TextView tvPasswordErr2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordErr2 == null) {
        break missingId;
      }

      id = R.id.tvPwd1;
      TextView tvPwd1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPwd1 == null) {
        break missingId;
      }

      id = R.id.tvPwd2;
      TextView tvPwd2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPwd2 == null) {
        break missingId;
      }

      id = R.id.tvResetPwd;
      TextView tvResetPwd = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvResetPwd == null) {
        break missingId;
      }

      id = R.id.tvVerify;
      TextView tvVerify = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      id = R.id.tvVerifyErr;
      TextView tvVerifyErr = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVerifyErr == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      // CommonActionBar is cast like the built-in widgets, so the layout must declare this id with
      // that class or a subclass.
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups returned non-null; the root itself must be a
      // ConstraintLayout or this cast throws ClassCastException.
      return new ActivityModifyPasswordBinding((ConstraintLayout) rootView, edtAccount, edtPassword,
          edtPassword2, edtVerify, ivSeePwd, ivSeePwd2, tvAccountError, tvAccountType, tvGetVerify,
          tvPasswordErr, tvPasswordErr2, tvPwd1, tvPwd2, tvResetPwd, tvVerify, tvVerifyErr,
          vActionBar);
    }
    // Runs only after a break; getResourceName turns the numeric id into its package:type/entry
    // form for the message, and itself throws Resources.NotFoundException if the id is unknown to
    // these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
