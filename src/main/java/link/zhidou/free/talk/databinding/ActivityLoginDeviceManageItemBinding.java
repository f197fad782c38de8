/*
 * Holds direct references to the eight required child views of one login-device row, so callers
 * read fields instead of repeating view lookups. Both inflate overloads load the row layout and
 * pass its root to bind, which can also wrap a row inflated elsewhere. bind resolves each child
 * and builds the instance through the private constructor, throwing before construction if any
 * child is absent. As a result, every field of a returned binding is set.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.layout.FlowLayout;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityLoginDeviceManageItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCurrentLogin;

  @NonNull
  public final TextView tvLoginDeviceType;

  @NonNull
  public final TextView tvLoginPlace;

  @NonNull
  public final TextView tvLoginTime;

  @NonNull
  public final TextView tvLogout;

  @NonNull
  public final ImageTextView tvModel;

  @NonNull
  public final FlowLayout vModel;

  @NonNull
  public final FlowLayout vTime;

  /**
   * Private so that instances come only from bind, which has already checked every argument
   * against null.
   */
  private ActivityLoginDeviceManageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCurrentLogin, @NonNull TextView tvLoginDeviceType,
      @NonNull TextView tvLoginPlace, @NonNull TextView tvLoginTime, @NonNull TextView tvLogout,
      @NonNull ImageTextView tvModel, @NonNull FlowLayout vModel, @NonNull FlowLayout vTime) {
    this.rootView = rootView;
    this.tvCurrentLogin = tvCurrentLogin;
    this.tvLoginDeviceType = tvLoginDeviceType;
    this.tvLoginPlace = tvLoginPlace;
    this.tvLoginTime = tvLoginTime;
    this.tvLogout = tvLogout;
    this.tvModel = tvModel;
    this.vModel = vModel;
    this.vTime = vTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the interface's View return type to ConstraintLayout; the cast in bind guarantees
    // this type.
    return rootView;
  }

  @NonNull
  public static ActivityLoginDeviceManageItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout parameters declared on the XML root are not applied to the
    // returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginDeviceManageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off even when attaching, so the parent still supplies layout
    // parameters while the view is added explicitly below. The parent must be non-null whenever
    // attachToParent is true, or addView fails.
    View root = inflater.inflate(R.layout.activity_login_device_manage_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginDeviceManageItemBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.tvCurrentLogin;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns null rather than throwing when nothing matches.
      TextView tvCurrentLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLogin == null) {
        break missingId;
      }

      id = R.id.tvLoginDeviceType;
      TextView tvLoginDeviceType = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginDeviceType == null) {
        break missingId;
      }

      id = R.id.tvLoginPlace;
      TextView tvLoginPlace = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginPlace == null) {
        break missingId;
      }

      id = R.id.tvLoginTime;
      TextView tvLoginTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTime == null) {
        break missingId;
      }

      id = R.id.tvLogout;
      TextView tvLogout = ViewBindings.findChildViewById(rootView, id);
      if (tvLogout == null) {
        break missingId;
      }

      id = R.id.tvModel;
      ImageTextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.vModel;
      FlowLayout vModel = ViewBindings.findChildViewById(rootView, id);
      if (vModel == null) {
        break missingId;
      }

      id = R.id.vTime;
      FlowLayout vTime = ViewBindings.findChildViewById(rootView, id);
      if (vTime == null) {
        break missingId;
      }

      // Throws ClassCastException if the row root is not a ConstraintLayout.
      return new ActivityLoginDeviceManageItemBinding((ConstraintLayout) rootView, tvCurrentLogin,
          tvLoginDeviceType, tvLoginPlace, tvLoginTime, tvLogout, tvModel, vModel, vTime);
    }
    // Reached only through a break, so id still holds the failed lookup; getResourceName turns
    // that number into a package-qualified name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
