/*
 * View binding for the activity_all_temple screen. inflate loads the layout and passes it to bind,
 * which takes the root itself as main and then looks up five required child views in order. The
 * first one missing stops the lookup, and bind throws a NullPointerException that names its
 * resource. Otherwise it returns a holder of typed references.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityAllTempleBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView; it is exposed under the layout root's own id, so this field
   * cannot be missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final RecyclerView tabRv;

  @NonNull
  public final RecyclerView templateRv;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final AppCompatButton usedTemplateBt;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityAllTempleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout main, @NonNull RecyclerView tabRv,
      @NonNull RecyclerView templateRv, @NonNull ImageTextView tvEmpty,
      @NonNull AppCompatButton usedTemplateBt, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.main = main;
    this.tabRv = tabRv;
    this.templateRv = templateRv;
    this.tvEmpty = tvEmpty;
    this.usedTemplateBt = usedTemplateBt;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllTempleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllTempleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the root manually when requested, which
    // keeps the parent's layout params without attaching it twice.
    View root = inflater.inflate(R.layout.activity_all_temple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllTempleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly instead of searched for, so a root that is not a
      // ConstraintLayout fails here with ClassCastException, not the missing-view error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      // id is set before each lookup so the labelled break carries the failing id to the error
      // below; for example, a missing usedTemplateBt reports that resource name.
      id = R.id.tab_rv;
      RecyclerView tabRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (tabRv == null) {
        break missingId;
      }

      id = R.id.template_rv;
      RecyclerView templateRv = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (templateRv == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.usedTemplateBt;
      AppCompatButton usedTemplateBt = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (usedTemplateBt == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityAllTempleBinding((ConstraintLayout) rootView, main, tabRv, templateRv,
          tvEmpty, usedTemplateBt, vActionBar);
    }
    // Only reached through a break, so id is always the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
