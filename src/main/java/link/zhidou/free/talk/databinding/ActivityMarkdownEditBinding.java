/*
 * Binds the activity_markdown_edit layout: bind finds the EditText, the loadingFl view and the
 * CommonActionBar under a ConstraintLayout root and hands them to the private constructor. Both
 * inflate overloads end in bind, so every path through this class performs the same checks.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Holds direct references to the views of activity_markdown_edit. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ActivityMarkdownEditBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtContent;

  /**
   * Typed only as View, so any widget with this id satisfies the lookup, and callers needing a
   * specific subtype must cast it themselves.
   */
  @NonNull
  public final View loadingFl;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityMarkdownEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtContent, @NonNull View loadingFl, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.edtContent = edtContent;
    this.loadingFl = loadingFl;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMarkdownEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMarkdownEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. Attaching happens in the addView call when
    // attachToParent is true, and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_markdown_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMarkdownEditBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so when a lookup returns null and breaks out it still holds the
    // id of the absent view. With no edtContent, the thrown message ends in id/edtContent.
    int id;
    missingId: {
      id = R.id.edtContent;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.loadingFl;
      View loadingFl = ViewBindings.findChildViewById(rootView, id);
      if (loadingFl == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      return new ActivityMarkdownEditBinding((ConstraintLayout) rootView, edtContent, loadingFl,
          vActionBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
