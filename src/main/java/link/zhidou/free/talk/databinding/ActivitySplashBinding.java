/*
 * Binds the activity_splash layout. Its ConstraintLayout root contains a CountDownView, a nested
 * ConstraintLayout, an AppCompatImageView and five TextViews. Both inflate overloads hand the root
 * to bind, which looks up the eight children in declaration order and builds the binding only if
 * all are present. On the first absent view it throws NullPointerException naming that ID. Fields
 * are final and assigned once, so a binding always describes the same view tree.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.countdown.CountDownView;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, so the layout's top element must have that
   * class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CountDownView cdvTime;

  @NonNull
  public final ConstraintLayout clytPermissionTip;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvPermissionAgree;

  @NonNull
  public final TextView tvPermissionDisagree;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, and reached only from bind after all eight lookups succeed, which is what lets every
   * field be annotated NonNull.
   */
  private ActivitySplashBinding(@NonNull ConstraintLayout rootView, @NonNull CountDownView cdvTime,
      @NonNull ConstraintLayout clytPermissionTip, @NonNull AppCompatImageView ivLogo,
      @NonNull TextView tvAppName, @NonNull TextView tvDesc, @NonNull TextView tvPermissionAgree,
      @NonNull TextView tvPermissionDisagree, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cdvTime = cdvTime;
    this.clytPermissionTip = clytPermissionTip;
    this.ivLogo = ivLogo;
    this.tvAppName = tvAppName;
    this.tvDesc = tvDesc;
    this.tvPermissionAgree = tvPermissionAgree;
    this.tvPermissionDisagree = tvPermissionDisagree;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, shapes layout parameters only. Adding happens after inflation when
    // attachToParent is true, and then the parent must not be null.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any lookup exit early to a single error path. For example, with
    // cdvTime, clytPermissionTip and ivLogo present but tvAppName absent, id equals R.id.tvAppName
    // when the exception is built.
    missingId: {
      id = R.id.cdvTime;
      // The cast requires the layout to declare this ID as a CountDownView, otherwise
      // ClassCastException is thrown instead of the missing-view error.
      CountDownView cdvTime = (CountDownView) ViewBindings.findChildViewById(rootView, R.id.cdvTime);
      if (cdvTime == null) {
        break missingId;
      }

      id = R.id.clytPermissionTip;
      ConstraintLayout clytPermissionTip = (ConstraintLayout) ViewBindings.findChildViewById(rootView, R.id.clytPermissionTip);
      if (clytPermissionTip == null) {
        break missingId;
      }

      id = R.id.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, R.id.ivLogo);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAppName);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvDesc);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvPermissionAgree;
      TextView tvPermissionAgree = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPermissionAgree);
      if (tvPermissionAgree == null) {
        break missingId;
      }

      id = R.id.tvPermissionDisagree;
      TextView tvPermissionDisagree = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvPermissionDisagree);
      if (tvPermissionDisagree == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root here means bind rejects any root that is not a ConstraintLayout, even
      // when all children resolved.
      return new ActivitySplashBinding((ConstraintLayout) rootView, cdvTime, clytPermissionTip, ivLogo,
          tvAppName, tvDesc, tvPermissionAgree, tvPermissionDisagree, tvTitle);
    }
    // Runs only after a break. Turns the last assigned ID into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
