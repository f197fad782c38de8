/*
 * Holds typed references to the views of the fragment_card_cross_app layout: a text field, several
 * image views, six switches and two action bars. inflate builds the view tree from the layout and
 * passes its root to bind. bind can also be called directly on a tree that is already inflated.
 * bind looks up each child by id in a fixed order and passes the results, together with the root,
 * to the private constructor. The fields are final and never reassigned, so a binding always
 * refers to the tree it was created from.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;

/**
 * Instances are created only inside bind, after all eighteen child lookups have returned non-null
 * views.
 */
public final class FragmentCardCrossAppBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clSource;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final AppCompatEditText edtSource;

  @NonNull
  public final AppCompatImageView ivEdtInnerCamera;

  @NonNull
  public final AppCompatImageView ivEdtInnerCopy;

  @NonNull
  public final AppCompatImageView ivEdtInnerDel;

  @NonNull
  public final AppCompatImageView ivEdtInnerHorn;

  @NonNull
  public final AppCompatImageView ivEdtInnerTrans;

  @NonNull
  public final SwitchCompat swAutoTrans;

  @NonNull
  public final SwitchCompat swEnableCrossApp;

  @NonNull
  public final SwitchCompat swShowFloat;

  @NonNull
  public final SwitchCompat swShowTransOnly;

  @NonNull
  public final SwitchCompat swTrans;

  @NonNull
  public final SwitchCompat swTts;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * Declared as a plain View, so any view class carrying this id satisfies the lookup and no cast
   * to a narrower type can fail.
   */
  @NonNull
  public final View vEdtInnerMic;

  @NonNull
  public final CommonLanguageActionBar vLangActionBar;

  /**
   * Assigns each argument to its field without validation; correctness depends on bind having
   * already rejected any null view.
   */
  private FragmentCardCrossAppBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSource, @NonNull ConstraintLayout clView,
      @NonNull AppCompatEditText edtSource, @NonNull AppCompatImageView ivEdtInnerCamera,
      @NonNull AppCompatImageView ivEdtInnerCopy, @NonNull AppCompatImageView ivEdtInnerDel,
      @NonNull AppCompatImageView ivEdtInnerHorn, @NonNull AppCompatImageView ivEdtInnerTrans,
      @NonNull SwitchCompat swAutoTrans, @NonNull SwitchCompat swEnableCrossApp,
      @NonNull SwitchCompat swShowFloat, @NonNull SwitchCompat swShowTransOnly,
      @NonNull SwitchCompat swTrans, @NonNull SwitchCompat swTts,
      @NonNull CommonActionBar vActionBar, @NonNull View vEdtInnerMic,
      @NonNull CommonLanguageActionBar vLangActionBar) {
    this.rootView = rootView;
    this.clSource = clSource;
    this.clView = clView;
    this.edtSource = edtSource;
    this.ivEdtInnerCamera = ivEdtInnerCamera;
    this.ivEdtInnerCopy = ivEdtInnerCopy;
    this.ivEdtInnerDel = ivEdtInnerDel;
    this.ivEdtInnerHorn = ivEdtInnerHorn;
    this.ivEdtInnerTrans = ivEdtInnerTrans;
    this.swAutoTrans = swAutoTrans;
    this.swEnableCrossApp = swEnableCrossApp;
    this.swShowFloat = swShowFloat;
    this.swShowTransOnly = swShowTransOnly;
    this.swTrans = swTrans;
    this.swTts = swTts;
    this.vActionBar = vActionBar;
    this.vEdtInnerMic = vEdtInnerMic;
    this.vLangActionBar = vLangActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root object that bind was given, cast to ConstraintLayout.
    return rootView;
  }

  @NonNull
  public static FragmentCardCrossAppBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and stays detached; the caller
    // must add it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardCrossAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation passes false for attach, so the inflated root itself is returned for binding;
    // attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_card_cross_app, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardCrossAppBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends in the exception below.
    int id;
    // Any break from this block jumps past the return to the error path, leaving id set to the id
    // whose lookup came back null.
    missingId: {
      id = R.id.clSource;
      ConstraintLayout clSource = ViewBindings.findChildViewById(rootView, id);
      if (clSource == null) {
        break missingId;
      }

      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.edtSource;
      // The lookup's generic result is cast to the declared type, so a view with this id that is
      // not an AppCompatEditText fails with ClassCastException, not a null.
      AppCompatEditText edtSource = ViewBindings.findChildViewById(rootView, id);
      if (edtSource == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerCamera;
      AppCompatImageView ivEdtInnerCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerCamera == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerCopy;
      AppCompatImageView ivEdtInnerCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerCopy == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerDel;
      AppCompatImageView ivEdtInnerDel = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerDel == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerHorn;
      AppCompatImageView ivEdtInnerHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerHorn == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerTrans;
      AppCompatImageView ivEdtInnerTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerTrans == null) {
        break missingId;
      }

      id = R.id.swAutoTrans;
      SwitchCompat swAutoTrans = ViewBindings.findChildViewById(rootView, id);
      if (swAutoTrans == null) {
        break missingId;
      }

      id = R.id.swEnableCrossApp;
      SwitchCompat swEnableCrossApp = ViewBindings.findChildViewById(rootView, id);
      if (swEnableCrossApp == null) {
        break missingId;
      }

      id = R.id.swShowFloat;
      SwitchCompat swShowFloat = ViewBindings.findChildViewById(rootView, id);
      if (swShowFloat == null) {
        break missingId;
      }

      id = R.id.swShowTransOnly;
      SwitchCompat swShowTransOnly = ViewBindings.findChildViewById(rootView, id);
      if (swShowTransOnly == null) {
        break missingId;
      }

      id = R.id.swTrans;
      SwitchCompat swTrans = ViewBindings.findChildViewById(rootView, id);
      if (swTrans == null) {
        break missingId;
      }

      id = R.id.swTts;
      SwitchCompat swTts = ViewBindings.findChildViewById(rootView, id);
      if (swTts == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vEdtInnerMic;
      View vEdtInnerMic = ViewBindings.findChildViewById(rootView, id);
      if (vEdtInnerMic == null) {
        break missingId;
      }

      id = R.id.vLangActionBar;
      CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vLangActionBar == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups succeed, so a root that is not a
      // ConstraintLayout fails with ClassCastException only when every child is present.
      return new FragmentCardCrossAppBinding((ConstraintLayout) rootView, clSource, clView,
          edtSource, ivEdtInnerCamera, ivEdtInnerCopy, ivEdtInnerDel, ivEdtInnerHorn,
          ivEdtInnerTrans, swAutoTrans, swEnableCrossApp, swShowFloat, swShowTransOnly, swTrans,
          swTts, vActionBar, vEdtInnerMic, vLangActionBar);
    }
    // For example, if every view up to swShowFloat is found but swShowTransOnly is absent, id
    // equals R.id.swShowTransOnly, and the message ends with a name of the form
    // package:id/swShowTransOnly.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported, even when several children are absent, because the
    // lookups stop at the first null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
