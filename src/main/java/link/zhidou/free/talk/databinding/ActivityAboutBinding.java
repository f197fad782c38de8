/*
 * View binding for the about screen. inflate loads activity_about and passes the root to bind,
 * which looks up ten required child views by id in a fixed order. If any is missing, the first
 * absent id is turned into a NullPointerException that names the resource. Otherwise it returns a
 * holder whose root is the layout's ConstraintLayout.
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

/**
 * Immutable holder; every field is filled by bind and never null afterwards.
 */
public final class ActivityAboutBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivLogo;

  @NonNull
  public final ImageTextView tvAgreement;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final ImageTextView tvCheckUpdate;

  @NonNull
  public final ImageTextView tvContactUs;

  @NonNull
  public final ImageTextView tvFeedback;

  @NonNull
  public final ImageTextView tvPrivacy;

  @NonNull
  public final ImageTextView tvUploadLog;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Private so that instances come only from bind, which has already checked every view.
   */
  private ActivityAboutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivLogo, @NonNull ImageTextView tvAgreement,
      @NonNull TextView tvAppName, @NonNull ImageTextView tvCheckUpdate,
      @NonNull ImageTextView tvContactUs, @NonNull ImageTextView tvFeedback,
      @NonNull ImageTextView tvPrivacy, @NonNull ImageTextView tvUploadLog,
      @NonNull TextView tvVersion, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.ivLogo = ivLogo;
    this.tvAgreement = tvAgreement;
    this.tvAppName = tvAppName;
    this.tvCheckUpdate = tvCheckUpdate;
    this.tvContactUs = tvContactUs;
    this.tvFeedback = tvFeedback;
    this.tvPrivacy = tvPrivacy;
    this.tvUploadLog = tvUploadLog;
    this.tvVersion = tvVersion;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToParent false and then added by hand when
    // requested, so the parent's layout params still apply. The returned binding is the same
    // whether or not it is attached.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      ImageTextView tvAgreement = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvCheckUpdate;
      ImageTextView tvCheckUpdate = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCheckUpdate == null) {
        break missingId;
      }

      id = R.id.tvContactUs;
      ImageTextView tvContactUs = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContactUs == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      ImageTextView tvFeedback = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      ImageTextView tvPrivacy = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvUploadLog;
      ImageTextView tvUploadLog = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUploadLog == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the root must be a ConstraintLayout or the cast
      // throws ClassCastException.
      return new ActivityAboutBinding((ConstraintLayout) rootView, ivLogo, tvAgreement, tvAppName,
          tvCheckUpdate, tvContactUs, tvFeedback, tvPrivacy, tvUploadLog, tvVersion, vActionBar);
    }
    // The missing id is turned into its full resource name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
