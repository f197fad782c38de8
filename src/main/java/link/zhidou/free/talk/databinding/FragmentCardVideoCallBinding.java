/*
 * Collects the child views of the fragment_card_video_call layout into one object whose public
 * final fields are set once and never change. The two inflate methods build the view tree and pass
 * its root to bind, and callers that already have an inflated root call bind directly. bind looks
 * up the eleven child views in a fixed order and creates the object only when every lookup returns
 * a view. Otherwise it throws, naming the first absent id, and creates no partial instance.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;

public final class FragmentCardVideoCallBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot. Every child lookup in bind searches
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btInvite;

  @NonNull
  public final LinearLayout btVideo;

  @NonNull
  public final LinearLayout btVoice;

  @NonNull
  public final RatioImageView ivVideoCall;

  @NonNull
  public final RatioImageView ivVoiceCall;

  @NonNull
  public final TextView tvBrowserTip;

  @NonNull
  public final TextView tvVideoCall;

  @NonNull
  public final TextView tvVoiceCall;

  @NonNull
  public final CommonActionBar vActionBar;

  @NonNull
  public final SimpleImageTextItem vMineLang;

  @NonNull
  public final SimpleImageTextItem vOtherLang;

  private FragmentCardVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btInvite, @NonNull LinearLayout btVideo, @NonNull LinearLayout btVoice,
      @NonNull RatioImageView ivVideoCall, @NonNull RatioImageView ivVoiceCall,
      @NonNull TextView tvBrowserTip, @NonNull TextView tvVideoCall, @NonNull TextView tvVoiceCall,
      @NonNull CommonActionBar vActionBar, @NonNull SimpleImageTextItem vMineLang,
      @NonNull SimpleImageTextItem vOtherLang) {
    this.rootView = rootView;
    this.btInvite = btInvite;
    this.btVideo = btVideo;
    this.btVoice = btVoice;
    this.ivVideoCall = ivVideoCall;
    this.ivVoiceCall = ivVoiceCall;
    this.tvBrowserTip = tvBrowserTip;
    this.tvVideoCall = tvVideoCall;
    this.tvVoiceCall = tvVoiceCall;
    this.vActionBar = vActionBar;
    this.vMineLang = vMineLang;
    this.vOtherLang = vOtherLang;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root comes back detached and no layout
   * parameters are built for it from the layout file.
   */
  @NonNull
  public static FragmentCardVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCardVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here so that inflate returns the layout root rather than the parent;
    // bind needs the root itself.
    View root = inflater.inflate(R.layout.fragment_card_video_call, parent, false);
    // With attachToParent true, parent must be non-null, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCardVideoCallBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id to report it below.
    int id;
    missingId: {
      // id is written before each lookup so that a break leaves it holding the id that failed. For
      // example, if btInvite and btVideo are found but btVoice is not, the exception names
      // btVoice.
      id = R.id.btInvite;
      // The generic lookup's result is cast to the declared type on assignment. A view with this
      // id but of another class throws ClassCastException here instead of reaching the missing-id
      // report.
      TextView btInvite = ViewBindings.findChildViewById(rootView, id);
      if (btInvite == null) {
        break missingId;
      }

      id = R.id.btVideo;
      LinearLayout btVideo = ViewBindings.findChildViewById(rootView, id);
      if (btVideo == null) {
        break missingId;
      }

      id = R.id.btVoice;
      LinearLayout btVoice = ViewBindings.findChildViewById(rootView, id);
      if (btVoice == null) {
        break missingId;
      }

      id = R.id.ivVideoCall;
      RatioImageView ivVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoCall == null) {
        break missingId;
      }

      id = R.id.ivVoiceCall;
      RatioImageView ivVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceCall == null) {
        break missingId;
      }

      id = R.id.tvBrowserTip;
      TextView tvBrowserTip = ViewBindings.findChildViewById(rootView, id);
      if (tvBrowserTip == null) {
        break missingId;
      }

      id = R.id.tvVideoCall;
      TextView tvVideoCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoCall == null) {
        break missingId;
      }

      id = R.id.tvVoiceCall;
      TextView tvVoiceCall = ViewBindings.findChildViewById(rootView, id);
      if (tvVoiceCall == null) {
        break missingId;
      }

      id = R.id.vActionBar;
      CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
      if (vActionBar == null) {
        break missingId;
      }

      id = R.id.vMineLang;
      SimpleImageTextItem vMineLang = ViewBindings.findChildViewById(rootView, id);
      if (vMineLang == null) {
        break missingId;
      }

      id = R.id.vOtherLang;
      SimpleImageTextItem vOtherLang = ViewBindings.findChildViewById(rootView, id);
      if (vOtherLang == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. A root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new FragmentCardVideoCallBinding((ConstraintLayout) rootView, btInvite, btVideo,
          btVoice, ivVideoCall, ivVoiceCall, tvBrowserTip, tvVideoCall, tvVoiceCall, vActionBar,
          vMineLang, vOtherLang);
    }
    // Turns the numeric id into its full package:type/entry name so the message shows a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
