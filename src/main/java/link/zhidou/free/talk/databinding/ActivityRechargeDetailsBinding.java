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

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityRechargeDetailsBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout clytExportQrCode;

  @o0_2
  public final ConstraintLayout clytLoading;

  @o0_2
  public final FloatingActionButton floatingActionButtonTop;

  @o0_2
  public final AppCompatImageView ivBack;

  @o0_2
  public final AppCompatImageView ivExport;

  @o0_2
  public final AppCompatImageView ivQrCode;

  @o0_2
  public final LinearLayout llytBack;

  @o0_2
  public final RecyclerView rvContent;

  @o0_2
  public final ImageTextView tvEmpty;

  @o0_2
  public final TextView tvQrCode;

  @o0_2
  public final TextView tvTitle;

  private ActivityRechargeDetailsBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ConstraintLayout clytExportQrCode, @o0_2 ConstraintLayout clytLoading,
      @o0_2 FloatingActionButton floatingActionButtonTop, @o0_2 AppCompatImageView ivBack,
      @o0_2 AppCompatImageView ivExport, @o0_2 AppCompatImageView ivQrCode,
      @o0_2 LinearLayout llytBack, @o0_2 RecyclerView rvContent,
      @o0_2 ImageTextView tvEmpty, @o0_2 TextView tvQrCode, @o0_2 TextView tvTitle) {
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
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRechargeDetailsBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRechargeDetailsBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_recharge_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRechargeDetailsBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.clytExportQrCode;
      ConstraintLayout clytExportQrCode = c_2.a(rootView, R.id.clytExportQrCode);
      if (clytExportQrCode == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = c_2.a(rootView, R.id.clytLoading);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.floatingActionButtonTop;
      FloatingActionButton floatingActionButtonTop = c_2.a(rootView, R.id.floatingActionButtonTop);
      if (floatingActionButtonTop == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = c_2.a(rootView, R.id.ivBack);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivExport;
      AppCompatImageView ivExport = c_2.a(rootView, R.id.ivExport);
      if (ivExport == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      AppCompatImageView ivQrCode = c_2.a(rootView, R.id.ivQrCode);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.llytBack;
      LinearLayout llytBack = c_2.a(rootView, R.id.llytBack);
      if (llytBack == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = c_2.a(rootView, R.id.rvContent);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = c_2.a(rootView, R.id.tvEmpty);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tvQrCode;
      TextView tvQrCode = c_2.a(rootView, R.id.tvQrCode);
      if (tvQrCode == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = c_2.a(rootView, R.id.tvTitle);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityRechargeDetailsBinding((ConstraintLayout) rootView, clytExportQrCode,
          clytLoading, floatingActionButtonTop, ivBack, ivExport, ivQrCode, llytBack, rvContent,
          tvEmpty, tvQrCode, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
