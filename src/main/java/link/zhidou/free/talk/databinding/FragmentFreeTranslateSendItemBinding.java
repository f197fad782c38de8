/*
 * Binds the fragment_free_translate_send_item layout, whose root is itself a TextView with no
 * children to look up. bind casts the given root to TextView and stores that one object in both
 * rootView and tvContent, so getRoot() and tvContent are the same view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class FragmentFreeTranslateSendItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvContent;

  private FragmentFreeTranslateSendItemBinding(@NonNull TextView rootView,
      @NonNull TextView tvContent) {
    this.rootView = rootView;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFreeTranslateSendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeTranslateSendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_free_translate_send_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFreeTranslateSendItemBinding bind(@NonNull View rootView) {
    // Casting null succeeds in Java, so without this check a null root would end up in both
    // @NonNull fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class throws ClassCastException here.
    TextView tvContent = (TextView) rootView;

    return new FragmentFreeTranslateSendItemBinding((TextView) rootView, tvContent);
  }
}
