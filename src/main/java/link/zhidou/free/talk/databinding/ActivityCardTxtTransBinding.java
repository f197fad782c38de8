/*
 * Gives typed access to the views of the activity_card_txt_trans layout, whose root is a
 * ConstraintLayout. Callers either call inflate, which builds the tree and passes its root to
 * bind, or call bind themselves on an existing tree. bind checks each required id in turn and
 * throws on the first one it cannot find, so a returned binding never has a null field.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;

public final class ActivityCardTxtTransBinding implements ViewBinding {
  /**
   * Set from the object passed to bind after a cast, so bind fails with ClassCastException if the
   * tree's root is not a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText edtOrig;

  @NonNull
  public final AppCompatImageView ivOrigDel;

  @NonNull
  public final AppCompatImageView ivOrigTts;

  @NonNull
  public final AppCompatImageView ivPerformTrans;

  @NonNull
  public final AppCompatImageView ivTransCopy;

  @NonNull
  public final AppCompatImageView ivTransTts;

  @NonNull
  public final TextView tvTransContent;

  @NonNull
  public final TextView tvTransHint;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Declared as a plain View, so the lookup accepts any view type with this id.
   */
  @NonNull
  public final View vBottomBg;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  @NonNull
  public final View vTopBg;

  /**
   * Only bind calls this, after its null checks; the argument order must match the return
   * statement in bind.
   */
  private ActivityCardTxtTransBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText edtOrig, @NonNull AppCompatImageView ivOrigDel,
      @NonNull AppCompatImageView ivOrigTts, @NonNull AppCompatImageView ivPerformTrans,
      @NonNull AppCompatImageView ivTransCopy, @NonNull AppCompatImageView ivTransTts,
      @NonNull TextView tvTransContent, @NonNull TextView tvTransHint,
      @NonNull CommonActionBar vActionBar, @NonNull View vBottomBg,
      @NonNull CommonLanguageActionBar vLangActionBar, @NonNull View vTopBg) {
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
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardTxtTransBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes are not applied, so the caller has to
    // supply layout params when placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardTxtTransBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than the parent, which is
    // what bind needs; a non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.activity_card_txt_trans, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent must only be true when a non-null parent is
      // given.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardTxtTransBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block with id naming the missing view; on success the
    // method leaves through the return inside it.
    missingId: {
      id = R.id.edtOrig;
      // The generic lookup casts its result to AppCompatEditText on assignment, so a view of
      // another type under this id throws ClassCastException rather than being reported missing.
      AppCompatEditText edtOrig = ViewBindings.findChildViewById(rootView, id);
      if (edtOrig == null) {
        break missingId;
      }

      id = R.id.ivOrigDel;
      // Example: if edtOrig is found but ivOrigDel is not, the block is left here with id set to
      // R.id.ivOrigDel, and the remaining lookups are skipped.
      AppCompatImageView ivOrigDel = ViewBindings.findChildViewById(rootView, id);
      if (ivOrigDel == null) {
        break missingId;
      }

      id = R.id.ivOrigTts;
      AppCompatImageView ivOrigTts = ViewBindings.findChildViewById(rootView, id);
      if (ivOrigTts == null) {
        break missingId;
      }

      id = R.id.ivPerformTrans;
      AppCompatImageView ivPerformTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivPerformTrans == null) {
        break missingId;
      }

      id = R.id.ivTransCopy;
      AppCompatImageView ivTransCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivTransCopy == null) {
        break missingId;
      }

      id = R.id.ivTransTts;
      AppCompatImageView ivTransTts = ViewBindings.findChildViewById(rootView, id);
      if (ivTransTts == null) {
        break missingId;
      }

      id = R.id.tvTransContent;
      TextView tvTransContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTransContent == null) {
        break missingId;
      }

      id = R.id.tvTransHint;
      TextView tvTransHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTransHint == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBottomBg;
      View vBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBg == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      id = R.id.vTopBg;
      View vTopBg = ViewBindings.findChildViewById(rootView, id);
      if (vTopBg == null) {
        break missingId;
      }

      return new ActivityCardTxtTransBinding((ConstraintLayout) rootView, edtOrig, ivOrigDel,
          ivOrigTts, ivPerformTrans, ivTransCopy, ivTransTts, tvTransContent, tvTransHint,
          vActionBar, vBottomBg, vLangActionBar, vTopBg);
    }
    // id still holds the failed lookup and is converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
