/*
 * Binds the login-info screen's root ConstraintLayout to its eight required children: a logo
 * image, account text views, three image-text entries, a logout text and an action bar. inflate
 * loads the layout and hands its root to bind, which looks up each child in a fixed order. bind
 * then either constructs the binding with all of them or throws, naming the first absent ID.
 * getRoot returns the same root view that bind received.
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
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityLoginInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountNum;

  @NonNull
  public final ImageTextView tvLoginDeviceManage;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final ImageTextView tvModifyPwd;

  @NonNull
  public final ImageTextView tvUnregister;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private so that instances come only from bind, whose null checks mean every public field is
   * set.
   */
  private ActivityLoginInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLogo, @NonNull TextView tvAccount,
      @NonNull TextView tvAccountNum, @NonNull ImageTextView tvLoginDeviceManage,
      @NonNull TextView tvLogout, @NonNull ImageTextView tvModifyPwd,
      @NonNull ImageTextView tvUnregister, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvAccount = tvAccount;
    this.tvAccountNum = tvAccountNum;
    this.tvLoginDeviceManage = tvLoginDeviceManage;
    this.tvLogout = tvLogout;
    this.tvModifyPwd = tvModifyPwd;
    this.tvUnregister = tvUnregister;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the XML root's layout parameters are dropped and the view is returned
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the parent, when present, only shapes layout
    // parameters, and the separate addView performs the attachment. Passing attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // A break leaves this block with id holding the failing lookup; because ivLogo is checked
    // first and vActionBar last, a layout missing both reports ivLogo.
    missingId: {
      id = R.id.ivLogo;
      AppCompatImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAccountNum;
      TextView tvAccountNum = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountNum == null) {
        break missingId;
      }

      id = R.id.tvLoginDeviceManage;
      ImageTextView tvLoginDeviceManage = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginDeviceManage == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tvModifyPwd;
      ImageTextView tvModifyPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvModifyPwd == null) {
        break missingId;
      }

      id = R.id.tvUnregister;
      ImageTextView tvUnregister = ViewBindings.findChildViewById(rootView, id);
      if (tvUnregister == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a ConstraintLayout, even when all
      // children were found.
      return new ActivityLoginInfoBinding((ConstraintLayout) rootView, ivLogo, tvAccount,
          tvAccountNum, tvLoginDeviceManage, tvLogout, tvModifyPwd, tvUnregister, vActionBar);
    }
    // Converts the numeric id into its package-qualified resource name so the exception message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
