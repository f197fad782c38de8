/*
 * Binds the camera-history screen layout to typed fields. The layout mixes containers, image
 * views, a zoomable image, a result list, scroll panes and text labels. inflate hands the new root
 * to bind, which walks fifteen ids in a fixed order and stops at the first one not found, so every
 * constructed instance has all fields set. The fields are final and assigned once in the private
 * constructor, so a binding never changes what it points to; inflating again gives a new instance.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.ortiz.touchview.TouchImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityCameraHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final ConstraintLayout clytResult;

  @NonNull
  public final ConstraintLayout clytResultTxt;

  @NonNull
  public final ConstraintLayout clytTitle;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivDelete;

  /**
   * Typed as the library's TouchImageView, so callers reach its zoom methods without a cast.
   */
  @NonNull
  public final TouchImageView ivResultImg;

  @NonNull
  public final RecyclerView rvResult;

  @NonNull
  public final ScrollView svOrig;

  @NonNull
  public final ScrollView svTrans;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final TextView tvModeImg;

  @NonNull
  public final TextView tvModeTxt;

  @NonNull
  public final TextView tvOrig;

  @NonNull
  public final TextView tvTrans;

  /**
   * Private, so an instance can only come from bind, either directly or through inflate, and bind
   * passes only views it has found.
   */
  private ActivityCameraHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytLoading, @NonNull ConstraintLayout clytResult,
      @NonNull ConstraintLayout clytResultTxt, @NonNull ConstraintLayout clytTitle,
      @NonNull AppCompatImageView ivBack, @NonNull AppCompatImageView ivDelete,
      @NonNull TouchImageView ivResultImg, @NonNull RecyclerView rvResult,
      @NonNull ScrollView svOrig, @NonNull ScrollView svTrans, @NonNull ImageTextView tvEmpty,
      @NonNull TextView tvModeImg, @NonNull TextView tvModeTxt, @NonNull TextView tvOrig,
      @NonNull TextView tvTrans) {
    this.rootView = rootView;
    this.clytLoading = clytLoading;
    this.clytResult = clytResult;
    this.clytResultTxt = clytResultTxt;
    this.clytTitle = clytTitle;
    this.ivBack = ivBack;
    this.ivDelete = ivDelete;
    this.ivResultImg = ivResultImg;
    this.rvResult = rvResult;
    this.svOrig = svOrig;
    this.svTrans = svTrans;
    this.tvEmpty = tvEmpty;
    this.tvModeImg = tvModeImg;
    this.tvModeTxt = tvModeTxt;
    this.tvOrig = tvOrig;
    this.tvTrans = tvTrans;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the root gets the parent's layout params.
    // Attaching, if requested, is a separate addView, which throws when parent is null.
    View root = inflater.inflate(R.layout.activity_camera_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraHistoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Found views stay in locals until all fifteen lookups succeed. A missing id after several
    // hits discards the earlier lookups and throws, so no partly filled binding is returned.
    missingId: {
      // Each step stores the id before looking it up, so at a break the variable names exactly the
      // view that failed. For example, a layout without ivDelete passes clytLoading through ivBack
      // and then reports ivDelete.
      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.clytResult;
      ConstraintLayout clytResult = ViewBindings.findChildViewById(rootView, id);
      if (clytResult == null) {
        break missingId;
      }

      id = R.id.clytResultTxt;
      ConstraintLayout clytResultTxt = ViewBindings.findChildViewById(rootView, id);
      if (clytResultTxt == null) {
        break missingId;
      }

      id = R.id.clytTitle;
      ConstraintLayout clytTitle = ViewBindings.findChildViewById(rootView, id);
      if (clytTitle == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivDelete;
      AppCompatImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.ivResultImg;
      TouchImageView ivResultImg = ViewBindings.findChildViewById(rootView, id);
      if (ivResultImg == null) {
        break missingId;
      }

      id = R.id.rvResult;
      RecyclerView rvResult = ViewBindings.findChildViewById(rootView, id);
      if (rvResult == null) {
        break missingId;
      }

      id = R.id.svOrig;
      ScrollView svOrig = ViewBindings.findChildViewById(rootView, id);
      if (svOrig == null) {
        break missingId;
      }

      id = R.id.svTrans;
      ScrollView svTrans = ViewBindings.findChildViewById(rootView, id);
      if (svTrans == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvModeImg;
      TextView tvModeImg = ViewBindings.findChildViewById(rootView, id);
      if (tvModeImg == null) {
        break missingId;
      }

      id = R.id.tvModeTxt;
      TextView tvModeTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvModeTxt == null) {
        break missingId;
      }

      id = R.id.tvOrig;
      TextView tvOrig = ViewBindings.findChildViewById(rootView, id);
      if (tvOrig == null) {
        break missingId;
      }

      id = R.id.tvTrans;
      TextView tvTrans = ViewBindings.findChildViewById(rootView, id);
      if (tvTrans == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout. A layout whose root is another type fails here with a
      // ClassCastException, not with the missing-view message.
      return new ActivityCameraHistoryBinding((ConstraintLayout) rootView, clytLoading, clytResult,
          clytResultTxt, clytTitle, ivBack, ivDelete, ivResultImg, rvResult, svOrig, svTrans,
          tvEmpty, tvModeImg, tvModeTxt, tvOrig, tvTrans);
    }
    // The NullPointerException message ends with the name from getResourceName, in
    // package:type/entry form, rather than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
