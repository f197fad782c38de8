/*
 * Wraps the views of one screen layout in final, typed fields, so callers reach them without
 * repeated lookups. Callers either call inflate, which builds a detached view tree and passes it
 * to bind, or call bind directly on a tree they already have. bind resolves every required child
 * and fails as a whole if any one is absent. getRoot returns the top ConstraintLayout, and main is
 * that same object.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivitySttConvertEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView editConvertRv;

  @NonNull
  public final FrameLayout loadingFl;

  /**
   * Not looked up by id: it is the root view cast to ConstraintLayout, so it is the same instance
   * that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivitySttConvertEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView editConvertRv, @NonNull FrameLayout loadingFl,
      @NonNull ConstraintLayout main, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.editConvertRv = editConvertRv;
    this.loadingFl = loadingFl;
    this.main = main;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the tree is built detached, so the root's layout parameters are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the root is added by hand afterwards.
    // Otherwise the inflater would return parent instead of the layout's own root. Passing
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.activity_stt_convert_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertEditBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup. When a lookup returns null and breaks out of this
    // block, id still names that view, so the message below reports the first missing one.
    missingId: {
      id = R.id.edit_convert_rv;
      RecyclerView editConvertRv = ViewBindings.findChildViewById(rootView, id);
      if (editConvertRv == null) {
        break missingId;
      }

      id = R.id.loadingFl;
      FrameLayout loadingFl = ViewBindings.findChildViewById(rootView, id);
      if (loadingFl == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so the root itself is taken by cast. A root
      // that is not a ConstraintLayout throws ClassCastException here, not the missing-view
      // exception.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivitySttConvertEditBinding((ConstraintLayout) rootView, editConvertRv,
          loadingFl, main, vActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
