/*
 * Holds typed references to the views of the activity_card_main_dou_voice layout, so callers can
 * reach them without looking up IDs themselves. Both inflate overloads end in bind, and bind is
 * the only caller of the private constructor. bind looks up each required child by ID in a fixed
 * order. It either builds the binding from all of them or throws, naming the first one it could
 * not find. The root ConstraintLayout is also stored as drawerLayout, so the rootView and
 * drawerLayout fields always refer to the same object.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.loading.CircleLoadingView;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Each public field is non-null once an instance exists, because bind calls the constructor only
 * after every lookup has succeeded. The fields are final, so a binding keeps pointing at the views
 * it was built from, and inflating again produces a new binding.
 */
public final class ActivityCardMainDouVoiceBinding implements ViewBinding {
    /**
     * Root of the inflated tree and the value returned by getRoot; the same instance is also
     * stored in drawerLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clytConnectState;

    /**
     * Not found by ID: bind fills it by casting the root view itself, so it is the same object as
     * rootView rather than a separate child.
     */
    @NonNull
    public final ConstraintLayout drawerLayout;

    @NonNull
    public final FrameLayout fragCardHome;

    @NonNull
    public final FrameLayout fragCardMe;

    @NonNull
    public final FrameLayout fragRealtimeTrans;

    @NonNull
    public final FrameLayout fragTranslate;

    @NonNull
    public final AppCompatImageView ivConnectState;

    @NonNull
    public final AppCompatImageView ivConnectStateDot;

    @NonNull
    public final AppCompatImageView ivConnectStateIcon;

    @NonNull
    public final AppCompatImageView ivConnectStateMore;

    @NonNull
    public final LinearLayout llytTabs;

    @NonNull
    public final ImageTextView tvCardHome;

    @NonNull
    public final ImageTextView tvCardRealtimeTrans;

    @NonNull
    public final TextView tvConnectState;

    @NonNull
    public final TextView tvConnectStateStorage;

    @NonNull
    public final ImageTextView tvMe;

    @NonNull
    public final ImageTextView tvTranslate;

    @NonNull
    public final CustomBatteryView vConnectStateBattery;

    @NonNull
    public final CircleLoadingView vLoading;

