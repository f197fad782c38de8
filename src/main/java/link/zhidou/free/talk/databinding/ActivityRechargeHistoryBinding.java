package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityRechargeHistoryBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final RecyclerView rvContent;

  @o0_2
  public final ImageTextView tvEmpty;

  @o0_2
  public final CommonActionBar vActionBar;

  private ActivityRechargeHistoryBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 RecyclerView rvContent, @o0_2 ImageTextView tvEmpty,
      @o0_2 CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityRechargeHistoryBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityRechargeHistoryBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_recharge_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityRechargeHistoryBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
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

      id = R.id.vActionBar;
      CommonActionBar vActionBar = c_2.a(rootView, R.id.vActionBar);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityRechargeHistoryBinding((ConstraintLayout) rootView, rvContent, tvEmpty,
          vActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
