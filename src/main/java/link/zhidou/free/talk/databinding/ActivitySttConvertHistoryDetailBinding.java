/*
 * Holds typed references to the views of the activity_stt_convert_history_detail layout, so
 * callers can reach each view without their own findViewById calls and casts. Both inflate
 * overloads turn the layout resource into a view tree and hand its root to bind. bind looks up all
 * 64 IDs in that tree in a fixed order and passes the found views to the private constructor. If
 * any lookup returns null, bind stops at that ID and throws a NullPointerException naming its
 * resource, so a returned binding always has every field set. The root is kept privately and
 * returned by getRoot.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.weight.convert.UselessView;
import link.zhidou.zdwidget.seekbar.SeekbarContainer;
import link.zhidou.zdwidget.voicewave.VoiceWaveSeekBar;

/**
 * Every view reference is a final field assigned once in the private constructor. The only way to
 * get an instance is the static bind method, which builds one only when all views were found. The
 * fields point at live views, so keeping the binding keeps those views reachable.
 */
public final class ActivitySttConvertHistoryDetailBinding implements ViewBinding {
  /**
   * Root of the tree, exposed only through getRoot. bind casts the view it receives to
   * ConstraintLayout, so the layout's top element must be a ConstraintLayout or bind throws a
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View actionBarCenterView;

  /**
   * android.widget.Space draws nothing and only takes up room in the layout; actionBarSp,
   * connectSp, playConsoleTopSp, underHindPlayView and underPagePlayView all have this type.
   */
  @NonNull
  public final Space actionBarSp;

  @NonNull
  public final View actionBarView;

  /**
   * A ConstraintLayout Group applies its visibility and elevation to the views whose IDs it
   * references. Toggling this field, or clytConnectState, playConsoleGroup or tabGroup, therefore
   * changes a set of views together rather than a single widget.
   */
  @NonNull
  public final Group actionPlayGroup;

  @NonNull
  public final AppCompatImageView actionPlayIv;

  /**
   * Typed as UselessView from link.zhidou.free.talk.weight.convert; the binding only requires that
   * the view with ID action_pro_view has that class.
   */
  @NonNull
  public final UselessView actionProView;

  @NonNull
  public final AppCompatImageView backIv;

  @NonNull
  public final Group clytConnectState;

  /**
   * Typed ConstraintLayout like the root, but it is a separate view found by the ID clytLoading,
   * not the root itself.
   */
  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final Space connectSp;

  @NonNull
  public final View contentView;

  @NonNull
  public final TextView convertErrorTipsTv;

  @NonNull
  public final FrameLayout convertFl;

  @NonNull
  public final AppCompatImageView convertStatusIv;

  @NonNull
  public final TextView convertStatusTv;

  @NonNull
  public final AppCompatImageView fastForwardIv;

  @NonNull
  public final View hindPlayView;

  @NonNull
  public final TextView inSummaryBottomTv;

  @NonNull
  public final ImageView inSummaryIv;

  @NonNull
  public final LinearLayout inSummaryLl;

  @NonNull
  public final TextView inSummaryTipTv;

  @NonNull
  public final AppCompatImageView ivLeftSettings;

  @NonNull
  public final AppCompatImageView ivRewind;

  @NonNull
  public final AppCompatImageView ivSettings;

  @NonNull
  public final AppCompatImageView ivStartOrPause;

  @NonNull
  public final View leftSp;

  @NonNull
  public final ScrollView markDownSc;

  @NonNull
  public final TextView markdownContentTv;

  @NonNull
  public final AppCompatImageView mindMapExpandIv;

  @NonNull
  public final FrameLayout mindMapFl;

  @NonNull
  public final AppCompatImageView mindMapIv;

  @NonNull
  public final TextView mindMapTv;

  @NonNull
  public final LinearLayout mindMapView;

  /**
   * musicSpectrumBar and seekBarContainer use widget classes from link.zhidou.zdwidget. They and
   * the platform SeekBar sbProgress are separate views, and nothing in this class keeps their
   * progress in step.
   */
  @NonNull
  public final VoiceWaveSeekBar musicSpectrumBar;