    /**
     * Private, so bind is the only way to get an instance and the only source of the non-null
     * arguments; the constructor just stores references and checks nothing.
     */
    private ActivityCardMainDouVoiceBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout drawerLayout,
            @NonNull FrameLayout fragCardHome, @NonNull FrameLayout fragCardMe,
            @NonNull FrameLayout fragRealtimeTrans, @NonNull FrameLayout fragTranslate,
            @NonNull AppCompatImageView ivConnectState,
            @NonNull AppCompatImageView ivConnectStateDot,
            @NonNull AppCompatImageView ivConnectStateIcon,
            @NonNull AppCompatImageView ivConnectStateMore, @NonNull LinearLayout llytTabs,
            @NonNull ImageTextView tvCardHome, @NonNull ImageTextView tvCardRealtimeTrans,
            @NonNull TextView tvConnectState, @NonNull TextView tvConnectStateStorage,
            @NonNull ImageTextView tvMe, @NonNull ImageTextView tvTranslate,
            @NonNull CustomBatteryView vConnectStateBattery, @NonNull CircleLoadingView vLoading) {
        this.rootView = rootView;
        this.clytConnectState = clytConnectState;
        this.drawerLayout = drawerLayout;
        this.fragCardHome = fragCardHome;
        this.fragCardMe = fragCardMe;
        this.fragRealtimeTrans = fragRealtimeTrans;
        this.fragTranslate = fragTranslate;
        this.ivConnectState = ivConnectState;
        this.ivConnectStateDot = ivConnectStateDot;
        this.ivConnectStateIcon = ivConnectStateIcon;
        this.ivConnectStateMore = ivConnectStateMore;
        this.llytTabs = llytTabs;
        this.tvCardHome = tvCardHome;
        this.tvCardRealtimeTrans = tvCardRealtimeTrans;
        this.tvConnectState = tvConnectState;
        this.tvConnectStateStorage = tvConnectStateStorage;
        this.tvMe = tvMe;
        this.tvTranslate = tvTranslate;
        this.vConnectStateBattery = vConnectStateBattery;
        this.vLoading = vLoading;
    }

    /**
     * Returns the same ConstraintLayout that was passed to bind, which the caller uses to put the
     * tree on screen.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached tree: it passes a null parent and false, so the inflater has no
     * parent from which to build the root's layout parameters, and the caller must attach the root
     * itself.
     */
    @NonNull
    public static ActivityCardMainDouVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardMainDouVoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates against parent so the root's layout parameters come from it, but never lets the
        // inflater attach. When LayoutInflater attaches, it returns parent rather than the layout
        // root, and bind needs the layout root.
        View root = inflater.inflate(R.layout.activity_card_main_dou_voice, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any already-inflated view whose tree matches this layout. rootView must be a
     * ConstraintLayout, or the cast that fills drawerLayout throws a ClassCastException.
     */
    @NonNull
    public static ActivityCardMainDouVoiceBinding bind(@NonNull View rootView) {
        // Always holds the ID being looked up at the moment, so if a lookup fails, the message
        // after the block names exactly that ID.
        int id;
        // Labeled block: each lookup runs only if the one before it found its view. The first null
        // drops out of the block, skips the remaining lookups, and reaches the throw with id still
        // set to the failed ID.
        missingId: {
            id = R.id.clytConnectState;
            ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, id);
            if (clytConnectState != null) {
                // A cast of the root rather than a child lookup, so it can never be reported as
                // missing and needs no null check.
                ConstraintLayout drawerLayout = (ConstraintLayout) rootView;
                id = R.id.fragCardHome;
                FrameLayout fragCardHome = ViewBindings.findChildViewById(rootView, id);
                if (fragCardHome != null) {
                    id = R.id.fragCardMe;
                    FrameLayout fragCardMe = ViewBindings.findChildViewById(rootView, id);
                    if (fragCardMe != null) {
                        id = R.id.fragRealtimeTrans;
                        FrameLayout fragRealtimeTrans = ViewBindings.findChildViewById(rootView, id);
                        if (fragRealtimeTrans != null) {
                            id = R.id.fragTranslate;
                            FrameLayout fragTranslate = ViewBindings.findChildViewById(rootView, id);
                            if (fragTranslate != null) {
                                id = R.id.ivConnectState;
                                AppCompatImageView ivConnectState = ViewBindings.findChildViewById(rootView, id);
                                if (ivConnectState != null) {
                                    id = R.id.ivConnectStateDot;
                                    AppCompatImageView ivConnectStateDot = ViewBindings.findChildViewById(rootView, id);
                                    if (ivConnectStateDot != null) {
                                        id = R.id.ivConnectStateIcon;
                                        AppCompatImageView ivConnectStateIcon = ViewBindings.findChildViewById(rootView, id);
                                        if (ivConnectStateIcon != null) {
                                            id = R.id.ivConnectStateMore;
                                            AppCompatImageView ivConnectStateMore = ViewBindings.findChildViewById(rootView, id);
                                            if (ivConnectStateMore != null) {
                                                id = R.id.llytTabs;
                                                LinearLayout llytTabs = ViewBindings.findChildViewById(rootView, id);
                                                if (llytTabs != null) {
                                                    id = R.id.tvCardHome;
                                                    ImageTextView tvCardHome = ViewBindings.findChildViewById(rootView, id);
                                                    if (tvCardHome != null) {
                                                        id = R.id.tvCardRealtimeTrans;
                                                        ImageTextView tvCardRealtimeTrans = ViewBindings.findChildViewById(rootView, id);
                                                        if (tvCardRealtimeTrans != null) {
                                                            id = R.id.tvConnectState;
                                                            TextView tvConnectState = ViewBindings.findChildViewById(rootView, id);
                                                            if (tvConnectState != null) {
                                                                id = R.id.tvConnectStateStorage;
                                                                TextView tvConnectStateStorage = ViewBindings.findChildViewById(rootView, id);
                                                                if (tvConnectStateStorage != null) {
                                                                    id = R.id.tvMe;
                                                                    ImageTextView tvMe = ViewBindings.findChildViewById(rootView, id);
                                                                    if (tvMe != null) {
                                                                        id = R.id.tvTranslate;
                                                                        ImageTextView tvTranslate = ViewBindings.findChildViewById(rootView, id);
                                                                        if (tvTranslate != null) {
                                                                            id = R.id.vConnectStateBattery;
                                                                            CustomBatteryView vConnectStateBattery = ViewBindings.findChildViewById(rootView, id);
                                                                            if (vConnectStateBattery != null) {
                                                                                id = R.id.vLoading;
                                                                                CircleLoadingView vLoading = ViewBindings.findChildViewById(rootView, id);
                                                                                if (vLoading != null) {
                                                                                    // Reached only when all eighteen child lookups
                                                                                    // returned non-null views.
                                                                                    return new ActivityCardMainDouVoiceBinding((ConstraintLayout) rootView, clytConnectState, drawerLayout, fragCardHome, fragCardMe, fragRealtimeTrans, fragTranslate, ivConnectState, ivConnectStateDot, ivConnectStateIcon, ivConnectStateMore, llytTabs, tvCardHome, tvCardRealtimeTrans, tvConnectState, tvConnectStateStorage, tvMe, tvTranslate, vConnectStateBattery, vLoading);
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if the layout has no fragCardMe, clytConnectState and fragCardHome are found,
        // the fragCardMe lookup returns null, and id is left at R.id.fragCardMe. getResourceName
        // then gives a name of the form package:id/fragCardMe rather than a raw number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so callers never get a partly filled binding; because
        // the checks run in order, only the first missing view is reported, even when several are
        // missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
