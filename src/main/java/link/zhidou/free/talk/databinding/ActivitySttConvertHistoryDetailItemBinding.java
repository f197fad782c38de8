/*
 * Binds a list-item layout whose root is a LinearLayout and which holds two required children.
 * inflate creates the tree and passes it to bind. bind returns a binding only when both children
 * are found and otherwise throws, naming the first one absent.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivitySttConvertHistoryDetailItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView playTimeTv;

  /**
   * Declared as EditText, not TextView, so reading its content through getText returns an
   * Editable.
   */
  @NonNull
  public final EditText tvContent;

  private ActivitySttConvertHistoryDetailItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView playTimeTv, @NonNull EditText tvContent) {
    this.rootView = rootView;
    this.playTimeTv = playTimeTv;
    this.tvContent = tvContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the item with no parent. A list adapter normally uses the three-argument form so the
    // root's layout parameters come from the list.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is always the item's LinearLayout. The row is added
    // to parent only on request, and a null parent with attachToParent true throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_stt_convert_history_detail_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailItemBinding bind(@NonNull View rootView) {
    int id;
    // play_time_tv is checked before tvContent. If both are missing, the exception names
    // play_time_tv.
    missingId: {
      id = R.id.play_time_tv;
      TextView playTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (playTimeTv == null) {
        break missingId;
      }

      id = R.id.tvContent;
      EditText tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      // The cast requires the item root to be a LinearLayout, otherwise ClassCastException is
      // thrown here.
      return new ActivitySttConvertHistoryDetailItemBinding((LinearLayout) rootView, playTimeTv,
          tvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
