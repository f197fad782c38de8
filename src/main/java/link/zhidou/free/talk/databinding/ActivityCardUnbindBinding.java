package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Holds the views of one inflated layout. All fields are non-null once bind returns.
 */
public final class ActivityCardUnbindBinding implements b_2 {
  @o0_2
  private final LinearLayout rootView;

  @o0_2
  public final TextView tvAccount;

  @o0_2
  public final TextView tvUnbind;

  @o0_2
  public final CommonActionBar vActionBar;

  private ActivityCardUnbindBinding(@o0_2 LinearLayout rootView, @o0_2 TextView tvAccount,
      @o0_2 TextView tvUnbind, @o0_2 CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.tvUnbind = tvUnbind;
    this.vActionBar = vActionBar;
  }

  @Override
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityCardUnbindBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityCardUnbindBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added, so bind always receives the layout's own
    // root.
    View root = inflater.inflate(R.layout.activity_card_unbind, parent, false);
    // If attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityCardUnbindBinding bind(@o0_2 View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // The first null lookup leaves the block, and the view that failed is reported by its id.
    missingId: {
      id = R.id.tvAccount;
      TextView tvAccount = c_2.a(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvUnbind;
      TextView tvUnbind = c_2.a(rootView, id);
      if (tvUnbind == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new ActivityCardUnbindBinding((LinearLayout) rootView, tvAccount, tvUnbind, vActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
