/*
 * Turns the fragment_stt_convert_item layout into a typed holder of its ConstraintLayout root and
 * one TextView, tvContent. Both inflate overloads build the tree and end in bind, which either
 * constructs the holder or throws naming the missing id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of fragment_stt_convert_item. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class FragmentSttConvertItemBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvContent;

  private FragmentSttConvertItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSttConvertItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSttConvertItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attach is false here, a given parent only supplies layout params for the root.
    // addView then attaches it, which throws NullPointerException if attachToParent is true and
    // parent is null.
    View root = inflater.inflate(R.layout.fragment_stt_convert_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSttConvertItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tvContent;
      TextView tvContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails at this cast with ClassCastException, even
      // though tvContent was found.
      return new FragmentSttConvertItemBinding((ConstraintLayout) rootView, tvContent);
    }
    // id still holds R.id.tvContent, the only id checked, so the message ends with a name of the
    // form package:id/tvContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
