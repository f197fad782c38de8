package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Holds direct references to the views of activity_all_temple; binding fails on the first required
 * view that is absent.
 */
public final class ActivityAllTempleBinding implements b_2 {

  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final ConstraintLayout main;

  @o0_2
  public final RecyclerView tabRv;

  @o0_2
  public final RecyclerView templateRv;

  @o0_2
  public final ImageTextView tvEmpty;

  @o0_2
  public final AppCompatButton usedTemplateBt;

  @o0_2
  public final CommonActionBar vActionBar;

  private ActivityAllTempleBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 ConstraintLayout main, @o0_2 RecyclerView tabRv,
      @o0_2 RecyclerView templateRv, @o0_2 ImageTextView tvEmpty,
      @o0_2 AppCompatButton usedTemplateBt, @o0_2 CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.main = main;
    this.tabRv = tabRv;
    this.templateRv = templateRv;
    this.tvEmpty = tvEmpty;
    this.usedTemplateBt = usedTemplateBt;
    this.vActionBar = vActionBar;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityAllTempleBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached and adds the view by hand, so the binding always wraps the inflated root.
   * parent must be non-null when attachToParent is true.
   */
  @o0_2
  public static ActivityAllTempleBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_all_temple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityAllTempleBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      // main is the root itself, not a looked-up child, so it can never trigger the missing-view
      // error. The cast requires a ConstraintLayout root.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tab_rv;
      RecyclerView tabRv = (RecyclerView) c_2.a(rootView, id);
      if (tabRv == null) {
        break missingId;
      }

      id = R.id.template_rv;
      RecyclerView templateRv = (RecyclerView) c_2.a(rootView, id);
      if (templateRv == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = (ImageTextView) c_2.a(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.usedTemplateBt;
      AppCompatButton usedTemplateBt = (AppCompatButton) c_2.a(rootView, id);
      if (usedTemplateBt == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityAllTempleBinding((ConstraintLayout) rootView, main, tabRv, templateRv,
          tvEmpty, usedTemplateBt, vActionBar);
    }
    // id still holds the resource whose lookup failed, so the message names the first absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
