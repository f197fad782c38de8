/*
 * Holds typed references to the views of the fragment_camera layout so callers can reach them
 * without searching the tree again. An instance comes from inflate, which builds the view tree and
 * passes its root to bind, or from bind called directly on a tree that is already inflated. bind
 * resolves each child by id in a fixed order and hands the results to the private constructor.
 * Every field is final and set once, and getRoot returns the same ConstraintLayout that bind
 * received.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.isseiaoki.simplecropview.CropImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.scanview.ImageScanVerticalView;

/**
 * The constructor is private, so every instance comes from bind, which returns one only after
 * every child lookup has succeeded.
 */
public final class FragmentCameraBinding implements ViewBinding {
  /**
   * Root of the bound tree; the same object is also exposed publicly as clytFragmentMe.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytCamera;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytCrop;

  /**
   * bind does not look this up by id; it assigns the root view itself, so this field and getRoot()
   * always refer to the same object.
   */
  @NonNull
  public final ConstraintLayout clytFragmentMe;

  @NonNull
  public final ConstraintLayout clytOcrScan;

  @NonNull
  public final AppCompatImageView ivCameraFlash;

  @NonNull
  public final AppCompatImageView ivCameraTakePhoto;

  /**
   * Typed as the third-party CropImageView, so the view with this id in the layout must be of that
   * class for bind to succeed.
   */
  @NonNull
  public final CropImageView ivCrop;

  @NonNull
  public final ImageView ivCropCancel;

  @NonNull
  public final ImageView ivCropConfirm;

  @NonNull
  public final AppCompatImageView ivGallery;

  @NonNull
  public final AppCompatImageView ivOcrScanCancel;

  @NonNull
  public final AppCompatImageView ivOcrScanOrig;

  @NonNull
  public final SurfaceView svCamera;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  @NonNull
  public final ImageScanVerticalView vOcrScan;

  /**
   * Stores each reference exactly as given and performs no checks of its own; bind is its only
   * caller and has already rejected any null argument.
   */
  private FragmentCameraBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytCamera, @NonNull ConstraintLayout clytConnectState,
      @NonNull ConstraintLayout clytCrop, @NonNull ConstraintLayout clytFragmentMe,
      @NonNull ConstraintLayout clytOcrScan, @NonNull AppCompatImageView ivCameraFlash,
      @NonNull AppCompatImageView ivCameraTakePhoto, @NonNull CropImageView ivCrop,
      @NonNull ImageView ivCropCancel, @NonNull ImageView ivCropConfirm,
      @NonNull AppCompatImageView ivGallery, @NonNull AppCompatImageView ivOcrScanCancel,
      @NonNull AppCompatImageView ivOcrScanOrig, @NonNull SurfaceView svCamera,
      @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull CommonLanguageActionBar vLangActionBar, @NonNull ImageScanVerticalView vOcrScan) {
    this.rootView = rootView;
    this.clytCamera = clytCamera;
    this.clytConnectState = clytConnectState;
    this.clytCrop = clytCrop;
    this.clytFragmentMe = clytFragmentMe;
    this.clytOcrScan = clytOcrScan;
    this.ivCameraFlash = ivCameraFlash;
    this.ivCameraTakePhoto = ivCameraTakePhoto;
    this.ivCrop = ivCrop;
    this.ivCropCancel = ivCropCancel;
    this.ivCropConfirm = ivCropConfirm;
    this.ivGallery = ivGallery;
    this.ivOcrScanCancel = ivOcrScanCancel;
    this.ivOcrScanOrig = ivOcrScanOrig;
    this.svCamera = svCamera;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.vLangActionBar = vLangActionBar;
    this.vOcrScan = vOcrScan;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root is inflated without layout params from a parent and stays
   * detached until the caller adds it.
   */
  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false for attach, so the inflated root itself is returned and handed
    // to bind, rather than the parent.
    View root = inflater.inflate(R.layout.fragment_camera, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCameraBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the exception below.
    int id;
    // Breaking out of this labelled block skips the return and falls through to the error path,
    // with id still holding the id whose lookup failed.
    missingId: {
      id = R.id.clytCamera;
      // The result is cast to the declared type by inference, so a view that has this id but
      // belongs to another class fails with ClassCastException instead of a null.
      ConstraintLayout clytCamera = ViewBindings.findChildViewById(rootView, id);
      if (clytCamera == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytCrop;
      ConstraintLayout clytCrop = ViewBindings.findChildViewById(rootView, id);
      if (clytCrop == null) {
        break missingId;
      }

      // Because the root is cast here rather than searched for, a root that is not a
      // ConstraintLayout fails with ClassCastException before the remaining lookups run.
      ConstraintLayout clytFragmentMe = (ConstraintLayout) rootView;

      id = R.id.clytOcrScan;
      ConstraintLayout clytOcrScan = ViewBindings.findChildViewById(rootView, id);
      if (clytOcrScan == null) {
        break missingId;
      }

      id = R.id.ivCameraFlash;
      AppCompatImageView ivCameraFlash = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraFlash == null) {
        break missingId;
      }

      id = R.id.ivCameraTakePhoto;
      AppCompatImageView ivCameraTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraTakePhoto == null) {
        break missingId;
      }

      id = R.id.ivCrop;
      CropImageView ivCrop = ViewBindings.findChildViewById(rootView, id);
      if (ivCrop == null) {
        break missingId;
      }

      id = R.id.ivCropCancel;
      ImageView ivCropCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivCropCancel == null) {
        break missingId;
      }

      id = R.id.ivCropConfirm;
      ImageView ivCropConfirm = ViewBindings.findChildViewById(rootView, id);
      if (ivCropConfirm == null) {
        break missingId;
      }

      id = R.id.ivGallery;
      AppCompatImageView ivGallery = ViewBindings.findChildViewById(rootView, id);
      if (ivGallery == null) {
        break missingId;
      }

      id = R.id.ivOcrScanCancel;
      AppCompatImageView ivOcrScanCancel = ViewBindings.findChildViewById(rootView, id);
      if (ivOcrScanCancel == null) {
        break missingId;
      }

      id = R.id.ivOcrScanOrig;
      AppCompatImageView ivOcrScanOrig = ViewBindings.findChildViewById(rootView, id);
      if (ivOcrScanOrig == null) {
        break missingId;
      }

      id = R.id.svCamera;
      SurfaceView svCamera = ViewBindings.findChildViewById(rootView, id);
      if (svCamera == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.id.vOcrScan;
      ImageScanVerticalView vOcrScan = ViewBindings.findChildViewById(rootView, id);
      if (vOcrScan == null) {
        break missingId;
      }

      // rootView is cast a second time for the private root field, so the root field and
      // clytFragmentMe end up as the same reference.
      return new FragmentCameraBinding((ConstraintLayout) rootView, clytCamera, clytConnectState,
          clytCrop, clytFragmentMe, clytOcrScan, ivCameraFlash, ivCameraTakePhoto, ivCrop,
          ivCropCancel, ivCropConfirm, ivGallery, ivOcrScanCancel, ivOcrScanOrig, svCamera,
          tvConnect, tvConnectInfo, vLangActionBar, vOcrScan);
    }
    // For example, if clytCamera and clytConnectState are found but clytCrop is absent, id equals
    // R.id.clytCrop here, and getResourceName yields a name of the form package:id/clytCrop for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps the @NonNull contract of bind; callers get
    // either a complete binding or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
