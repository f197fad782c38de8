/*
 * Binds the floating translation view's layout to fourteen typed child fields. inflate builds
 * view_blt_trans_float and passes the root to bind, which looks the ids up one by one in a fixed
 * order. The binding is built only after all lookups succeed. The first id not found stops the
 * lookups and throws a NullPointerException carrying that id's resource name, so a caller never
 * holds a binding with a null field. The root is cast to ConstraintLayout, so the layout's top
 * element must be one.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of view_blt_trans_float. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ViewBltTransFloatBinding implements ViewBinding {

  /**
   * The view passed to bind, handed out by getRoot. Callers get it through the ViewBinding
   * interface rather than a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is non-null once construction has finished, because bind checks every lookup
   * before calling the constructor.
   */
  @NonNull
  public final ConstraintLayout clytSettings;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivLauncher;

  @NonNull
  public final AppCompatImageView ivMic;

  @NonNull
  public final AppCompatImageView ivTransCheck;

  @NonNull
  public final AppCompatImageView ivTtsCheck;

  /**
   * The three LinearLayout fields must be LinearLayouts in the layout, or the casts in bind throw
   * ClassCastException instead of the missing-view error.
   */
  @NonNull
  public final LinearLayout llytDisconnected;

  @NonNull
  public final LinearLayout llytTrans;

  @NonNull
  public final LinearLayout llytTts;

  @NonNull
  public final TextView tvDisconnectedDesc;

  @NonNull
  public final TextView tvShowMode;

  @NonNull
  public final TextView tvTransCheck;

  @NonNull
  public final TextView tvTransResult;

  @NonNull
  public final TextView tvTtsCheck;

  private ViewBltTransFloatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytSettings, @NonNull AppCompatImageView ivClose,
      @NonNull AppCompatImageView ivLauncher, @NonNull AppCompatImageView ivMic,
      @NonNull AppCompatImageView ivTransCheck, @NonNull AppCompatImageView ivTtsCheck,
      @NonNull LinearLayout llytDisconnected, @NonNull LinearLayout llytTrans,
      @NonNull LinearLayout llytTts, @NonNull TextView tvDisconnectedDesc,
      @NonNull TextView tvShowMode, @NonNull TextView tvTransCheck, @NonNull TextView tvTransResult,
      @NonNull TextView tvTtsCheck) {
    this.rootView = rootView;
    this.clytSettings = clytSettings;
    this.ivClose = ivClose;
    this.ivLauncher = ivLauncher;
    this.ivMic = ivMic;
    this.ivTransCheck = ivTransCheck;
    this.ivTtsCheck = ivTtsCheck;
    this.llytDisconnected = llytDisconnected;
    this.llytTrans = llytTrans;
    this.llytTts = llytTts;
    this.tvDisconnectedDesc = tvDisconnectedDesc;
    this.tvShowMode = tvShowMode;
    this.tvTransCheck = tvTransCheck;
    this.tvTransResult = tvTransResult;
    this.tvTtsCheck = tvTtsCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBltTransFloatBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBltTransFloatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false, so the call returns the layout's root and not the
    // parent. When asked, the root is then added to the parent by addView, so bind always receives
    // this layout's own root.
    View root = inflater.inflate(R.layout.view_blt_trans_float, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBltTransFloatBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order. When several views are missing, only the first one in this
    // order is named in the exception. For example, if both ivMic and tvShowMode are absent, the
    // message names ivMic.
    missingId: {
      id = R.id.clytSettings;
      // id is set before each lookup, so after a break it still holds the id that failed. The code
      // after the block reads it from there.
      ConstraintLayout clytSettings = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytSettings == null) {
        break missingId;
      }

      id = R.id.ivClose;
      AppCompatImageView ivClose = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivLauncher;
      AppCompatImageView ivLauncher = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivLauncher == null) {
        break missingId;
      }

      id = R.id.ivMic;
      AppCompatImageView ivMic = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.ivTransCheck;
      AppCompatImageView ivTransCheck = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivTransCheck == null) {
        break missingId;
      }

      id = R.id.ivTtsCheck;
      AppCompatImageView ivTtsCheck = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivTtsCheck == null) {
        break missingId;
      }

      id = R.id.llytDisconnected;
      LinearLayout llytDisconnected = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytDisconnected == null) {
        break missingId;
      }

      id = R.id.llytTrans;
      LinearLayout llytTrans = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytTrans == null) {
        break missingId;
      }

      id = R.id.llytTts;
      LinearLayout llytTts = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llytTts == null) {
        break missingId;
      }

      id = R.id.tvDisconnectedDesc;
      TextView tvDisconnectedDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDisconnectedDesc == null) {
        break missingId;
      }

      id = R.id.tvShowMode;
      TextView tvShowMode = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvShowMode == null) {
        break missingId;
      }

      id = R.id.tvTransCheck;
      TextView tvTransCheck = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransCheck == null) {
        break missingId;
      }

      id = R.id.tvTransResult;
      TextView tvTransResult = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTransResult == null) {
        break missingId;
      }

      id = R.id.tvTtsCheck;
      TextView tvTtsCheck = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTtsCheck == null) {
        break missingId;
      }

      // The root given to bind must itself be a ConstraintLayout, or this cast throws
      // ClassCastException before the binding exists.
      return new ViewBltTransFloatBinding((ConstraintLayout) rootView, clytSettings, ivClose,
          ivLauncher, ivMic, ivTransCheck, ivTtsCheck, llytDisconnected, llytTrans, llytTts,
          tvDisconnectedDesc, tvShowMode, tvTransCheck, tvTransResult, tvTtsCheck);
    }
    // Reached only through a break. The int id becomes its full resource name, such as one ending
    // in "id/llytTts", so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
