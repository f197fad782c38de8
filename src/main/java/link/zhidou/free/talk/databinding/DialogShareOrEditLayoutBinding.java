/*
 * Exposes the views of the dialog_share_or_edit_layout layout, which has a LinearLayout root.
 * Under the root are a Space, a TextView, an ImageView and five option rows, each made of a
 * LinearLayout, an ImageView and a TextView. The inflate overloads inflate the layout and pass its
 * root to bind, and bind can also take a root inflated elsewhere. bind resolves eighteen child ids
 * in a fixed order, one option row at a time, and builds the binding only if every id exists. The
 * first missing id ends the search and is reported by resource name in a NullPointerException, so
 * no partly filled binding is ever returned.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class DialogShareOrEditLayoutBinding implements ViewBinding {

  /**
   * Typed LinearLayout because bind casts the root to that type. If a layout change makes another
   * type the top element, that cast fails at runtime.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Space bottomSp;

  @NonNull
  public final TextView dialogTitleTv;

  /**
   * The five option rows follow one naming scheme: optionNIv, optionNLl and optionNTv come from
   * the ids option_N_iv, option_N_ll and option_N_tv. Adding or removing a row therefore means
   * changing the fields, this constructor, bind and the layout together.
   */
  @NonNull
  public final ImageView option1Iv;

  @NonNull
  public final LinearLayout option1Ll;

  @NonNull
  public final TextView option1Tv;

  @NonNull
  public final ImageView option2Iv;

  @NonNull
  public final LinearLayout option2Ll;

  @NonNull
  public final TextView option2Tv;

  @NonNull
  public final ImageView option3Iv;

  @NonNull
  public final LinearLayout option3Ll;

  @NonNull
  public final TextView option3Tv;

  @NonNull
  public final ImageView option4Iv;

  @NonNull
  public final LinearLayout option4Ll;

  @NonNull
  public final TextView option4Tv;

  @NonNull
  public final ImageView option5Iv;

  @NonNull
  public final LinearLayout option5Ll;

  @NonNull
  public final TextView option5Tv;

  @NonNull
  public final ImageView recordLogoIv;

  /**
   * The parameter order must match the argument list at the end of bind. Many parameters share a
   * type, so swapping two of the same type would still compile but store the wrong views in the
   * fields.
   */
  private DialogShareOrEditLayoutBinding(@NonNull LinearLayout rootView, @NonNull Space bottomSp,
      @NonNull TextView dialogTitleTv, @NonNull ImageView option1Iv,
      @NonNull LinearLayout option1Ll, @NonNull TextView option1Tv, @NonNull ImageView option2Iv,
      @NonNull LinearLayout option2Ll, @NonNull TextView option2Tv, @NonNull ImageView option3Iv,
      @NonNull LinearLayout option3Ll, @NonNull TextView option3Tv, @NonNull ImageView option4Iv,
      @NonNull LinearLayout option4Ll, @NonNull TextView option4Tv, @NonNull ImageView option5Iv,
      @NonNull LinearLayout option5Ll, @NonNull TextView option5Tv,
      @NonNull ImageView recordLogoIv) {
    this.rootView = rootView;
    this.bottomSp = bottomSp;
    this.dialogTitleTv = dialogTitleTv;
    this.option1Iv = option1Iv;
    this.option1Ll = option1Ll;
    this.option1Tv = option1Tv;
    this.option2Iv = option2Iv;
    this.option2Ll = option2Ll;
    this.option2Tv = option2Tv;
    this.option3Iv = option3Iv;
    this.option3Ll = option3Ll;
    this.option3Tv = option3Tv;
    this.option4Iv = option4Iv;
    this.option4Ll = option4Ll;
    this.option4Tv = option4Tv;
    this.option5Iv = option5Iv;
    this.option5Ll = option5Ll;
    this.option5Tv = option5Tv;
    this.recordLogoIv = recordLogoIv;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareOrEditLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the root's layout_ attributes are not turned into
    // layout params and the caller must attach the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareOrEditLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; the parent only supplies layout params.
    // attachToParent true therefore requires a non-null parent for the addView that follows.
    View root = inflater.inflate(R.layout.dialog_share_or_edit_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareOrEditLayoutBinding bind(@NonNull View rootView) {
    // Each id is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Lookups run top to bottom, and a null result breaks to the exception code with id still set.
    // For example, if option_3_ll is missing, the nine ids before it (bottom_sp, dialog_title_tv,
    // the three option_1 ids, the three option_2 ids and option_3_iv) were found. The eight ids
    // after it are never searched for.
    missingId: {
      id = R.id.bottom_sp;
      Space bottomSp = ViewBindings.findChildViewById(rootView, id);
      if (bottomSp == null) {
        break missingId;
      }

      id = R.id.dialog_title_tv;
      TextView dialogTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitleTv == null) {
        break missingId;
      }

      id = R.id.option_1_iv;
      ImageView option1Iv = ViewBindings.findChildViewById(rootView, id);
      if (option1Iv == null) {
        break missingId;
      }

      id = R.id.option_1_ll;
      LinearLayout option1Ll = ViewBindings.findChildViewById(rootView, id);
      if (option1Ll == null) {
        break missingId;
      }

      id = R.id.option_1_tv;
      TextView option1Tv = ViewBindings.findChildViewById(rootView, id);
      if (option1Tv == null) {
        break missingId;
      }

      id = R.id.option_2_iv;
      ImageView option2Iv = ViewBindings.findChildViewById(rootView, id);
      if (option2Iv == null) {
        break missingId;
      }

      id = R.id.option_2_ll;
      LinearLayout option2Ll = ViewBindings.findChildViewById(rootView, id);
      if (option2Ll == null) {
        break missingId;
      }

      id = R.id.option_2_tv;
      TextView option2Tv = ViewBindings.findChildViewById(rootView, id);
      if (option2Tv == null) {
        break missingId;
      }

      id = R.id.option_3_iv;
      ImageView option3Iv = ViewBindings.findChildViewById(rootView, id);
      if (option3Iv == null) {
        break missingId;
      }

      id = R.id.option_3_ll;
      LinearLayout option3Ll = ViewBindings.findChildViewById(rootView, id);
      if (option3Ll == null) {
        break missingId;
      }

      id = R.id.option_3_tv;
      TextView option3Tv = ViewBindings.findChildViewById(rootView, id);
      if (option3Tv == null) {
        break missingId;
      }

      id = R.id.option_4_iv;
      ImageView option4Iv = ViewBindings.findChildViewById(rootView, id);
      if (option4Iv == null) {
        break missingId;
      }

      id = R.id.option_4_ll;
      LinearLayout option4Ll = ViewBindings.findChildViewById(rootView, id);
      if (option4Ll == null) {
        break missingId;
      }

      id = R.id.option_4_tv;
      TextView option4Tv = ViewBindings.findChildViewById(rootView, id);
      if (option4Tv == null) {
        break missingId;
      }

      id = R.id.option_5_iv;
      ImageView option5Iv = ViewBindings.findChildViewById(rootView, id);
      if (option5Iv == null) {
        break missingId;
      }

      id = R.id.option_5_ll;
      LinearLayout option5Ll = ViewBindings.findChildViewById(rootView, id);
      if (option5Ll == null) {
        break missingId;
      }

      id = R.id.option_5_tv;
      TextView option5Tv = ViewBindings.findChildViewById(rootView, id);
      if (option5Tv == null) {
        break missingId;
      }

      id = R.id.record_logo_iv;
      ImageView recordLogoIv = ViewBindings.findChildViewById(rootView, id);
      if (recordLogoIv == null) {
        break missingId;
      }

      // The LinearLayout cast is reached only after all eighteen lookups succeed, so a wrong root
      // type is reported as ClassCastException rather than as a missing view.
      return new DialogShareOrEditLayoutBinding((LinearLayout) rootView, bottomSp, dialogTitleTv,
          option1Iv, option1Ll, option1Tv, option2Iv, option2Ll, option2Tv, option3Iv, option3Ll,
          option3Tv, option4Iv, option4Ll, option4Tv, option5Iv, option5Ll, option5Tv,
          recordLogoIv);
    }
    // Resolves the failing id to its full resource name, so the message points at the exact entry
    // in the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
