/*
 * Binds the fragment_video_call layout to a typed holder of its root and eighteen child views;
 * btInvite is a TextView, and btVideo and btVoice are LinearLayouts. Both inflate overloads create
 * the tree and pass it to bind, and bind can also wrap a tree already inflated elsewhere. bind
 * checks each id in field order and stops at the first missing one. Only a complete set reaches
 * the private constructor, so the final public fields are all non-null.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

/**
 * Holds direct references to the views of fragment_video_call. Creating one fails at once if any
 * required view is absent, rather than returning partially bound fields.
 */
public final class FragmentVideoCallBinding implements ViewBinding {

  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as TextView. bind casts to that class, so changing the element type in the layout
   * requires changing this field too.
   */
  @NonNull
  public final TextView btInvite;

  /**
   * btVideo and btVoice are LinearLayout containers. bind casts them, so the layout must keep them
   * as LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout btVideo;

  @NonNull
  public final LinearLayout btVoice;

  @NonNull
  public final ConstraintLayout clytConnectState;

  @NonNull
  public final ConstraintLayout clytLangMine;

  @NonNull
  public final ConstraintLayout clytLangOther;

  @NonNull
  public final ConstraintLayout clytLoading;

  @NonNull
  public final AppCompatImageView ivHistory;

  @NonNull
  public final TextView tvConnect;

  @NonNull
  public final TextView tvConnectInfo;

  @NonNull
  public final TextView tvLangMine;

  @NonNull
  public final TextView tvLangMineTitle;

  @NonNull
  public final TextView tvLangOther;

  @NonNull
  public final TextView tvLangOtherTitle;

  @NonNull
  public final TextView tvRoomNumberAdded;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvVoiceCall;

  /**
   * Private: the only caller is bind, after all eighteen lookups succeed. It copies each argument
   * into the matching field.
   */
  private FragmentVideoCallBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btInvite,
      @NonNull LinearLayout btVideo, @NonNull LinearLayout btVoice,
      @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytLangMine,
      @NonNull ConstraintLayout clytLangOther, @NonNull ConstraintLayout clytLoading,
      @NonNull AppCompatImageView ivHistory, @NonNull TextView tvConnect,
      @NonNull TextView tvConnectInfo, @NonNull TextView tvLangMine,
      @NonNull TextView tvLangMineTitle, @NonNull TextView tvLangOther,
      @NonNull TextView tvLangOtherTitle, @NonNull TextView tvRoomNumberAdded,
      @NonNull TextView tvTitle, @NonNull TextView tvVideoCall, @NonNull TextView tvVoiceCall) {
    this.rootView = rootView;
    this.btInvite = btInvite;
    this.btVideo = btVideo;
    this.btVoice = btVoice;
    this.clytConnectState = clytConnectState;
    this.clytLangMine = clytLangMine;
    this.clytLangOther = clytLangOther;
    this.clytLoading = clytLoading;
    this.ivHistory = ivHistory;
    this.tvConnect = tvConnect;
    this.tvConnectInfo = tvConnectInfo;
    this.tvLangMine = tvLangMine;
    this.tvLangMineTitle = tvLangMineTitle;
    this.tvLangOther = tvLangOther;
    this.tvLangOtherTitle = tvLangOtherTitle;
    this.tvRoomNumberAdded = tvRoomNumberAdded;
    this.tvTitle = tvTitle;
    this.tvVideoCall = tvVideoCall;
    this.tvVoiceCall = tvVoiceCall;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the root as ConstraintLayout so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is created without parent layout params
   * and left unattached.
   */
  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attach false lets the parent shape the root's layout
    // params. Attaching happens only through addView, which needs a non-null parent when
    // attachToParent is true; otherwise it throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails with NullPointerException naming the first missing id. It fails with ClassCastException
   * if a view under a checked id, or the root itself, has another class.
   */
  @NonNull
  public static FragmentVideoCallBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that, after a break, it still names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btInvite;
      // The lookup searches below rootView. A null result means the id is absent from this tree
      // and jumps to the error path.
      TextView btInvite = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (btInvite == null) {
        break missingId;
      }

      id = R.id.btVideo;
      LinearLayout btVideo = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btVideo == null) {
        break missingId;
      }

      id = R.id.btVoice;
      LinearLayout btVoice = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (btVoice == null) {
        break missingId;
      }

      id = R.id.clytConnectState;
      ConstraintLayout clytConnectState = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytConnectState == null) {
        break missingId;
      }

      id = R.id.clytLangMine;
      ConstraintLayout clytLangMine = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytLangMine == null) {
        break missingId;
      }

      id = R.id.clytLangOther;
      ConstraintLayout clytLangOther = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytLangOther == null) {
        break missingId;
      }

      id = R.id.clytLoading;
      ConstraintLayout clytLoading = (ConstraintLayout)
          ViewBindings.findChildViewById(rootView, id);
      if (clytLoading == null) {
        break missingId;
      }

      id = R.id.ivHistory;
      AppCompatImageView ivHistory = (AppCompatImageView)
          ViewBindings.findChildViewById(rootView, id);
      if (ivHistory == null) {
        break missingId;
      }

      id = R.id.tvConnect;
      TextView tvConnect = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnect == null) {
        break missingId;
      }

      id = R.id.tvConnectInfo;
      TextView tvConnectInfo = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvConnectInfo == null) {
        break missingId;
      }

      id = R.id.tvLangMine;
      TextView tvLangMine = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLangMine == null) {
        break missingId;
      }

      id = R.id.tvLangMineTitle;
      TextView tvLangMineTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLangMineTitle == null) {
        break missingId;
      }

      id = R.id.tvLangOther;
      TextView tvLangOther = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLangOther == null) {
        break missingId;
      }

      id = R.id.tvLangOtherTitle;
      TextView tvLangOtherTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvLangOtherTitle == null) {
        break missingId;
      }

      id = R.id.tvRoomNumberAdded;
      TextView tvRoomNumberAdded = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvRoomNumberAdded == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVideoCall;
      TextView tvVideoCall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCall == null) {
        break missingId;
      }

      id = R.id.tvVoiceCall;
      TextView tvVoiceCall = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCall == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The arguments follow the constructor
      // order, and many neighbours share TextView or ConstraintLayout, so a swap here would
      // compile and mislabel fields.
      return new FragmentVideoCallBinding((ConstraintLayout) rootView, btInvite, btVideo, btVoice,
          clytConnectState, clytLangMine, clytLangOther, clytLoading, ivHistory, tvConnect,
          tvConnectInfo, tvLangMine, tvLangMineTitle, tvLangOther, tvLangOtherTitle,
          tvRoomNumberAdded, tvTitle, tvVideoCall, tvVoiceCall);
    }
    // Example: a tree lacking tvRoomNumberAdded passes the fourteen earlier checks and leaves id
    // at R.id.tvRoomNumberAdded. It then throws with a resource name of the form
    // package:id/tvRoomNumberAdded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
