package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityRechargeBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final TextView tvRechargeBasic;

  @o0_2
  public final TextView tvRechargeCall;

  @o0_2
  public final TextView tvRechargeConvert;

  @o0_2
  public final TextView tvRechargeOffline;

  @o0_2
  public final TextView tvRechargeSimu;

  @o0_2
  public final CommonActionBar vTitleBar;

  private ActivityRechargeBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 TextView tvRechargeBasic, @o0_2 TextView tvRechargeCall,
      @o0_2 TextView tvRechargeConvert, @o0_2 TextView tvRechargeOffline,
      @o0_2 TextView tvRechargeSimu, @o0_2 CommonActionBar vTitleBar) {
    this.rootView = rootView;
    this.tvRechargeBasic = tvRechargeBasic;
    this.tvRechargeCall = tvRechargeCall;
    this.tvRechargeConvert = tvRechargeConvert;
    this.tvRechargeOffline = tvRechargeOffline;
    this.tvRechargeSimu = tvRechargeSimu;
    this.vTitleBar = vTitleBar;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRechargeBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRechargeBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRechargeBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.tvRechargeBasic;
      TextView tvRechargeBasic = c_2.a(rootView, R.id.tvRechargeBasic);
      if (tvRechargeBasic == null) {
        break missingId;
      }

      id = R.id.tvRechargeCall;
      TextView tvRechargeCall = c_2.a(rootView, R.id.tvRechargeCall);
      if (tvRechargeCall == null) {
        break missingId;
      }

      id = R.id.tvRechargeConvert;
      TextView tvRechargeConvert = c_2.a(rootView, R.id.tvRechargeConvert);
      if (tvRechargeConvert == null) {
        break missingId;
      }

      id = R.id.tvRechargeOffline;
      TextView tvRechargeOffline = c_2.a(rootView, R.id.tvRechargeOffline);
      if (tvRechargeOffline == null) {
        break missingId;
      }

      id = R.id.tvRechargeSimu;
      TextView tvRechargeSimu = c_2.a(rootView, R.id.tvRechargeSimu);
      if (tvRechargeSimu == null) {
        break missingId;
      }

      id = R.id.vTitleBar;
      CommonActionBar vTitleBar = c_2.a(rootView, R.id.vTitleBar);
      if (vTitleBar == null) {
        break missingId;
      }

      return new ActivityRechargeBinding((ConstraintLayout) rootView, tvRechargeBasic, tvRechargeCall, tvRechargeConvert, tvRechargeOffline, tvRechargeSimu, vTitleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
