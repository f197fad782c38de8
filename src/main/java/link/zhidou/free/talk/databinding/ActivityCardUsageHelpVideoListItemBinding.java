/*
 * Binds the activity_card_usage_help_video_list_item layout, whose children are a RatioImageView
 * and two TextViews for duration and title. Each inflate goes through bind, which resolves
 * ivContent, then tvDuration, then tvTitle. bind then wraps them with the ConstraintLayout root. A
 * binding built this way has no state beyond these four final references, so one binding can be
 * kept per inflated row.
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
import link.zhidou.zdwidget.imageview.RatioImageView;

public final class ActivityCardUsageHelpVideoListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RatioImageView ivContent;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTitle;

  private ActivityCardUsageHelpVideoListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RatioImageView ivContent, @NonNull TextView tvDuration, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivContent = ivContent;
    this.tvDuration = tvDuration;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes are dropped, which matters for a row whose
    // width or height comes from those attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying the parent with false gives the row layout params from that parent without adding
    // it; the parent then decides when the row is attached.
    View root = inflater.inflate(R.layout.activity_card_usage_help_video_list_item, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardUsageHelpVideoListItemBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      // The checks run in field order, so with ivContent present and tvDuration missing, the error
      // names tvDuration and tvTitle is never looked up.
      id = R.id.ivContent;
      RatioImageView ivContent = ViewBindings.findChildViewById(rootView, id);
      if (ivContent == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the item root is not a ConstraintLayout.
      return new ActivityCardUsageHelpVideoListItemBinding((ConstraintLayout) rootView, ivContent,
          tvDuration, tvTitle);
    }
    // Any missing child ends in NullPointerException with its full resource name, never a partly
    // filled binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