  @NonNull
  public final LinearLayout noMarkdownLl;

  @NonNull
  public final LinearLayout noMindMapLl;

  @NonNull
  public final TextView originalTextTv;

  @NonNull
  public final View pagePlayView;

  @NonNull
  public final Group playConsoleGroup;

  @NonNull
  public final Space playConsoleTopSp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout progressFl;

  @NonNull
  public final TextView recordingNameTv;

  @NonNull
  public final AppCompatImageView refresh;

  /**
   * The binding only supplies the reference; a RecyclerView shows no items until the caller sets
   * an adapter and a layout manager on it.
   */
  @NonNull
  public final RecyclerView rvContent;

  @NonNull
  public final SeekBar sbProgress;

  @NonNull
  public final SeekbarContainer seekBarContainer;

  @NonNull
  public final AppCompatButton startConvertBt;

  @NonNull
  public final AppCompatImageView summarizeIv;

  @NonNull
  public final TextView summarizeTv;

  @NonNull
  public final LinearLayout summarizeView;

  @NonNull
  public final TextView summaryFailedTopTv;

  @NonNull
  public final Group tabGroup;

  @NonNull
  public final AppCompatImageView transIv;

  @NonNull
  public final TextView transTv;

  @NonNull
  public final LinearLayout transcriptionView;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final LinearLayout unConvertLl;

  @NonNull
  public final Space underHindPlayView;

  @NonNull
  public final Space underPagePlayView;

