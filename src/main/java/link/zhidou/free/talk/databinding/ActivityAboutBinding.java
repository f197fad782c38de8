package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Holds direct references to the views of activity_about. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivityAboutBinding implements b_2 {

  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final AppCompatImageView ivLogo;

  @o0_2
  public final ImageTextView tvAgreement;

  @o0_2
  public final TextView tvAppName;

  @o0_2
  public final ImageTextView tvCheckUpdate;

  @o0_2
  public final ImageTextView tvContactUs;

  @o0_2
  public final ImageTextView tvFeedback;

  @o0_2
  public final ImageTextView tvPrivacy;

  @o0_2
  public final ImageTextView tvUploadLog;

  @o0_2
  public final TextView tvVersion;

  @o0_2
  public final CommonActionBar vActionBar;

  private ActivityAboutBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 AppCompatImageView ivLogo, @o0_2 ImageTextView tvAgreement,
      @o0_2 TextView tvAppName, @o0_2 ImageTextView tvCheckUpdate,
      @o0_2 ImageTextView tvContactUs, @o0_2 ImageTextView tvFeedback,
      @o0_2 ImageTextView tvPrivacy, @o0_2 ImageTextView tvUploadLog,
      @o0_2 TextView tvVersion, @o0_2 CommonActionBar vActionBar) {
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
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityAboutBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated unattached and added by hand. This way bind receives the
   * inflated root rather than the parent. parent must be non-null when attachToParent is true.
   */
  @o0_2
  public static ActivityAboutBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the layout's ConstraintLayout root, or the cast at construction throws
   * ClassCastException.
   */
  @o0_2
  public static ActivityAboutBinding bind(@o0_2 View rootView) {
    int id;
    // Each lookup assigns id before searching. On the first missing view the block is left, and
    // the thrown message names that resource.
    missingId: {
      id = R.id.ivLogo;
      AppCompatImageView ivLogo = (AppCompatImageView) c_2.a(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.tvAgreement;
      ImageTextView tvAgreement = (ImageTextView) c_2.a(rootView, id);
      if (tvAgreement == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = (TextView) c_2.a(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tvCheckUpdate;
      ImageTextView tvCheckUpdate = (ImageTextView) c_2.a(rootView, id);
      if (tvCheckUpdate == null) {
        break missingId;
      }

      id = R.id.tvContactUs;
      ImageTextView tvContactUs = (ImageTextView) c_2.a(rootView, id);
      if (tvContactUs == null) {
        break missingId;
      }

      id = R.id.tvFeedback;
      ImageTextView tvFeedback = (ImageTextView) c_2.a(rootView, id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tvPrivacy;
      ImageTextView tvPrivacy = (ImageTextView) c_2.a(rootView, id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tvUploadLog;
      ImageTextView tvUploadLog = (ImageTextView) c_2.a(rootView, id);
      if (tvUploadLog == null) {
        break missingId;
      }

      id = R.id.tvVersion;
      TextView tvVersion = (TextView) c_2.a(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityAboutBinding((ConstraintLayout) rootView, ivLogo, tvAgreement, tvAppName,
          tvCheckUpdate, tvContactUs, tvFeedback, tvPrivacy, tvUploadLog, tvVersion, vActionBar);
    }
    // Only the first missing view is reported; views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
