/*
 * Holds the root ConstraintLayout of popup_edit with an EditText for input and cancel, confirm,
 * info and title text views, each found once by id. Both inflate overloads inflate the layout and
 * pass the root to bind, which can also wrap a view inflated elsewhere. bind resolves the five
 * children in a fixed order and returns the holder only when every one exists; otherwise it throws
 * naming the first missing id. The fields are final, so the holder keeps pointing at one view
 * tree.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class PopupEditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtContent;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  private PopupEditBinding(@NonNull ConstraintLayout rootView, @NonNull EditText edtContent,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.edtContent = edtContent;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params only, and the root is added separately below. So
    // attachToParent true with a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.popup_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupEditBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first, so a break leaves the id that failed. If tvConfirm is absent,
    // the message names tvConfirm, and tvInfo and tvTitle are never searched.
    missingId: {
      id = R.id.edtContent;
      EditText edtContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (edtContent == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvInfo;
      TextView tvInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new PopupEditBinding((ConstraintLayout) rootView, edtContent, tvCancel, tvConfirm,
          tvInfo, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
