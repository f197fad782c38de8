/*
 * Holds the root FrameLayout of item_template_tag_layout and its single text view, found once by
 * id. The inflate overloads inflate the layout and pass the root to bind, which returns the holder
 * or throws when tag_tv is absent.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ItemTemplateTagLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tagTv;

  private ItemTemplateTagLayoutBinding(@NonNull FrameLayout rootView, @NonNull TextView tagTv) {
    this.rootView = rootView;
    this.tagTv = tagTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateTagLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateTagLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root the parent's layout params. The
    // attach is done by addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_template_tag_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateTagLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tag_tv;
      TextView tagTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tagTv == null) {
        break missingId;
      }

      return new ItemTemplateTagLayoutBinding((FrameLayout) rootView, tagTv);
    }
    // Reached only when tag_tv is not found under the root; the message carries its full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
