/*
 * Binds the activity_feedback layout to seventeen typed child views. These include three edit
 * fields with their labels, an attachment RecyclerView, a submit Button, a character-count text, a
 * loading container with its ProgressBar, a permission-prompt ConstraintLayout, two marquee texts
 * and the action bar. Both inflate overloads end in bind. bind resolves every child in one fixed
 * order, exits at the first missing id, and throws with that id's resource name. Only when all
 * seventeen are found does it build the binding, so every public field is non-null on any
 * instance.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.MarqueeTextView;

public final class ActivityFeedbackBinding implements ViewBinding {
  /**
   * The outer ConstraintLayout; it is a separate view from clytPermissionPrompt, which is a
   * ConstraintLayout child inside it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView attachmentLabel;

  @NonNull
  public final ConstraintLayout clytPermissionPrompt;

  @NonNull
  public final AppCompatTextView emailLabel;

  @NonNull
  public final AppCompatEditText etEmail;

  @NonNull
  public final AppCompatEditText etFeedback;

  @NonNull
  public final AppCompatEditText etPhone;

  @NonNull
  public final AppCompatTextView feedbackLabel;

  @NonNull
  public final ImageView ivClose;

  /**
   * The loading container and its ProgressBar are bound separately, so one can be shown or hidden
   * without the other.
   */
  @NonNull
  public final LinearLayout llytLoading;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final AppCompatTextView phoneLabel;

  @NonNull
  public final RecyclerView rvAttachment;

  @NonNull
  public final Button submit;

  @NonNull
  public final AppCompatTextView tvCount;

  @NonNull
  public final MarqueeTextView tvDescription;

  @NonNull
  public final MarqueeTextView tvUsage;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * The argument order matches the field order and bind's lookup order. Several neighbours share a
   * type, such as three AppCompatEditText fields and two MarqueeTextView fields. Swapping two of
   * these would still compile but would bind the wrong views.
   */
  private ActivityFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView attachmentLabel,
      @NonNull ConstraintLayout clytPermissionPrompt, @NonNull AppCompatTextView emailLabel,
      @NonNull AppCompatEditText etEmail, @NonNull AppCompatEditText etFeedback,
      @NonNull AppCompatEditText etPhone, @NonNull AppCompatTextView feedbackLabel,
      @NonNull ImageView ivClose, @NonNull LinearLayout llytLoading, @NonNull ProgressBar pbLoading,
      @NonNull AppCompatTextView phoneLabel, @NonNull RecyclerView rvAttachment,
      @NonNull Button submit, @NonNull AppCompatTextView tvCount,
      @NonNull MarqueeTextView tvDescription, @NonNull MarqueeTextView tvUsage,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.attachmentLabel = attachmentLabel;
    this.clytPermissionPrompt = clytPermissionPrompt;
    this.emailLabel = emailLabel;
    this.etEmail = etEmail;
    this.etFeedback = etFeedback;
    this.etPhone = etPhone;
    this.feedbackLabel = feedbackLabel;
    this.ivClose = ivClose;
    this.llytLoading = llytLoading;
    this.pbLoading = pbLoading;
    this.phoneLabel = phoneLabel;
    this.rvAttachment = rvAttachment;
    this.submit = submit;
    this.tvCount = tvCount;
    this.tvDescription = tvDescription;
    this.tvUsage = tvUsage;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root's layout_ attributes are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; false keeps the view detached until the
    // optional addView below.
    View root = inflater.inflate(R.layout.activity_feedback, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedbackBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      // Snake_case ids map to camelCase fields, so attachment_label fills attachmentLabel;
      // renaming an id in the layout changes which R.id constant must appear here.
      id = R.id.attachment_label;
      AppCompatTextView attachmentLabel = ViewBindings.findChildViewById(rootView, id);
      if (attachmentLabel == null) {
        break missingId;
      }

      id = R.id.clytPermissionPrompt;
      ConstraintLayout clytPermissionPrompt = ViewBindings.findChildViewById(rootView, id);
      if (clytPermissionPrompt == null) {
        break missingId;
      }

      id = R.id.email_label;
      AppCompatTextView emailLabel = ViewBindings.findChildViewById(rootView, id);
      if (emailLabel == null) {
        break missingId;
      }

      id = R.id.et_email;
      AppCompatEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_feedback;
      AppCompatEditText etFeedback = ViewBindings.findChildViewById(rootView, id);
      if (etFeedback == null) {
        break missingId;
      }

      // Example: if et_phone is missing after the six earlier lookups succeed, id is set to
      // R.id.et_phone, the block exits, and feedback_label through vActionBar are never looked up.
      id = R.id.et_phone;
      AppCompatEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.feedback_label;
      AppCompatTextView feedbackLabel = ViewBindings.findChildViewById(rootView, id);
      if (feedbackLabel == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.llyt_loading;
      LinearLayout llytLoading = ViewBindings.findChildViewById(rootView, id);
      if (llytLoading == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.phone_label;
      AppCompatTextView phoneLabel = ViewBindings.findChildViewById(rootView, id);
      if (phoneLabel == null) {
        break missingId;
      }

      id = R.id.rv_attachment;
      RecyclerView rvAttachment = ViewBindings.findChildViewById(rootView, id);
      if (rvAttachment == null) {
        break missingId;
      }

      // The field name submit matches the id submit directly, since the id has no underscore to
      // convert.
      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // tvDescription and tvUsage are both MarqueeTextView, so keeping each id paired with its own
      // variable is what keeps them apart.
      id = R.id.tvDescription;
      MarqueeTextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tvUsage;
      MarqueeTextView tvUsage = ViewBindings.findChildViewById(rootView, id);
      if (tvUsage == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the feedback layout's root is not a ConstraintLayout.
      return new ActivityFeedbackBinding((ConstraintLayout) rootView, attachmentLabel,
          clytPermissionPrompt, emailLabel, etEmail, etFeedback, etPhone, feedbackLabel, ivClose,
          llytLoading, pbLoading, phoneLabel, rvAttachment, submit, tvCount, tvDescription, tvUsage,
          vActionBar);
    }
    // The message carries the full package:type/entry name, such as one ending in id/et_phone, so
    // the failing child can be found in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
