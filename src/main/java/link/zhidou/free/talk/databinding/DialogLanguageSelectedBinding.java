/*
 * Binds the views of the dialog_language_selected layout to typed fields, so callers can use them
 * without doing their own lookups. Both inflate overloads inflate the layout and end in bind, or a
 * caller can pass a root it inflated itself straight to bind. bind looks up seven ids below the
 * root in the same order as the fields. It stops at the first id that is absent and reports its
 * resource name in a NullPointerException. All fields are final and set once by the private
 * constructor, so an instance either holds every view or is never created.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class DialogLanguageSelectedBinding implements ViewBinding {

  /**
   * Kept private and reached through getRoot. bind casts the view it receives to ConstraintLayout,
   * so a layout whose top element is another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clytSearch;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final FrameLayout flytLoading;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final ListView lvLangSelect;

  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvTitle;

  private DialogLanguageSelectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clytSearch, @NonNull EditText edtSearch,
      @NonNull FrameLayout flytLoading, @NonNull AppCompatImageView ivSearch,
      @NonNull ListView lvLangSelect, @NonNull View topView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clytSearch = clytSearch;
    this.edtSearch = edtSearch;
    this.flytLoading = flytLoading;
    this.ivSearch = ivSearch;
    this.lvLangSelect = lvLangSelect;
    this.topView = topView;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLanguageSelectedBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root's layout_ attributes have no parent to
    // build layout params from, and the caller must add the returned root somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLanguageSelectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent is passed only so layout params can be
    // built from it. Attaching is done by hand afterwards, so attachToParent true needs a non-null
    // parent or addView is called on null.
    View root = inflater.inflate(R.layout.dialog_language_selected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLanguageSelectedBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out of this block and skips the constructor, leaving id at the id
    // that failed. For example, if edtSearch is absent, clytSearch was already found, id equals
    // R.id.edtSearch and the five later ids are never searched for.
    missingId: {
      id = R.id.clytSearch;
      ConstraintLayout clytSearch = ViewBindings.findChildViewById(rootView, id);
      if (clytSearch == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      EditText edtSearch = ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.flytLoading;
      FrameLayout flytLoading = ViewBindings.findChildViewById(rootView, id);
      if (flytLoading == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.lvLangSelect;
      ListView lvLangSelect = ViewBindings.findChildViewById(rootView, id);
      if (lvLangSelect == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogLanguageSelectedBinding((ConstraintLayout) rootView, clytSearch, edtSearch,
          flytLoading, ivSearch, lvLangSelect, topView, tvTitle);
    }
    // getResourceName gives the full package:type/entry name, so the message shows the id as
    // written in resources instead of its integer value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
