/*
 * Binds the views of the language-selection layout to typed final fields, so callers reach them
 * without repeated lookups. A caller either uses one of the two inflate methods, which both end in
 * bind, or passes an already inflated root straight to bind. bind looks up each required child by
 * id in a fixed order and builds the binding only when every one is found. The first absent id
 * aborts with a NullPointerException naming it. The root must be a FrameLayout, and it is held
 * twice, as rootView and as dlMe.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityLanguageSelectviewBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as dlMe, because bind passes the root for both.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout clytSearch;

  @NonNull
  public final ConstraintLayout clytTitle;

  /**
   * Not found by an id lookup: bind fills it by casting the root, so it always refers to the same
   * view as rootView.
   */
  @NonNull
  public final FrameLayout dlMe;

  @NonNull
  public final EditText edtSearch;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final LinearLayout llLanguageDetection;

  @NonNull
  public final ListView lvLangSelect;

  @NonNull
  public final TextView tvFirstAlphabet;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleLeft;

  @NonNull
  public final TextView tvTitleRight;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private ActivityLanguageSelectviewBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout clytSearch, @NonNull ConstraintLayout clytTitle,
      @NonNull FrameLayout dlMe, @NonNull EditText edtSearch, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivSearch, @NonNull LinearLayout llLanguageDetection,
      @NonNull ListView lvLangSelect, @NonNull TextView tvFirstAlphabet, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleLeft, @NonNull TextView tvTitleRight) {
    this.rootView = rootView;
    this.clytSearch = clytSearch;
    this.clytTitle = clytTitle;
    this.dlMe = dlMe;
    this.edtSearch = edtSearch;
    this.ivBack = ivBack;
    this.ivSearch = ivSearch;
    this.llLanguageDetection = llLanguageDetection;
    this.lvLangSelect = lvLangSelect;
    this.tvFirstAlphabet = tvFirstAlphabet;
    this.tvTitle = tvTitle;
    this.tvTitleLeft = tvTitleLeft;
    this.tvTitleRight = tvTitleRight;
  }

  @NonNull
  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached here, so inflate returns the layout's own root rather than
    // parent. Attaching is done by hand below, and attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_language_selectview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLanguageSelectviewBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Each failed lookup breaks out to the throw below, so only the first missing view is reported
    // and later ones are never looked up. For example, if clytSearch exists but clytTitle does
    // not, the message ends with clytTitle's full resource name, of the form package:id/clytTitle.
    missingId: {
      id = R.id.clytSearch;
      // findChildViewById searches below the root, not the root itself, which is why dlMe comes
      // from casting the root. A view that has this id but another class throws ClassCastException
      // instead of taking the missing-id path.
      ConstraintLayout clytSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytSearch == null) {
        break missingId;
      }

      id = R.id.clytTitle;
      ConstraintLayout clytTitle = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clytTitle == null) {
        break missingId;
      }

      // dlMe is the root view itself
      FrameLayout dlMe = (FrameLayout) rootView;

      id = R.id.edtSearch;
      EditText edtSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.llLanguageDetection;
      LinearLayout llLanguageDetection = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llLanguageDetection == null) {
        break missingId;
      }

      id = R.id.lvLangSelect;
      ListView lvLangSelect = (ListView) ViewBindings.findChildViewById(rootView, id);
      if (lvLangSelect == null) {
        break missingId;
      }

      id = R.id.tvFirstAlphabet;
      TextView tvFirstAlphabet = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFirstAlphabet == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvTitleLeft;
      TextView tvTitleLeft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLeft == null) {
        break missingId;
      }

      id = R.id.tvTitleRight;
      TextView tvTitleRight = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitleRight == null) {
        break missingId;
      }

      // The root is cast again for rootView. A root that is not a FrameLayout would already have
      // failed at the dlMe cast.
      return new ActivityLanguageSelectviewBinding((FrameLayout) rootView, clytSearch, clytTitle,
          dlMe, edtSearch, ivBack, ivSearch, llLanguageDetection, lvLangSelect, tvFirstAlphabet,
          tvTitle, tvTitleLeft, tvTitleRight);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
