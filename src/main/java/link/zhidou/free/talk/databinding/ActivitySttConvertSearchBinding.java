/*
 * Binds a search-style screen layout rooted at a ConstraintLayout, exposing twelve public views.
 * As in the other bindings, inflate produces a detached tree, attaches it only on request, and
 * hands it to bind. bind resolves the children one after another, casts the root into main partway
 * through, and constructs the instance only when every lookup succeeds. The first absent view
 * aborts binding with an exception naming it. main and getRoot refer to the same ConstraintLayout
 * object.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivitySttConvertSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, so its visibility is applied to all the views it references at once.
   */
  @NonNull
  public final Group clytConnectState;

  @NonNull
  public final AppCompatTextView commonEndTv;

  @NonNull
  public final Space connectSp;

  @NonNull
  public final RecyclerView convertRv;

  @NonNull
  public final FrameLayout loadingFl;

  /**
   * The root itself, taken by cast in bind, not a separate child. Changes through main and through
   * getRoot affect the same view.
   */
  @NonNull
  public final ConstraintLayout main;

  /**
   * A ConstraintLayout child distinct from the root and from main.
   */
  @NonNull
  public final ConstraintLayout noConvertLl;

  @NonNull
  public final EditText searchEt;

  /**
   * Typed only as View because the binding needs nothing beyond the base View API, such as
   * visibility and layout, for it.
   */
  @NonNull
  public final View topView;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final ImageTextView tvEmpty;

  private ActivitySttConvertSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group clytConnectState, @NonNull AppCompatTextView commonEndTv,
      @NonNull Space connectSp, @NonNull RecyclerView convertRv, @NonNull FrameLayout loadingFl,
      @NonNull ConstraintLayout main, @NonNull ConstraintLayout noConvertLl,
      @NonNull EditText searchEt, @NonNull View topView, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull ImageTextView tvEmpty) {
    this.rootView = rootView;
    this.clytConnectState = clytConnectState;
    this.commonEndTv = commonEndTv;
    this.connectSp = connectSp;
    this.convertRv = convertRv;
    this.loadingFl = loadingFl;
    this.main = main;
    this.noConvertLl = noConvertLl;
    this.searchEt = searchEt;
    this.topView = topView;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the screen with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is never attached by the inflater itself, so the root returned is the layout's own.
    // addView needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_stt_convert_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first. A null result breaks out with id still naming that view, which
    // the message after the block reports.
    missingId: {
      id = R.id.clytConnectState;
      Group clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.common_end_tv;
      AppCompatTextView commonEndTv = ViewBindings.findChildViewById(rootView, id);
      if (commonEndTv == null) {
        break missingId;
      }

      id = R.id.connect_sp;
      Space connectSp = ViewBindings.findChildViewById(rootView, id);
      if (connectSp == null) {
        break missingId;
      }

      id = R.id.convert_rv;
      RecyclerView convertRv = ViewBindings.findChildViewById(rootView, id);
      if (convertRv == null) {
        break missingId;
      }

      id = R.id.loadingFl;
      FrameLayout loadingFl = ViewBindings.findChildViewById(rootView, id);
      if (loadingFl == null) {
        break missingId;
      }

      // The cast sits between the lookups. A non-ConstraintLayout root throws ClassCastException
      // here, even if a later view such as search_et is also missing.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.no_convert_ll;
      ConstraintLayout noConvertLl = ViewBindings.findChildViewById(rootView, id);
      if (noConvertLl == null) {
        break missingId;
      }

      id = R.id.search_et;
      EditText searchEt = ViewBindings.findChildViewById(rootView, id);
      if (searchEt == null) {
        break missingId;
      }

      id = R.id.top_view;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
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

      // The root is cast a second time for the rootView field. It is the same object as main, so
      // both fields alias one view.
      return new ActivitySttConvertSearchBinding((ConstraintLayout) rootView, clytConnectState,
          commonEndTv, connectSp, convertRv, loadingFl, main, noConvertLl, searchEt, topView,
          tvConnect, tvConnectInfo, tvEmpty);
    }
    // Reached only through a break, so id is the first view found missing. A missing search_et,
    // for example, yields a message ending in "id/search_et".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
