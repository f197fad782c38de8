/*
 * Binds the activity_simu_duration_log layout, whose LinearLayout root holds a RecyclerView, a
 * TextView and a CommonActionBar. The inflate overloads create the layout and delegate to bind,
 * which checks the three children in order and fails fast, naming the first missing ID. The
 * finished instance only exposes these references and never changes them.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivitySimuDurationLogBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as LinearLayout, so the layout's root element must be a LinearLayout
   * for bind to succeed.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivitySimuDurationLogBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvContent, @NonNull TextView tvEmpty,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.rvContent = rvContent;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySimuDurationLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySimuDurationLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches directly, and the optional parent supplies only layout parameters.
    // Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_simu_duration_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySimuDurationLogBinding bind(@NonNull View rootView) {
    // Holds the ID of the current lookup. When the RecyclerView is found but tvEmpty is not, the
    // exception reports tvEmpty.
    int id;
    missingId: {
      id = R.id.rvContent;
      RecyclerView rvContent = (RecyclerView) ViewBindings.findChildViewById(rootView, R.id.rvContent);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvEmpty);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = (CommonActionBar) ViewBindings.findChildViewById(rootView, R.id.vActionBar);
      if (vActionBar == null) {
        break missingId;
      }

      // All three children were found, so the root cast is the last point that can fail, with
      // ClassCastException if the root is not a LinearLayout.
      return new ActivitySimuDurationLogBinding((LinearLayout) rootView, rvContent, tvEmpty,
          vActionBar);
    }
    // Converts the integer ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
