/*
 * Holds the root LinearLayout of item_template_tab_layout together with its indicator view and
 * name text view, each found once by id. Both inflate overloads inflate the layout and pass the
 * root to bind. bind also accepts a view inflated elsewhere, and it either returns a filled holder
 * or throws.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;

public final class ItemTemplateTabLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View tabIndicatorView;

  @NonNull
  public final TextView tabNameTv;

  private ItemTemplateTabLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View tabIndicatorView, @NonNull TextView tabNameTv) {
    this.rootView = rootView;
    this.tabIndicatorView = tabIndicatorView;
    this.tabNameTv = tabNameTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTemplateTabLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTemplateTabLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and the attach happens below. So attachToParent
    // true with a null parent throws NullPointerException in addView.
    View root = inflater.inflate(R.layout.item_template_tab_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTemplateTabLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last id looked up, so a break leaves the id of the first missing view for the
    // message below.
    missingId: {
      id = R.id.tabIndicatorView;
      View tabIndicatorView = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicatorView == null) {
        break missingId;
      }

      id = R.id.tab_name_tv;
      TextView tabNameTv = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tabNameTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ItemTemplateTabLayoutBinding((LinearLayout) rootView, tabIndicatorView, tabNameTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
