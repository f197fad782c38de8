/*
 * Binds the device-count limit description screen's root FrameLayout to its three required
 * children: two text views and an action bar. The inflate overloads load the layout and delegate
 * to bind. bind either returns an instance with every field set or throws, naming the first child
 * it could not find.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityLoginDeviceNumLimitDescBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDevices;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Called only from bind after each view passed its null check, so none of these fields is ever
   * null.
   */
  private ActivityLoginDeviceNumLimitDescBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvConfirm, @NonNull TextView tvDevices,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.tvConfirm = tvConfirm;
    this.tvDevices = tvDevices;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginDeviceNumLimitDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginDeviceNumLimitDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies layout parameters here, while attachment happens through
    // addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_login_device_num_limit_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginDeviceNumLimitDescBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first one missing is reported by its ID.
    int id;
    // The lookup order decides which ID is reported when several are missing: if both tvConfirm
    // and vActionBar are absent, the message names tvConfirm.
    missingId: {
      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvDevices;
      TextView tvDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvDevices == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The cast throws ClassCastException when the root is not a FrameLayout.
      return new ActivityLoginDeviceNumLimitDescBinding((FrameLayout) rootView, tvConfirm,
          tvDevices, vActionBar);
    }
    // id still holds the value from the failed lookup, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
