/*
 * Binds the views of an offline-manager screen whose root is a LinearLayout, unlike the
 * ConstraintLayout roots of the other bindings here. inflate loads
 * R.layout.activity_offline_manager and passes the tree to bind, which resolves ten required
 * children in order. The instance is built through the private constructor only when all ten are
 * present. The first missing child stops the search with an error naming its resource, so any
 * returned binding has every field set.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityOfflineManagerBinding implements ViewBinding {
  /**
   * The LinearLayout root, which getRoot returns with that type so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Here a ConstraintLayout container, while the recording binding casts the same R.id to Group;
   * each bind searches only its own root, so the shared id never resolves to the other layout's
   * view.
   */
  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final AppCompatImageView ivConnectState;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvOfflineGuide;

  @NonNull
  public final TextView tvUsageGuide;

  @NonNull
  public final TextView tvUsageGuide1;

  @NonNull
  public final TextView tvUsageGuide2;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private, so bind is the only way to create an instance, and every argument has already been
   * checked for null.
   */
  private ActivityOfflineManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clytConnectState, @NonNull AppCompatImageView ivConnectState,
      @NonNull RecyclerView rvContent, @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TextView tvOfflineGuide, @NonNull TextView tvUsageGuide,
      @NonNull TextView tvUsageGuide1, @NonNull TextView tvUsageGuide2,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.clytConnectState = clytConnectState;
    this.ivConnectState = ivConnectState;
    this.rvContent = rvContent;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvOfflineGuide = tvOfflineGuide;
    this.tvUsageGuide = tvUsageGuide;
    this.tvUsageGuide1 = tvUsageGuide1;
    this.tvUsageGuide2 = tvUsageGuide2;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOfflineManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so no layout params are derived from a container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOfflineManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is this layout's root, which bind needs, while
    // parent still supplies layout params; attaching is done by the next step instead.
    View root = inflater.inflate(R.layout.activity_offline_manager, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOfflineManagerBinding bind(@NonNull View rootView) {
    // Looks up every required child view; the first one missing is reported by its resource name.
    int id;
    missingId: {
      // The first lookup; if clytConnectState and ivConnectState are found but rvContent is not,
      // id is left at R.id.rvContent, the other seven lookups are skipped and the error names
      // rvContent.
      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.ivConnectState;
      // A view with this id that is not an AppCompatImageView makes the cast throw
      // ClassCastException rather than reaching the null check.
      AppCompatImageView ivConnectState = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivConnectState == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvOfflineGuide;
      TextView tvOfflineGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineGuide == null) {
        break missingId;
      }

      id = R.id.tvUsageGuide;
      TextView tvUsageGuide = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsageGuide == null) {
        break missingId;
      }

      id = R.id.tvUsageGuide1;
      TextView tvUsageGuide1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsageGuide1 == null) {
        break missingId;
      }

      id = R.id.tvUsageGuide2;
      TextView tvUsageGuide2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUsageGuide2 == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new ActivityOfflineManagerBinding((LinearLayout) rootView, clytConnectState,
          ivConnectState, rvContent, tvConnect, tvConnectInfo, tvOfflineGuide, tvUsageGuide,
          tvUsageGuide1, tvUsageGuide2, vActionBar);
    }
    // Only a break reaches this point; getResourceName gives the full name of the last id assigned
    // for the message and throws Resources.NotFoundException if that id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
