/*
 * Binds the three required child views of activity_card_unbind, under a LinearLayout root, to
 * final fields; inflate builds the tree and defers to bind, which throws on the first id it cannot
 * find.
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
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityCardUnbindBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvUnbind;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivityCardUnbindBinding(@NonNull LinearLayout rootView, @NonNull TextView tvAccount,
      @NonNull TextView tvUnbind, @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.tvAccount = tvAccount;
    this.tvUnbind = tvUnbind;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardUnbindBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardUnbindBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_card_unbind, parent, false);
    if (attachToParent) {
      // Runs only after inflating with attach off, so bind still receives the layout's root;
      // parent must be non-null here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCardUnbindBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing view can be reported by name.
    int id;
    // Lookups run in a fixed order starting with tvAccount, so if tvAccount and vActionBar are
    // both absent, the message names tvAccount.
    missingId: {
      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvUnbind;
      TextView tvUnbind = ViewBindings.findChildViewById(rootView, id);
      if (tvUnbind == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // All three views have been found by this point; the cast requires the tree's root to be a
      // LinearLayout.
      return new ActivityCardUnbindBinding((LinearLayout) rootView, tvAccount, tvUnbind, vActionBar);
    }
    // id still holds the lookup that failed and is converted to its resource name for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
