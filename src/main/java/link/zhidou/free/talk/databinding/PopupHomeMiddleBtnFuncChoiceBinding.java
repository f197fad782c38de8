/*
 * Binds popup_home_middle_btn_func_choice to a holder of its ConstraintLayout root, two
 * AppCompatImageViews and two TextViews. inflate creates the tree and hands it to bind. bind
 * resolves ivFreeTrans, ivMeetingSummery, tvFreeTrans and tvMeetingSummery in that order, and only
 * a complete set reaches the private constructor.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of popup_home_middle_btn_func_choice. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class PopupHomeMiddleBtnFuncChoiceBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivFreeTrans;

  @NonNull
  public final AppCompatImageView ivMeetingSummery;

  @NonNull
  public final TextView tvFreeTrans;

  @NonNull
  public final TextView tvMeetingSummery;

  /**
   * Private, so each instance is built by bind with all four views present. The fields are final
   * and set once.
   */
  private PopupHomeMiddleBtnFuncChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivFreeTrans, @NonNull AppCompatImageView ivMeetingSummery,
      @NonNull TextView tvFreeTrans, @NonNull TextView tvMeetingSummery) {
    this.rootView = rootView;
    this.ivFreeTrans = ivFreeTrans;
    this.ivMeetingSummery = ivMeetingSummery;
    this.tvFreeTrans = tvFreeTrans;
    this.tvMeetingSummery = tvMeetingSummery;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupHomeMiddleBtnFuncChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupHomeMiddleBtnFuncChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. With attachToParent true it must be
    // non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.popup_home_middle_btn_func_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupHomeMiddleBtnFuncChoiceBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so the exception below can name the first missing
    // view.
    int id;
    missingId: {
      id = R.id.ivFreeTrans;
      // The cast rejects a view of another class under this id with ClassCastException rather than
      // returning null.
      AppCompatImageView ivFreeTrans = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivFreeTrans == null) {
        break missingId;
      }

      id = R.id.ivMeetingSummery;
      AppCompatImageView ivMeetingSummery = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivMeetingSummery == null) {
        break missingId;
      }

      id = R.id.tvFreeTrans;
      TextView tvFreeTrans = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvFreeTrans == null) {
        break missingId;
      }

      id = R.id.tvMeetingSummery;
      TextView tvMeetingSummery = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMeetingSummery == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; otherwise this cast throws after all four
      // lookups passed.
      return new PopupHomeMiddleBtnFuncChoiceBinding((ConstraintLayout) rootView, ivFreeTrans,
          ivMeetingSummery, tvFreeTrans, tvMeetingSummery);
    }
    // Example: if only tvMeetingSummery is absent, three checks pass, id is R.id.tvMeetingSummery,
    // and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
