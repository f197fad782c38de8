/*
 * Binds the fragment_home layout to typed fields so callers reach its 37 child views without their
 * own lookups. Both inflate overloads inflate the layout and pass its root to bind, and bind can
 * also be called on a root inflated elsewhere. bind looks up every child by id in a fixed order
 * and hands all of them, with the root, to the private constructor, which only stores them. If any
 * lookup finds nothing, binding stops at that view and throws with its resource name, so a
 * returned binding never holds a null view.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.MarqueeTextView;

/**
 * Holds references only: it keeps no other state, and none of its fields change after
 * construction, so one instance belongs to one inflated view tree and a new tree needs a new bind
 * call.
 */
public final class FragmentHomeBinding implements ViewBinding {


  /**
   * Private and reached through getRoot; bind fills it by casting the view it is given, so the
   * layout's top-level view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is final and set once by the constructor from the matching lookup in
   * bind, under the id of the same name; the declared type must match the view the layout puts
   * under that id, because the generic lookup result is cast to it on assignment.
   */
  @NonNull
  public final ConstraintLayout clSource;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytGender;

  @NonNull
  public final ConstraintLayout clytLanguageSelect;

  @NonNull
  public final ConstraintLayout clytLanguageSwitching;

  @NonNull
  public final ConstraintLayout clytSound;

  @NonNull
  public final AppCompatEditText edtSource;

  @NonNull
  public final AppCompatImageView ivAppLocalMore;

  @NonNull
  public final AppCompatImageView ivAppLocalMores;

  @NonNull
  public final AppCompatImageView ivEdtInnerCamera;

  @NonNull
  public final AppCompatImageView ivEdtInnerCopy;

  @NonNull
  public final AppCompatImageView ivEdtInnerDel;

  @NonNull
  public final AppCompatImageView ivEdtInnerHorn;

  @NonNull
  public final AppCompatImageView ivEdtInnerTrans;

  @NonNull
  public final AppCompatImageView ivExchange;

  /**
   * The six switches are bound like any other view; their checked state is whatever the layout or
   * later callers give them, since nothing here reads or sets it.
   */
  @NonNull
  public final SwitchCompat swAutoTrans;

  @NonNull
  public final SwitchCompat swShowFloat;

  @NonNull
  public final SwitchCompat swShowPip;

  @NonNull
  public final SwitchCompat swShowTransOnly;

  @NonNull
  public final SwitchCompat swTrans;

  @NonNull
  public final SwitchCompat swTts;

  @NonNull
  public final TextView tvAppLocal;

  @NonNull
  public final TextView tvAppLocals;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvDefaultLocal;

  @NonNull
  public final TextView tvDefaultLocals;

  @NonNull
  public final TextView tvGender;

  /**
   * Two fields typed as MarqueeTextView, so the views with ids tvLeftLg and tvRightLg must be that
   * widget or a subclass of it.
   */
  @NonNull
  public final MarqueeTextView tvLeftLg;

  @NonNull
  public final MarqueeTextView tvRightLg;

  @NonNull
  public final TextView tvSoundSelection;

  @NonNull
  public final TextView tvTeachingVideos;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so the layout may use any view type under these three ids.
   */
  @NonNull
  public final View vEdtInnerMic;

  @NonNull
  public final View vLocalDivider;

  @NonNull
  public final View vRecord;

