/*
 * Binds the activity_recharge_details layout, which has a ConstraintLayout root, to eleven typed
 * child views. These include a RecyclerView, a FloatingActionButton, an ImageTextView and several
 * nested ConstraintLayouts. The inflate overloads create the view tree and hand its root to bind.
 * bind searches for every required child in a fixed sequence and constructs the binding only when
 * all of them are present. Otherwise it converts the first failing ID into a readable resource
 * name and throws a NullPointerException, so callers never see a partly filled binding.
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

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Every field is final and assigned once from bind's verified lookups, so no null checks are
 * needed on them.
 */
public final class ActivityRechargeDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytExportQrCode;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final FloatingActionButton floatingActionButtonTop;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivExport;

  @NonNull
  public final AppCompatImageView ivQrCode;

  @NonNull
  public final LinearLayout llytBack;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final TextView tvQrCode;

  @NonNull
  public final TextView tvTitle;

  private ActivityRechargeDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytExportQrCode, @NonNull ConstraintLayout clytLoading,
      @NonNull FloatingActionButton floatingActionButtonTop, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivExport, @NonNull AppCompatImageView ivQrCode,
      @NonNull LinearLayout llytBack, @NonNull RecyclerView rvContent,
      @NonNull ImageTextView tvEmpty, @NonNull TextView tvQrCode, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytExportQrCode = clytExportQrCode;
    this.clytLoading = clytLoading;
    this.floatingActionButtonTop = floatingActionButtonTop;
    this.ivBack = ivBack;
    this.ivExport = ivExport;
    this.ivQrCode = ivQrCode;
    this.llytBack = llytBack;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.tvQrCode = tvQrCode;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRechargeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller is responsible for placing getRoot() in the window
    // or a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRechargeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the inflated ConstraintLayout rather than
    // parent. parent, if non-null, still shapes the layout params taken from the XML.
    View root = inflater.inflate(R.layout.activity_recharge_details, parent, false);
    if (attachToParent) {
      // Dereferences parent, so callers passing true must also pass a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRechargeDetailsBinding bind(@NonNull View rootView) {
    // Tracks the ID of the lookup in progress. The value left here after a break identifies the
    // failure.
    int id;
    // A break from this labeled block jumps straight past the constructor call to the throw below.
    missingId: {
      // The lookup order matters: if several views are absent, only the earliest in this sequence
      // is reported. For example, with both ivExport and tvTitle missing, the exception names
      // ivExport.
      id = R.id.clytExportQrCode;
      ConstraintLayout clytExportQrCode = ViewBindings.findChildViewById(rootView, R.id.clytExportQrCode);
      if (clytExportQrCode == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, R.id.clytLoading);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = ViewBindings.findChildViewById(rootView, R.id.floatingActionButtonTop);
      if (floatingActionButtonTop == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = ViewBindings.findChildViewById(rootView, R.id.ivExport);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      AppCompatImageView ivQrCode = ViewBindings.findChildViewById(rootView, R.id.ivQrCode);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = ViewBindings.findChildViewById(rootView, R.id.llytBack);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, R.id.rvContent);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, R.id.tvEmpty);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      TextView tvQrCode = ViewBindings.findChildViewById(rootView, R.id.tvQrCode);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      // All eleven children are known to be non-null here. The cast still requires the root view
      // itself to be a ConstraintLayout, or ClassCastException is thrown.
      return new ActivityRechargeDetailsBinding((ConstraintLayout) rootView, clytExportQrCode,
          clytLoading, floatingActionButtonTop, ivBack, ivExport, ivQrCode, llytBack, rvContent,
          tvEmpty, tvQrCode, tvTitle);
    }
    // getResourceName expands the integer ID to its "package:type/entry" form, so the message
    // names the view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
