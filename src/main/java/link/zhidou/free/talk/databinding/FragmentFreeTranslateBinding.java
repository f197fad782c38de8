/*
 * Holds typed references to the nineteen child views of the fragment_free_translate layout, whose
 * root is a ConstraintLayout. The two inflate methods build the view tree and hand its root to
 * bind; callers that already hold an inflated root call bind directly. bind resolves the children
 * one id at a time, in alphabetical order of field name, and builds the object only after every
 * lookup has returned a view, so an instance never holds a null field. A missing view ends binding
 * with a NullPointerException naming that id, and no partial instance is created.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jaygoo.widget.wlv.WaveLineView;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class FragmentFreeTranslateBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind receives it as a plain View and casts it
   * to ConstraintLayout only when it builds the instance.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * bottomPanel and clytConnectState are containers inside the root. Views nested in them are
   * still reached by bind, because each lookup searches beneath the root at any depth.
   */
  @NonNull
  public final ConstraintLayout bottomPanel;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final FrameLayout flytLangBottom;

  @NonNull
  public final FrameLayout flytLangTop;

  @NonNull
  public final AppCompatImageView ivHistory;

  @NonNull
  public final AppCompatImageView ivStartRecord;

  @NonNull
  public final RecyclerView rvBottomContent;

  @NonNull
  public final RecyclerView rvTopContent;

  @NonNull
  public final TextView tvBottomTip;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLangBottom;

  @NonNull
  public final TextView tvLangTop;

  @NonNull
  public final TextView tvTopTip;

  @NonNull
  public final TextView tvVoiceWave;

  @NonNull
  public final CommonActionBar vActionBar;

  /**
   * vBottomBg and vTopBg are declared as plain View, so their lookups accept a view of any class
   * with those ids.
   */
  @NonNull
  public final View vBottomBg;

  @NonNull
  public final View vTopBg;

  @NonNull
  public final WaveLineView vVoiceWave;

  private FragmentFreeTranslateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomPanel, @NonNull ConstraintLayout clytConnectState,
      @NonNull FrameLayout flytLangBottom, @NonNull FrameLayout flytLangTop,
      @NonNull AppCompatImageView ivHistory, @NonNull AppCompatImageView ivStartRecord,
      @NonNull RecyclerView rvBottomContent, @NonNull RecyclerView rvTopContent,
      @NonNull TextView tvBottomTip, @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TextView tvLangBottom, @NonNull TextView tvLangTop, @NonNull TextView tvTopTip,
      @NonNull TextView tvVoiceWave, @NonNull CommonActionBar vActionBar, @NonNull View vBottomBg,
      @NonNull View vTopBg, @NonNull WaveLineView vVoiceWave) {
    this.rootView = rootView;
    this.bottomPanel = bottomPanel;
    this.clytConnectState = clytConnectState;
    this.flytLangBottom = flytLangBottom;
    this.flytLangTop = flytLangTop;
    this.ivHistory = ivHistory;
    this.ivStartRecord = ivStartRecord;
    this.rvBottomContent = rvBottomContent;
    this.rvTopContent = rvTopContent;
    this.tvBottomTip = tvBottomTip;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLangBottom = tvLangBottom;
    this.tvLangTop = tvLangTop;
    this.tvTopTip = tvTopTip;
    this.tvVoiceWave = tvVoiceWave;
    this.vActionBar = vActionBar;
    this.vBottomBg = vBottomBg;
    this.vTopBg = vTopBg;
    this.vVoiceWave = vVoiceWave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attach. The root is returned detached, and no layout parameters
   * are built for it from the file.
   */
  @NonNull
  public static FragmentFreeTranslateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFreeTranslateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false so the inflater returns the layout root rather than the parent. A
    // true attachToParent then adds the root explicitly, which needs a non-null parent or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_free_translate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each ViewBindings.findChildViewById call searches the views under rootView and returns null
   * when no view has the id.
   */
  @NonNull
  public static FragmentFreeTranslateBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id to report it below.
    int id;
    missingId: {
      // id is written before each lookup so that a break leaves it holding the failed id. For
      // example, if only vVoiceWave is missing, all eighteen earlier lookups succeed and the
      // message names vVoiceWave.
      id = R.id.bottomPanel;
      // The generic lookup's result is cast to the declared type on assignment. A view with this
      // id but of another class throws ClassCastException here rather than reaching the missing-id
      // report.
      ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
      if (bottomPanel == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.flytLangBottom;
      FrameLayout flytLangBottom = ViewBindings.findChildViewById(rootView, id);
      if (flytLangBottom == null) {
        break missingId;
      }

      id = R.id.flytLangTop;
      FrameLayout flytLangTop = ViewBindings.findChildViewById(rootView, id);
      if (flytLangTop == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      AppCompatImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.ivStartRecord;
      AppCompatImageView ivStartRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivStartRecord == null) {
        break missingId;
      }

      id = R.id.rvBottomContent;
      RecyclerView rvBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (rvBottomContent == null) {
        break missingId;
      }

      id = R.id.rvTopContent;
      RecyclerView rvTopContent = ViewBindings.findChildViewById(rootView, id);
      if (rvTopContent == null) {
        break missingId;
      }

      id = R.id.tvBottomTip;
      TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBottomTip == null) {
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

      id = R.id.tvLangBottom;
      TextView tvLangBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvLangBottom == null) {
        break missingId;
      }

      id = R.id.tvLangTop;
      TextView tvLangTop = ViewBindings.findChildViewById(rootView, id);
      if (tvLangTop == null) {
        break missingId;
      }

      id = R.id.tvTopTip;
      TextView tvTopTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTopTip == null) {
        break missingId;
      }

      id = R.id.tvVoiceWave;
      TextView tvVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceWave == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vBottomBg;
      View vBottomBg = ViewBindings.findChildViewById(rootView, id);
      if (vBottomBg == null) {
        break missingId;
      }

      id = R.id.vTopBg;
      View vTopBg = ViewBindings.findChildViewById(rootView, id);
      if (vTopBg == null) {
        break missingId;
      }

      id = R.id.vVoiceWave;
      WaveLineView vVoiceWave = ViewBindings.findChildViewById(rootView, id);
      if (vVoiceWave == null) {
        break missingId;
      }

      // Reached only when all nineteen locals are non-null. A root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new FragmentFreeTranslateBinding((ConstraintLayout) rootView, bottomPanel,
          clytConnectState, flytLangBottom, flytLangTop, ivHistory, ivStartRecord, rvBottomContent,
          rvTopContent, tvBottomTip, tvConnect, tvConnectInfo, tvLangBottom, tvLangTop, tvTopTip,
          tvVoiceWave, vActionBar, vBottomBg, vTopBg, vVoiceWave);
    }
    // Expands the numeric id to its full package:type/entry name, so the message shows the id's
    // name rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
