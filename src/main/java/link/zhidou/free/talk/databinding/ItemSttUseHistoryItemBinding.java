/*
 * Binds item_stt_use_history_item to a holder of its LinearLayout root and three children:
 * centerView, leftTv and rightTv. Either inflate overload creates the tree and passes it to bind.
 * bind checks the three ids in that order and throws on the first one not found.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of item_stt_use_history_item. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class ItemSttUseHistoryItemBinding implements ViewBinding {

  /**
   * The root is a LinearLayout here, unlike the ConstraintLayout roots of the other bindings, and
   * bind casts to it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View centerView;

  @NonNull
  public final TextView leftTv;

  @NonNull
  public final TextView rightTv;

  private ItemSttUseHistoryItemBinding(@NonNull LinearLayout rootView, @NonNull View centerView,
      @NonNull TextView leftTv, @NonNull TextView rightTv) {
    this.rootView = rootView;
    this.centerView = centerView;
    this.leftTv = leftTv;
    this.rightTv = rightTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSttUseHistoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSttUseHistoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach false, the parent only supplies layout params. attaching needs a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.item_stt_use_history_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSttUseHistoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.centerView;
      View centerView = ViewBindings.findChildViewById(rootView, id);
      if (centerView == null) {
        break missingId;
      }

      id = R.id.leftTv;
      // There is no explicit cast: the generic return type is inferred as TextView. A view of
      // another class under this id therefore throws ClassCastException at the assignment.
      TextView leftTv = ViewBindings.findChildViewById(rootView, id);
      if (leftTv == null) {
        break missingId;
      }

      id = R.id.rightTv;
      TextView rightTv = ViewBindings.findChildViewById(rootView, id);
      if (rightTv == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails at this cast, after all three children were found.
      return new ItemSttUseHistoryItemBinding((LinearLayout) rootView, centerView, leftTv, rightTv);
    }
    // Example: without rightTv, the first two checks pass and id stays R.id.rightTv, which
    // getResourceName turns into the name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