  /**
   * Private so that bind is the only way to build one; it copies each argument into its field and
   * does no checks, relying on bind having already rejected nulls.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clSource, @NonNull ConstraintLayout clView,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytGender,
      @NonNull ConstraintLayout clytLanguageSelect,
      @NonNull ConstraintLayout clytLanguageSwitching, @NonNull ConstraintLayout clytSound,
      @NonNull AppCompatEditText edtSource, @NonNull AppCompatImageView ivAppLocalMore,
      @NonNull AppCompatImageView ivAppLocalMores,
      @NonNull AppCompatImageView ivEdtInnerCamera, @NonNull AppCompatImageView ivEdtInnerCopy,
      @NonNull AppCompatImageView ivEdtInnerDel, @NonNull AppCompatImageView ivEdtInnerHorn,
      @NonNull AppCompatImageView ivEdtInnerTrans, @NonNull AppCompatImageView ivExchange,
      @NonNull SwitchCompat swAutoTrans, @NonNull SwitchCompat swShowFloat,
      @NonNull SwitchCompat swShowPip, @NonNull SwitchCompat swShowTransOnly,
      @NonNull SwitchCompat swTrans, @NonNull SwitchCompat swTts, @NonNull TextView tvAppLocal,
      @NonNull TextView tvAppLocals, @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
      @NonNull TextView tvDefaultLocal, @NonNull TextView tvDefaultLocals,
      @NonNull TextView tvGender, @NonNull MarqueeTextView tvLeftLg,
      @NonNull MarqueeTextView tvRightLg, @NonNull TextView tvSoundSelection,
      @NonNull TextView tvTeachingVideos, @NonNull TextView tvTitle, @NonNull View vEdtInnerMic,
      @NonNull View vLocalDivider, @NonNull View vRecord) {
    this.rootView = rootView;
    this.clSource = clSource;
    this.clView = clView;
    this.clytConnectState = clytConnectState;
    this.clytGender = clytGender;
    this.clytLanguageSelect = clytLanguageSelect;
    this.clytLanguageSwitching = clytLanguageSwitching;
    this.clytSound = clytSound;
    this.edtSource = edtSource;
    this.ivAppLocalMore = ivAppLocalMore;
    this.ivAppLocalMores = ivAppLocalMores;
    this.ivEdtInnerCamera = ivEdtInnerCamera;
    this.ivEdtInnerCopy = ivEdtInnerCopy;
    this.ivEdtInnerDel = ivEdtInnerDel;
    this.ivEdtInnerHorn = ivEdtInnerHorn;
    this.ivEdtInnerTrans = ivEdtInnerTrans;
    this.ivExchange = ivExchange;
    this.swAutoTrans = swAutoTrans;
    this.swShowFloat = swShowFloat;
    this.swShowPip = swShowPip;
    this.swShowTransOnly = swShowTransOnly;
    this.swTrans = swTrans;
    this.swTts = swTts;
    this.tvAppLocal = tvAppLocal;
    this.tvAppLocals = tvAppLocals;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvDefaultLocal = tvDefaultLocal;
    this.tvDefaultLocals = tvDefaultLocals;
    this.tvGender = tvGender;
    this.tvLeftLg = tvLeftLg;
    this.tvRightLg = tvRightLg;
    this.tvSoundSelection = tvSoundSelection;
    this.tvTeachingVideos = tvTeachingVideos;
    this.tvTitle = tvTitle;
    this.vEdtInnerMic = vEdtInnerMic;
    this.vLocalDivider = vLocalDivider;
    this.vRecord = vRecord;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout, so callers need no
   * cast when adding it to a container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater has no container to turn the root's layout attributes into
   * layout parameters, and the root is not attached anywhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; with true and a null parent the addView
   * call below throws a NullPointerException.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false so that parent only supplies layout parameters;
    // attaching is done by hand below, so bind always receives the layout root rather than the
    // parent that LayoutInflater returns when it attaches.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // The root is added after inflation but before binding, so if a view is missing the exception
    // is thrown with the root already in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run top to bottom and stop at the first miss, so only one missing id is reported per
   * call; restoring that view may expose the next missing one in the list.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is set before each search so that, after a break,
    // it names exactly the view that was not found.
    int id;
    // Labeled block used as a forward jump: each failed lookup breaks out of it to the error code
    // below, and the only normal exit is the return at its end, so code after the block runs only
    // on failure.
    missingId: {
      id = R.id.clSource;
      // findChildViewById searches beneath rootView, not rootView itself, and returns null when no
      // view has the id; the null check decides whether binding goes on.
      ConstraintLayout clSource = ViewBindings.findChildViewById(rootView, id);
      if (clSource == null) {
        break missingId;
      }

      id = R.id.clView;
      ConstraintLayout clView = ViewBindings.findChildViewById(rootView, id);
      if (clView == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      // Example: if the layout lacks clytGender, the three lookups above succeed, id becomes its
      // id, the search returns null, the break skips the remaining 33 lookups and the method
      // throws naming clytGender.
      id = R.id.clytGender;
      ConstraintLayout clytGender = ViewBindings.findChildViewById(rootView, id);
      if (clytGender == null) {
        break missingId;
      }

      id = R.id.clytLanguageSelect;
      ConstraintLayout clytLanguageSelect = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSelect == null) {
        break missingId;
      }

      id = R.id.clytLanguageSwitching;
      ConstraintLayout clytLanguageSwitching = ViewBindings.findChildViewById(rootView, id);
      if (clytLanguageSwitching == null) {
        break missingId;
      }

      id = R.id.clytSound;
      ConstraintLayout clytSound = ViewBindings.findChildViewById(rootView, id);
      if (clytSound == null) {
        break missingId;
      }

      id = R.id.edtSource;
      AppCompatEditText edtSource = ViewBindings.findChildViewById(rootView, id);
      if (edtSource == null) {
        break missingId;
      }

      id = R.id.ivAppLocalMore;
      AppCompatImageView ivAppLocalMore = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLocalMore == null) {
        break missingId;
      }

      id = R.id.ivAppLocalMores;
      AppCompatImageView ivAppLocalMores = ViewBindings.findChildViewById(rootView, id);
      if (ivAppLocalMores == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerCamera;
      AppCompatImageView ivEdtInnerCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerCamera == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerCopy;
      AppCompatImageView ivEdtInnerCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerCopy == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerDel;
      AppCompatImageView ivEdtInnerDel = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerDel == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerHorn;
      AppCompatImageView ivEdtInnerHorn = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerHorn == null) {
        break missingId;
      }

      id = R.id.ivEdtInnerTrans;
      AppCompatImageView ivEdtInnerTrans = ViewBindings.findChildViewById(rootView, id);
      if (ivEdtInnerTrans == null) {
        break missingId;
      }

      id = R.id.ivExchange;
      AppCompatImageView ivExchange = ViewBindings.findChildViewById(rootView, id);
      if (ivExchange == null) {
        break missingId;
      }

      id = R.id.swAutoTrans;
      SwitchCompat swAutoTrans = ViewBindings.findChildViewById(rootView, id);
      if (swAutoTrans == null) {
        break missingId;
      }

      id = R.id.swShowFloat;
      SwitchCompat swShowFloat = ViewBindings.findChildViewById(rootView, id);
      if (swShowFloat == null) {
        break missingId;
      }

      id = R.id.swShowPip;
      SwitchCompat swShowPip = ViewBindings.findChildViewById(rootView, id);
      if (swShowPip == null) {
        break missingId;
      }

      id = R.id.swShowTransOnly;
      SwitchCompat swShowTransOnly = ViewBindings.findChildViewById(rootView, id);
      if (swShowTransOnly == null) {
        break missingId;
      }

      id = R.id.swTrans;
      SwitchCompat swTrans = ViewBindings.findChildViewById(rootView, id);
      if (swTrans == null) {
        break missingId;
      }

      id = R.id.swTts;
      SwitchCompat swTts = ViewBindings.findChildViewById(rootView, id);
      if (swTts == null) {
        break missingId;
      }

      id = R.id.tvAppLocal;
      TextView tvAppLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLocal == null) {
        break missingId;
      }

      id = R.id.tvAppLocals;
      TextView tvAppLocals = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLocals == null) {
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

      id = R.id.tvDefaultLocal;
      TextView tvDefaultLocal = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultLocal == null) {
        break missingId;
      }

      id = R.id.tvDefaultLocals;
      TextView tvDefaultLocals = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultLocals == null) {
        break missingId;
      }

      id = R.id.tvGender;
      TextView tvGender = ViewBindings.findChildViewById(rootView, id);
      if (tvGender == null) {
        break missingId;
      }

      id = R.id.tvLeftLg;
      MarqueeTextView tvLeftLg = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLg == null) {
        break missingId;
      }

      id = R.id.tvRightLg;
      MarqueeTextView tvRightLg = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLg == null) {
        break missingId;
      }

      id = R.id.tvSoundSelection;
      TextView tvSoundSelection = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundSelection == null) {
        break missingId;
      }

      id = R.id.tvTeachingVideos;
      TextView tvTeachingVideos = ViewBindings.findChildViewById(rootView, id);
      if (tvTeachingVideos == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vEdtInnerMic;
      View vEdtInnerMic = ViewBindings.findChildViewById(rootView, id);
      if (vEdtInnerMic == null) {
        break missingId;
      }

      id = R.id.vLocalDivider;
      View vLocalDivider = ViewBindings.findChildViewById(rootView, id);
      if (vLocalDivider == null) {
        break missingId;
      }

      id = R.id.vRecord;
      View vRecord = ViewBindings.findChildViewById(rootView, id);
      if (vRecord == null) {
        break missingId;
      }

      // Reached only when all 37 lookups succeeded; the root cast runs last, so a root of another
      // type fails with ClassCastException only after every child was found.
      return new FragmentHomeBinding((ConstraintLayout) rootView, clSource, clView,
          clytConnectState, clytGender, clytLanguageSelect, clytLanguageSwitching, clytSound,
          edtSource, ivAppLocalMore, ivAppLocalMores, ivEdtInnerCamera, ivEdtInnerCopy,
          ivEdtInnerDel, ivEdtInnerHorn, ivEdtInnerTrans, ivExchange, swAutoTrans, swShowFloat,
          swShowPip, swShowTransOnly, swTrans, swTts, tvAppLocal, tvAppLocals, tvConnect,
          tvConnectInfo, tvDefaultLocal, tvDefaultLocals, tvGender, tvLeftLg, tvRightLg,
          tvSoundSelection, tvTeachingVideos, tvTitle, vEdtInnerMic, vLocalDivider, vRecord);
    }
    // getResourceName gives the full name, of the form package:id/entry, for the failed id; the
    // local variable reuses the block's label name, which Java allows because labels and variables
    // live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with that name appended, so the crash text points at the
    // layout id to check rather than at a later null use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
