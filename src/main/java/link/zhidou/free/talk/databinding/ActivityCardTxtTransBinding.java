package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import f4.b_2;
import f4.c_2;

import j.o0_2;
import j.q0_2;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;

/**
 * Holds the views of one inflated layout. Every field is non-null, because bind throws rather than
 * building an instance with a missing view.
 */
public final class ActivityCardTxtTransBinding implements b_2 {
  @o0_2
  private final ConstraintLayout rootView;

  @o0_2
  public final AppCompatEditText edtOrig;

  @o0_2
  public final AppCompatImageView ivOrigDel;

  @o0_2
  public final AppCompatImageView ivOrigTts;

  @o0_2
  public final AppCompatImageView ivPerformTrans;

  @o0_2
  public final AppCompatImageView ivTransCopy;

  @o0_2
  public final AppCompatImageView ivTransTts;

  @o0_2
  public final TextView tvTransContent;

  @o0_2
  public final TextView tvTransHint;

  @o0_2
  public final CommonActionBar vActionBar;

  @o0_2
  public final View vBottomBg;

  @o0_2
  public final CommonLanguageActionBar vLangActionBar;

  @o0_2
  public final View vTopBg;

  /**
   * Private, so bind is the only way to construct an instance. Six parameters share
   * AppCompatImageView, so keep this order in step with the call in bind.
   */
  private ActivityCardTxtTransBinding(@o0_2 ConstraintLayout rootView,
      @o0_2 AppCompatEditText edtOrig, @o0_2 AppCompatImageView ivOrigDel,
      @o0_2 AppCompatImageView ivOrigTts, @o0_2 AppCompatImageView ivPerformTrans,
      @o0_2 AppCompatImageView ivTransCopy, @o0_2 AppCompatImageView ivTransTts,
      @o0_2 TextView tvTransContent, @o0_2 TextView tvTransHint,
      @o0_2 CommonActionBar vActionBar, @o0_2 View vBottomBg,
      @o0_2 CommonLanguageActionBar vLangActionBar, @o0_2 View vTopBg) {
    this.rootView = rootView;
    this.edtOrig = edtOrig;
    this.ivOrigDel = ivOrigDel;
    this.ivOrigTts = ivOrigTts;
    this.ivPerformTrans = ivPerformTrans;
    this.ivTransCopy = ivTransCopy;
    this.ivTransTts = ivTransTts;
    this.tvTransContent = tvTransContent;
    this.tvTransHint = tvTransHint;
    this.vActionBar = vActionBar;
    this.vBottomBg = vBottomBg;
    this.vLangActionBar = vLangActionBar;
    this.vTopBg = vTopBg;
  }

  @Override
  @o0_2
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ActivityCardTxtTransBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ActivityCardTxtTransBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added, so root is always the layout's own top
    // view that bind expects.
    View root = inflater.inflate(R.layout.activity_card_txt_trans, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ActivityCardTxtTransBinding bind(@o0_2 View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // The lookups run in order, and the first null leaves the block. Only that id is reported, and
    // the views after it are not checked.
    missingId: {
      id = R.id.edtOrig;
      AppCompatEditText edtOrig = c_2.a(rootView, id);
      if (edtOrig == null) {
        break missingId;
      }

      id = R.id.ivOrigDel;
      AppCompatImageView ivOrigDel = c_2.a(rootView, id);
      if (ivOrigDel == null) {
        break missingId;
      }

      id = R.id.ivOrigTts;
      AppCompatImageView ivOrigTts = c_2.a(rootView, id);
      if (ivOrigTts == null) {
        break missingId;
      }

      id = R.id.ivPerformTrans;
      AppCompatImageView ivPerformTrans = c_2.a(rootView, id);
      if (ivPerformTrans == null) {
        break missingId;
      }

      id = R.id.ivTransCopy;
      AppCompatImageView ivTransCopy = c_2.a(rootView, id);
      if (ivTransCopy == null) {
        break missingId;
      }

      id = R.id.ivTransTts;
      AppCompatImageView ivTransTts = c_2.a(rootView, id);
      if (ivTransTts == null) {
        break missingId;
      }

      id = R.id.tvTransContent;
      TextView tvTransContent = c_2.a(rootView, id);
      if (tvTransContent == null) {
        break missingId;
      }

      id = R.id.tvTransHint;
      TextView tvTransHint = c_2.a(rootView, id);
      if (tvTransHint == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = c_2.a(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBottomBg;
      View vBottomBg = c_2.a(rootView, id);
      if (vBottomBg == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = c_2.a(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.id.vTopBg;
      View vTopBg = c_2.a(rootView, id);
      if (vTopBg == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException. It runs only
      // after all twelve lookups have succeeded.
      return new ActivityCardTxtTransBinding((ConstraintLayout) rootView, edtOrig, ivOrigDel,
          ivOrigTts, ivPerformTrans, ivTransCopy, ivTransTts, tvTransContent, tvTransHint,
          vActionBar, vBottomBg, vLangActionBar, vTopBg);
    }
    // Here id names the view that failed. getResourceName throws Resources.NotFoundException for
    // an id with no resource entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
