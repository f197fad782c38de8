package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;

public final class ActivityRechargeDetailsItemBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout clytContent;

  @o0_2
  public final ConstraintLayout clytOpt;

  @o0_2
  public final ImageView ivOptCancel;

  @o0_2
  public final ImageView ivOptClear;

  @o0_2
  public final ImageView ivOptDelete;

  @o0_2
  public final TextView tvAccount;

  @o0_2
  public final TextView tvDate;

  @o0_2
  public final TextView tvName;

  @o0_2
  public final TextView tvPaymentMethod;

  @o0_2
  public final TextView tvPrice;

  private ActivityRechargeDetailsItemBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ConstraintLayout clytContent, @o0_2 ConstraintLayout clytOpt,
      @o0_2 ImageView ivOptCancel, @o0_2 ImageView ivOptClear, @o0_2 ImageView ivOptDelete,
      @o0_2 TextView tvAccount, @o0_2 TextView tvDate, @o0_2 TextView tvName,
      @o0_2 TextView tvPaymentMethod, @o0_2 TextView tvPrice) {
    this.rootView = rootView;
    this.clytContent = clytContent;
    this.clytOpt = clytOpt;
    this.ivOptCancel = ivOptCancel;
    this.ivOptClear = ivOptClear;
    this.ivOptDelete = ivOptDelete;
    this.tvAccount = tvAccount;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvPrice = tvPrice;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRechargeDetailsItemBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRechargeDetailsItemBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_recharge_details_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRechargeDetailsItemBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.clytContent;
      ConstraintLayout clytContent = c_2.a(rootView, R.id.clytContent);
      if (clytContent == null) {
        break missingId;
      }

      id = R.id.clytOpt;
      ConstraintLayout clytOpt = c_2.a(rootView, R.id.clytOpt);
      if (clytOpt == null) {
        break missingId;
      }

      id = R.id.ivOptCancel;
      ImageView ivOptCancel = c_2.a(rootView, R.id.ivOptCancel);
      if (ivOptCancel == null) {
        break missingId;
      }

      id = R.id.ivOptClear;
      ImageView ivOptClear = c_2.a(rootView, R.id.ivOptClear);
      if (ivOptClear == null) {
        break missingId;
      }

      id = R.id.ivOptDelete;
      ImageView ivOptDelete = c_2.a(rootView, R.id.ivOptDelete);
      if (ivOptDelete == null) {
        break missingId;
      }

      id = R.id.tvAccount;
      TextView tvAccount = c_2.a(rootView, R.id.tvAccount);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = c_2.a(rootView, R.id.tvDate);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = c_2.a(rootView, R.id.tvName);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = c_2.a(rootView, R.id.tvPaymentMethod);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = c_2.a(rootView, R.id.tvPrice);
      if (tvPrice == null) {
        break missingId;
      }

      return new ActivityRechargeDetailsItemBinding((ConstraintLayout) rootView, clytContent,
          clytOpt, ivOptCancel, ivOptClear, ivOptDelete, tvAccount, tvDate, tvName, tvPaymentMethod,
          tvPrice);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
