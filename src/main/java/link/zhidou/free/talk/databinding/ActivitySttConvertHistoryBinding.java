/*
 * Holds typed references to thirteen child views of a screen layout whose root is a
 * ConstraintLayout. inflate builds the tree detached, optionally adds it to a parent, and then
 * delegates to bind. bind resolves each child by id in a fixed order and builds the instance only
 * when all of them exist. Any single absent view aborts the whole binding with an exception naming
 * that view. Two of the fields are ConstraintLayout Group helpers and two are Space spacers, so
 * not every field is something drawn on screen.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivitySttConvertHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Space widget draws nothing and only takes room in the layout. It is bound so its size or
   * visibility can be changed from code.
   */
  @NonNull
  public final Space bottomView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views it references, so
   * toggling this one field shows or hides that whole set together.
   */
  @NonNull
  public final Group clytConnectState;

  /**
   * A nested ConstraintLayout below the root, separate from the object getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final Space connectSp;

  @NonNull
  public final Button recordCancelBt;

  @NonNull
  public final Button recordDeleteBt;

  /**
   * Another Group. Hiding it hides every view it references in one call instead of one call per
   * button.
   */
  @NonNull
  public final Group recordOptionsGroup;

  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final AppCompatImageView toRecordIv;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final ImageTextView tvEmpty;

  @NonNull
  public final CommonActionBar vActionBar;

  private ActivitySttConvertHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Space bottomView, @NonNull Group clytConnectState,
      @NonNull ConstraintLayout clytLoading, @NonNull Space connectSp,
      @NonNull Button recordCancelBt, @NonNull Button recordDeleteBt,
      @NonNull Group recordOptionsGroup, @NonNull RecyclerView rvContent,
      @NonNull AppCompatImageView toRecordIv, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull ImageTextView tvEmpty,
      @NonNull CommonActionBar vActionBar) {
    this.rootView = rootView;
    this.bottomView = bottomView;
    this.clytConnectState = clytConnectState;
    this.clytLoading = clytLoading;
    this.connectSp = connectSp;
    this.recordCancelBt = recordCancelBt;
    this.recordDeleteBt = recordDeleteBt;
    this.recordOptionsGroup = recordOptionsGroup;
    this.rvContent = rvContent;
    this.toRecordIv = toRecordIv;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvEmpty = tvEmpty;
    this.vActionBar = vActionBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done separately below, so the returned binding always wraps the layout's own
    // root, never parent. attachToParent true with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.activity_stt_convert_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertHistoryBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in this fixed order and stop at the first null. If a layout lacks, for
    // example, both record_cancel_bt and tvEmpty, only record_cancel_bt is reported. id always
    // holds the id of the lookup that failed.
    missingId: {
      id = R.id.bottom_view;
      Space bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      Group clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.connect_sp;
      Space connectSp = ViewBindings.findChildViewById(rootView, id);
      if (connectSp == null) {
        break missingId;
      }

      id = R.id.record_cancel_bt;
      Button recordCancelBt = ViewBindings.findChildViewById(rootView, id);
      if (recordCancelBt == null) {
        break missingId;
      }

      id = R.id.record_delete_bt;
      Button recordDeleteBt = ViewBindings.findChildViewById(rootView, id);
      if (recordDeleteBt == null) {
        break missingId;
      }

      id = R.id.record_options_group;
      Group recordOptionsGroup = ViewBindings.findChildViewById(rootView, id);
      if (recordOptionsGroup == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.to_record_iv;
      AppCompatImageView toRecordIv = ViewBindings.findChildViewById(rootView, id);
      if (toRecordIv == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      // The root is cast only after all thirteen lookups succeed. A root that is not a
      // ConstraintLayout therefore fails with ClassCastException rather than the missing-view
      // exception.
      return new ActivitySttConvertHistoryBinding((ConstraintLayout) rootView, bottomView,
          clytConnectState, clytLoading, connectSp, recordCancelBt, recordDeleteBt,
          recordOptionsGroup, rvContent, toRecordIv, tvConnect, tvConnectInfo, tvEmpty, vActionBar);
    }
    // getResourceName gives the package:type/entry form, so a missing tvConnect produces a message
    // ending in "id/tvConnect". An id unknown to the resources would make this call throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
