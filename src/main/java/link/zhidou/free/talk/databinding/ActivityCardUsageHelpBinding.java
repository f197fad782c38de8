/*
 * Binds the activity_card_usage_help layout to typed fields: an action bar and two
 * SimpleImageTextItem rows, one for the doc and one for the video. Both inflate overloads end in
 * bind. bind resolves the three children once and keeps them in final fields, so callers use the
 * fields instead of repeated id lookups. Callers inflate, or call bind on a root that is already
 * inflated, then call getRoot to place the tree.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;

public final class ActivityCardUsageHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final SimpleImageTextItem vUsageHelpDoc;

  @NonNull
  public final SimpleImageTextItem vUsageHelpVideo;

  private ActivityCardUsageHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull CommonActionBar vActionBar, @NonNull SimpleImageTextItem vUsageHelpDoc,
      @NonNull SimpleImageTextItem vUsageHelpVideo) {
    this.rootView = rootView;
    this.vActionBar = vActionBar;
    this.vUsageHelpDoc = vUsageHelpDoc;
    this.vUsageHelpVideo = vUsageHelpVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardUsageHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into layout params, and the
    // view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardUsageHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build layout params for the root, while false keeps it
    // detached; the attach happens below, so bind always receives the same
    // detached-then-optionally-added view.
    View root = inflater.inflate(R.layout.activity_card_usage_help, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardUsageHelpBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    missingId: {
      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vUsageHelpDoc;
      SimpleImageTextItem vUsageHelpDoc = ViewBindings.findChildViewById(rootView, id);
      if (vUsageHelpDoc == null) {
        break missingId;
      }

      id = R.id.vUsageHelpVideo;
      SimpleImageTextItem vUsageHelpVideo = ViewBindings.findChildViewById(rootView, id);
      if (vUsageHelpVideo == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityCardUsageHelpBinding((ConstraintLayout) rootView, vActionBar, vUsageHelpDoc,
          vUsageHelpVideo);
    }
    // getResourceName gives a package:type/entry name, so if only the doc row is absent the
    // message ends in id/vUsageHelpDoc; a missing view always ends in an exception, never a null
    // binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