  /**
   * Bound last: bind reaches the webView lookup only after every other ID has been found.
   */
  @NonNull
  public final WebView webView;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * The parameter order matches the field order, and many neighbouring parameters share a type,
   * such as runs of TextView or AppCompatImageView. Swapping two of them in the call from bind
   * would still compile but would bind the wrong views.
   */
  private ActivitySttConvertHistoryDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull View actionBarCenterView, @NonNull Space actionBarSp, @NonNull View actionBarView,
      @NonNull Group actionPlayGroup, @NonNull AppCompatImageView actionPlayIv,
      @NonNull UselessView actionProView, @NonNull AppCompatImageView backIv,
      @NonNull Group clytConnectState, @NonNull ConstraintLayout clytLoading,
      @NonNull Space connectSp, @NonNull View contentView, @NonNull TextView convertErrorTipsTv,
      @NonNull FrameLayout convertFl, @NonNull AppCompatImageView convertStatusIv,
      @NonNull TextView convertStatusTv, @NonNull AppCompatImageView fastForwardIv,
      @NonNull View hindPlayView, @NonNull TextView inSummaryBottomTv, @NonNull ImageView inSummaryIv,
      @NonNull LinearLayout inSummaryLl, @NonNull TextView inSummaryTipTv,
      @NonNull AppCompatImageView ivLeftSettings, @NonNull AppCompatImageView ivRewind,
      @NonNull AppCompatImageView ivSettings, @NonNull AppCompatImageView ivStartOrPause,
      @NonNull View leftSp, @NonNull ScrollView markDownSc, @NonNull TextView markdownContentTv,
      @NonNull AppCompatImageView mindMapExpandIv, @NonNull FrameLayout mindMapFl,
      @NonNull AppCompatImageView mindMapIv, @NonNull TextView mindMapTv,
      @NonNull LinearLayout mindMapView, @NonNull VoiceWaveSeekBar musicSpectrumBar,
      @NonNull LinearLayout noMarkdownLl, @NonNull LinearLayout noMindMapLl,
      @NonNull TextView originalTextTv, @NonNull View pagePlayView, @NonNull Group playConsoleGroup,
      @NonNull Space playConsoleTopSp, @NonNull ProgressBar progressBar,
      @NonNull LinearLayout progressFl, @NonNull TextView recordingNameTv,
      @NonNull AppCompatImageView refresh, @NonNull RecyclerView rvContent, @NonNull SeekBar sbProgress,
      @NonNull SeekbarContainer seekBarContainer, @NonNull AppCompatButton startConvertBt,
      @NonNull AppCompatImageView summarizeIv, @NonNull TextView summarizeTv,
      @NonNull LinearLayout summarizeView, @NonNull TextView summaryFailedTopTv,
      @NonNull Group tabGroup, @NonNull AppCompatImageView transIv, @NonNull TextView transTv,
      @NonNull LinearLayout transcriptionView, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull TextView tvDuration, @NonNull TextView tvTime,
      @NonNull LinearLayout unConvertLl, @NonNull Space underHindPlayView,
      @NonNull Space underPagePlayView, @NonNull WebView webView) {
    // Plain field copies with no checks or side effects; the non-null guarantee rests on bind
    // having rejected every null lookup before this point.
    this.rootView = rootView;
    this.actionBarCenterView = actionBarCenterView;
    this.actionBarSp = actionBarSp;
    this.actionBarView = actionBarView;
    this.actionPlayGroup = actionPlayGroup;
    this.actionPlayIv = actionPlayIv;
    this.actionProView = actionProView;
    this.backIv = backIv;
    this.clytConnectState = clytConnectState;
    this.clytLoading = clytLoading;
    this.connectSp = connectSp;
    this.contentView = contentView;
    this.convertErrorTipsTv = convertErrorTipsTv;
    this.convertFl = convertFl;
    this.convertStatusIv = convertStatusIv;
    this.convertStatusTv = convertStatusTv;
    this.fastForwardIv = fastForwardIv;
    this.hindPlayView = hindPlayView;
    this.inSummaryBottomTv = inSummaryBottomTv;
    this.inSummaryIv = inSummaryIv;
    this.inSummaryLl = inSummaryLl;
    this.inSummaryTipTv = inSummaryTipTv;
    this.ivLeftSettings = ivLeftSettings;
    this.ivRewind = ivRewind;
    this.ivSettings = ivSettings;
    this.ivStartOrPause = ivStartOrPause;
    this.leftSp = leftSp;
    this.markDownSc = markDownSc;
    this.markdownContentTv = markdownContentTv;
    this.mindMapExpandIv = mindMapExpandIv;
    this.mindMapFl = mindMapFl;
    this.mindMapIv = mindMapIv;
    this.mindMapTv = mindMapTv;
    this.mindMapView = mindMapView;
    this.musicSpectrumBar = musicSpectrumBar;
    this.noMarkdownLl = noMarkdownLl;
    this.noMindMapLl = noMindMapLl;
    this.originalTextTv = originalTextTv;
    this.pagePlayView = pagePlayView;
    this.playConsoleGroup = playConsoleGroup;
    this.playConsoleTopSp = playConsoleTopSp;
    this.progressBar = progressBar;
    this.progressFl = progressFl;
    this.recordingNameTv = recordingNameTv;
    this.refresh = refresh;
    this.rvContent = rvContent;
    this.sbProgress = sbProgress;
    this.seekBarContainer = seekBarContainer;
    this.startConvertBt = startConvertBt;
    this.summarizeIv = summarizeIv;
    this.summarizeTv = summarizeTv;
    this.summarizeView = summarizeView;
    this.summaryFailedTopTv = summaryFailedTopTv;
    this.tabGroup = tabGroup;
    this.transIv = transIv;
    this.transTv = transTv;
    this.transcriptionView = transcriptionView;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvDuration = tvDuration;
    this.tvTime = tvTime;
    this.unConvertLl = unConvertLl;
    this.underHindPlayView = underHindPlayView;
    this.underPagePlayView = underPagePlayView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching. LayoutInflater then has no parent from which to
    // build the root's layout parameters, so the caller must place the root itself, for example as
    // an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attaching, even when the caller asked to attach. With true,
    // LayoutInflater.inflate returns the parent instead of the inflated root, and bind would be
    // handed the wrong view. Passing parent still lets the inflater build the root's layout
    // parameters from it.
    View root = inflater.inflate(R.layout.activity_stt_convert_history_detail, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the returned value as the layout's own top view; addView
      // places it after the parent's existing children.
      parent.addView(root);
    }
    // bind runs after attaching. If a lookup fails, the root is already a child of parent when the
    // exception is thrown.
    return bind(root);
  }

  @NonNull
  public static ActivitySttConvertHistoryDetailBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that its last value survives the break and the error
    // path after the block can read it.
    int id;
    // A labeled block rather than a loop: each view has its own type and local variable, so the
    // lookups are written out one by one. break missingId jumps straight to the error path below
    // without a flag variable.
    missingId: {
      // Each step stores the ID before the lookup, so the first failing ID is the one reported.
      // For example, if both action_bar_sp and webView were absent, the block is left at
      // action_bar_sp and webView is never looked up.
      id = R.id.action_bar_center_view;
      View actionBarCenterView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarCenterView == null) {
        break missingId;
      }

      id = R.id.action_bar_sp;
      // findChildViewById is generic in its return type, so the declared local type decides the
      // cast. A view of the wrong class under this ID causes a ClassCastException at this
      // assignment, not the NullPointerException used for a missing ID.
      Space actionBarSp = ViewBindings.findChildViewById(rootView, id);
      if (actionBarSp == null) {
        break missingId;
      }

      id = R.id.action_bar_view;
      View actionBarView = ViewBindings.findChildViewById(rootView, id);
      if (actionBarView == null) {
        break missingId;
      }

      id = R.id.action_play_group;
      Group actionPlayGroup = ViewBindings.findChildViewById(rootView, id);
      if (actionPlayGroup == null) {
        break missingId;
      }

      id = R.id.action_play_iv;
      AppCompatImageView actionPlayIv = ViewBindings.findChildViewById(rootView, id);
      if (actionPlayIv == null) {
        break missingId;
      }

      id = R.id.action_pro_view;
      UselessView actionProView = ViewBindings.findChildViewById(rootView, id);
      if (actionProView == null) {
        break missingId;
      }

      id = R.id.back_iv;
      AppCompatImageView backIv = ViewBindings.findChildViewById(rootView, id);
      if (backIv == null) {
        break missingId;
      }

      // The ID here is camelCase while most IDs here are snake_case. Each R.id constant matches
      // the layout's own ID spelling, so renaming an ID in the layout changes the constant this
      // line needs.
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

      id = R.id.content_view;
      View contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.convertErrorTipsTv;
      TextView convertErrorTipsTv = ViewBindings.findChildViewById(rootView, id);
      if (convertErrorTipsTv == null) {
        break missingId;
      }

      id = R.id.convert_fl;
      FrameLayout convertFl = ViewBindings.findChildViewById(rootView, id);
      if (convertFl == null) {
        break missingId;
      }

      id = R.id.convert_status_iv;
      AppCompatImageView convertStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (convertStatusIv == null) {
        break missingId;
      }

      id = R.id.convert_status_tv;
      TextView convertStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (convertStatusTv == null) {
        break missingId;
      }

      id = R.id.fast_forward_iv;
      AppCompatImageView fastForwardIv = ViewBindings.findChildViewById(rootView, id);
      if (fastForwardIv == null) {
        break missingId;
      }

      id = R.id.hind_play_view;
      View hindPlayView = ViewBindings.findChildViewById(rootView, id);
      if (hindPlayView == null) {
        break missingId;
      }

      id = R.id.inSummaryBottomTv;
      TextView inSummaryBottomTv = ViewBindings.findChildViewById(rootView, id);
      if (inSummaryBottomTv == null) {
        break missingId;
      }

      id = R.id.inSummaryIv;
      ImageView inSummaryIv = ViewBindings.findChildViewById(rootView, id);
      if (inSummaryIv == null) {
        break missingId;
      }

      id = R.id.inSummaryLl;
      LinearLayout inSummaryLl = ViewBindings.findChildViewById(rootView, id);
      if (inSummaryLl == null) {
        break missingId;
      }

      id = R.id.inSummaryTipTv;
      TextView inSummaryTipTv = ViewBindings.findChildViewById(rootView, id);
      if (inSummaryTipTv == null) {
        break missingId;
      }

      // Field names convert the ID to camelCase: the ID iv_left_settings becomes ivLeftSettings,
      // while ivRewind is used unchanged.
      id = R.id.iv_left_settings;
      AppCompatImageView ivLeftSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivLeftSettings == null) {
        break missingId;
      }

      id = R.id.ivRewind;
      AppCompatImageView ivRewind = ViewBindings.findChildViewById(rootView, id);
      if (ivRewind == null) {
        break missingId;
      }

      id = R.id.ivSettings;
      AppCompatImageView ivSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivSettings == null) {
        break missingId;
      }

      id = R.id.ivStartOrPause;
      AppCompatImageView ivStartOrPause = ViewBindings.findChildViewById(rootView, id);
      if (ivStartOrPause == null) {
        break missingId;
      }

      id = R.id.left_sp;
      View leftSp = ViewBindings.findChildViewById(rootView, id);
      if (leftSp == null) {
        break missingId;
      }

      id = R.id.mark_down_sc;
      ScrollView markDownSc = ViewBindings.findChildViewById(rootView, id);
      if (markDownSc == null) {
        break missingId;
      }

      id = R.id.markdown_content_tv;
      TextView markdownContentTv = ViewBindings.findChildViewById(rootView, id);
      if (markdownContentTv == null) {
        break missingId;
      }

      id = R.id.mind_map_expand_iv;
      AppCompatImageView mindMapExpandIv = ViewBindings.findChildViewById(rootView, id);
      if (mindMapExpandIv == null) {
        break missingId;
      }

      id = R.id.mind_map_fl;
      FrameLayout mindMapFl = ViewBindings.findChildViewById(rootView, id);
      if (mindMapFl == null) {
        break missingId;
      }

      id = R.id.mind_map_iv;
      AppCompatImageView mindMapIv = ViewBindings.findChildViewById(rootView, id);
      if (mindMapIv == null) {
        break missingId;
      }

      id = R.id.mind_map_tv;
      TextView mindMapTv = ViewBindings.findChildViewById(rootView, id);
      if (mindMapTv == null) {
        break missingId;
      }

      id = R.id.mind_map_view;
      LinearLayout mindMapView = ViewBindings.findChildViewById(rootView, id);
      if (mindMapView == null) {
        break missingId;
      }

      id = R.id.music_spectrum_bar;
      VoiceWaveSeekBar musicSpectrumBar = ViewBindings.findChildViewById(rootView, id);
      if (musicSpectrumBar == null) {
        break missingId;
      }

      id = R.id.no_markdown_ll;
      LinearLayout noMarkdownLl = ViewBindings.findChildViewById(rootView, id);
      if (noMarkdownLl == null) {
        break missingId;
      }

      id = R.id.no_mind_map_ll;
      LinearLayout noMindMapLl = ViewBindings.findChildViewById(rootView, id);
      if (noMindMapLl == null) {
        break missingId;
      }

      id = R.id.originalTextTv;
      TextView originalTextTv = ViewBindings.findChildViewById(rootView, id);
      if (originalTextTv == null) {
        break missingId;
      }

      id = R.id.page_play_view;
      View pagePlayView = ViewBindings.findChildViewById(rootView, id);
      if (pagePlayView == null) {
        break missingId;
      }

      id = R.id.play_console_group;
      Group playConsoleGroup = ViewBindings.findChildViewById(rootView, id);
      if (playConsoleGroup == null) {
        break missingId;
      }

      id = R.id.play_console_top_sp;
      Space playConsoleTopSp = ViewBindings.findChildViewById(rootView, id);
      if (playConsoleTopSp == null) {
        break missingId;
      }

      // Found by the ID progressBar. progressFl is a separate LinearLayout found by its own ID on
      // the next lookup.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_fl;
      LinearLayout progressFl = ViewBindings.findChildViewById(rootView, id);
      if (progressFl == null) {
        break missingId;
      }

      id = R.id.recording_name_tv;
      TextView recordingNameTv = ViewBindings.findChildViewById(rootView, id);
      if (recordingNameTv == null) {
        break missingId;
      }

      // The field, the local and the ID share the single name refresh.
      id = R.id.refresh;
      AppCompatImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.sbProgress;
      SeekBar sbProgress = ViewBindings.findChildViewById(rootView, id);
      if (sbProgress == null) {
        break missingId;
      }

      id = R.id.seek_bar_container;
      SeekbarContainer seekBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (seekBarContainer == null) {
        break missingId;
      }

      id = R.id.start_convert_bt;
      AppCompatButton startConvertBt = ViewBindings.findChildViewById(rootView, id);
      if (startConvertBt == null) {
        break missingId;
      }

      id = R.id.summarize_iv;
      AppCompatImageView summarizeIv = ViewBindings.findChildViewById(rootView, id);
      if (summarizeIv == null) {
        break missingId;
      }

      id = R.id.summarize_tv;
      TextView summarizeTv = ViewBindings.findChildViewById(rootView, id);
      if (summarizeTv == null) {
        break missingId;
      }

      id = R.id.summarize_view;
      LinearLayout summarizeView = ViewBindings.findChildViewById(rootView, id);
      if (summarizeView == null) {
        break missingId;
      }

      id = R.id.summaryFailedTopTv;
      TextView summaryFailedTopTv = ViewBindings.findChildViewById(rootView, id);
      if (summaryFailedTopTv == null) {
        break missingId;
      }

      id = R.id.tab_group;
      Group tabGroup = ViewBindings.findChildViewById(rootView, id);
      if (tabGroup == null) {
        break missingId;
      }

      id = R.id.trans_iv;
      AppCompatImageView transIv = ViewBindings.findChildViewById(rootView, id);
      if (transIv == null) {
        break missingId;
      }

      id = R.id.trans_tv;
      TextView transTv = ViewBindings.findChildViewById(rootView, id);
      if (transTv == null) {
        break missingId;
      }

      id = R.id.transcription_view;
      LinearLayout transcriptionView = ViewBindings.findChildViewById(rootView, id);
      if (transcriptionView == null) {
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

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.un_convert_ll;
      LinearLayout unConvertLl = ViewBindings.findChildViewById(rootView, id);
      if (unConvertLl == null) {
        break missingId;
      }

      // Like underPagePlayView below, this is looked up as a Space, so the ID must refer to a
      // Space in the layout.
      id = R.id.under_hind_play_view;
      Space underHindPlayView = ViewBindings.findChildViewById(rootView, id);
      if (underHindPlayView == null) {
        break missingId;
      }

      id = R.id.under_page_play_view;
      Space underPagePlayView = ViewBindings.findChildViewById(rootView, id);
      if (underPagePlayView == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, so no argument is null here. The arguments
      // follow the constructor's parameter order. The cast of rootView happens only at this point,
      // so a root of another type fails after all 64 lookups have passed.
      return new ActivitySttConvertHistoryDetailBinding((ConstraintLayout) rootView,
          actionBarCenterView, actionBarSp, actionBarView, actionPlayGroup, actionPlayIv,
          actionProView, backIv, clytConnectState, clytLoading, connectSp, contentView,
          convertErrorTipsTv, convertFl, convertStatusIv, convertStatusTv, fastForwardIv,
          hindPlayView, inSummaryBottomTv, inSummaryIv, inSummaryLl, inSummaryTipTv,
          ivLeftSettings, ivRewind, ivSettings, ivStartOrPause, leftSp, markDownSc,
          markdownContentTv, mindMapExpandIv, mindMapFl, mindMapIv, mindMapTv, mindMapView,
          musicSpectrumBar, noMarkdownLl, noMindMapLl, originalTextTv, pagePlayView,
          playConsoleGroup, playConsoleTopSp, progressBar, progressFl, recordingNameTv, refresh,
          rvContent, sbProgress, seekBarContainer, startConvertBt, summarizeIv, summarizeTv,
          summarizeView, summaryFailedTopTv, tabGroup, transIv, transTv, transcriptionView,
          tvConnect, tvConnectInfo, tvDuration, tvTime, unConvertLl, underHindPlayView,
          underPagePlayView, webView);
    }
    // Reached only through a break. getResourceName turns the numeric ID into its full resource
    // name, so the message names the missing ID rather than showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The same exception type is thrown whichever view was missing, and no binding is returned, so
    // callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
