/*
 * Holds the root ConstraintLayout of item_voice_trans_left_result with an avatar image, date and
 * origin text views, an ImageTextView for the translation, a vCheck view and a vContent
 * LinearLayout, each found once by id. Both inflate overloads inflate the layout and call bind.
 * bind resolves the six children in a fixed order and returns the holder only when all are
 * present; otherwise it throws for the first missing one. The final fields keep the holder tied to
 * one view tree.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ItemVoiceTransLeftResultBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final ImageTextView tvTranslate;

  @NonNull
  public final View vCheck;

  @NonNull
  public final LinearLayout vContent;

  private ItemVoiceTransLeftResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivAvatar, @NonNull TextView tvDate, @NonNull TextView tvOrigin,
      @NonNull ImageTextView tvTranslate, @NonNull View vCheck, @NonNull LinearLayout vContent) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.tvDate = tvDate;
    this.tvOrigin = tvOrigin;
    this.tvTranslate = tvTranslate;
    this.vCheck = vCheck;
    this.vContent = vContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoiceTransLeftResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVoiceTransLeftResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params during inflation. The view is attached by addView below,
    // so attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_voice_trans_left_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoiceTransLeftResultBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the search, so a break leaves the failing id for the
    // message. If tvTranslate is missing, the message names tvTranslate, and vCheck and vContent
    // are never looked up.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvOrigin;
      TextView tvOrigin = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tvTranslate;
      // A view with this id that is not an ImageTextView makes the cast throw ClassCastException.
      ImageTextView tvTranslate = (ImageTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTranslate == null) {
        break missingId;
      }

      id = R.id.vCheck;
      View vCheck = ViewBindings.findChildViewById(rootView, id);
      if (vCheck == null) {
        break missingId;
      }

      id = R.id.vContent;
      LinearLayout vContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (vContent == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemVoiceTransLeftResultBinding((ConstraintLayout) rootView, ivAvatar, tvDate,
          tvOrigin, tvTranslate, vCheck, vContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
