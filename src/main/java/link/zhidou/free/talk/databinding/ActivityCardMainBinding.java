package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import f4.BasePresenter;
import f4.ViewFinder;

import j.NonNull;
import j.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.loading.CircleLoadingView;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * Holds the views of the activity_card_main layout. Fifteen are found by id and one is the root
 * itself. An instance exists only when every lookup succeeded, so no public field is ever null.
 */
public final class ActivityCardMainBinding implements BasePresenter {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clytConnectState;

    /**
     * This is the same object as rootView, not a separate child. Changes made through either
     * reference affect one view.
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
    public final FrameLayout fragVoiceTrans;

    @NonNull
    public final AppCompatImageView ivConnectState;

    @NonNull
    public final AppCompatImageView ivConnectStateDot;

    @NonNull
    public final LinearLayout llytTabs;

    @NonNull
    public final ImageTextView tvCardHome;

    @NonNull
    public final ImageTextView tvCardRealtimeTrans;

    @NonNull
    public final ImageTextView tvCardVoiceTrans;

    @NonNull
    public final ImageTextView tvConnectState;

    @NonNull
    public final ImageTextView tvMe;

    @NonNull
    public final CustomBatteryView vConnectStateBattery;

    @NonNull
    public final CircleLoadingView vLoading;

    /**
     * Private, so bind is the only caller. bind passes the root both as rootView and as
     * drawerLayout, and the parameter order must match the argument order there.
     */
    private ActivityCardMainBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout drawerLayout,
            @NonNull FrameLayout fragCardHome, @NonNull FrameLayout fragCardMe,
            @NonNull FrameLayout fragRealtimeTrans, @NonNull FrameLayout fragVoiceTrans,
            @NonNull AppCompatImageView ivConnectState, @NonNull AppCompatImageView ivConnectStateDot,
            @NonNull LinearLayout llytTabs, @NonNull ImageTextView tvCardHome,
            @NonNull ImageTextView tvCardRealtimeTrans, @NonNull ImageTextView tvCardVoiceTrans,
            @NonNull ImageTextView tvConnectState, @NonNull ImageTextView tvMe,
            @NonNull CustomBatteryView vConnectStateBattery, @NonNull CircleLoadingView vLoading) {
        this.rootView = rootView;
        this.clytConnectState = clytConnectState;
        this.drawerLayout = drawerLayout;
        this.fragCardHome = fragCardHome;
        this.fragCardMe = fragCardMe;
        this.fragRealtimeTrans = fragRealtimeTrans;
        this.fragVoiceTrans = fragVoiceTrans;
        this.ivConnectState = ivConnectState;
        this.ivConnectStateDot = ivConnectStateDot;
        this.llytTabs = llytTabs;
        this.tvCardHome = tvCardHome;
        this.tvCardRealtimeTrans = tvCardRealtimeTrans;
        this.tvCardVoiceTrans = tvCardVoiceTrans;
        this.tvConnectState = tvConnectState;
        this.tvMe = tvMe;
        this.vConnectStateBattery = vConnectStateBattery;
        this.vLoading = vLoading;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no layout params from a
     * parent.
     */
    @NonNull
    public static ActivityCardMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The inflater is always told not to attach, and attaching is done by hand, so the binding's
     * root is the inflated layout. The parent must be non-null when attachToParent is true, or
     * addView throws NullPointerException.
     */
    @NonNull
    public static ActivityCardMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent even without attaching lets the inflater build layout params for the root
        // from the parent's type.
        View root = inflater.inflate(R.layout.activity_card_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves every required child by id and throws as soon as one is absent. The root must be a
     * ConstraintLayout, because it is cast both for drawerLayout and for the constructor.
     */
    @NonNull
    public static ActivityCardMainBinding bind(@NonNull View rootView) {
        // Set just before each lookup, so when a lookup returns null it still holds that view's id
        // for the exception message.
        int id;
        // A failed null check falls through the nested ifs to the end of this block and then to
        // the throw. The innermost return is the only way out without an exception.
        missingId: {
            id = R.ViewIds.clytConnectState;
            ConstraintLayout clytConnectState = ViewFinder.findChildView(rootView, R.ViewIds.clytConnectState);
            // Once this view is found, the root is cast for drawerLayout without a lookup. So
            // drawerLayout can never cause the missing-view exception, and a root of another type
            // throws ClassCastException there, before the remaining fourteen lookups run.
            if (clytConnectState != null) {
                // The drawer layout is the root view itself
                ConstraintLayout drawerLayout = (ConstraintLayout) rootView;
                // id is not updated for drawerLayout, so the next assignment continues the
                // missing-view reporting from fragCardHome onward.
                id = R.ViewIds.fragCardHome;
                FrameLayout fragCardHome = ViewFinder.findChildView(rootView, R.ViewIds.fragCardHome);
                if (fragCardHome != null) {
                    id = R.ViewIds.fragCardMe;
                    FrameLayout fragCardMe = ViewFinder.findChildView(rootView, R.ViewIds.fragCardMe);
                    if (fragCardMe != null) {
                        id = R.ViewIds.fragRealtimeTrans;
                        FrameLayout fragRealtimeTrans = ViewFinder.findChildView(rootView, R.ViewIds.fragRealtimeTrans);
                        if (fragRealtimeTrans != null) {
                            id = R.ViewIds.fragVoiceTrans;
                            FrameLayout fragVoiceTrans = ViewFinder.findChildView(rootView, R.ViewIds.fragVoiceTrans);
                            if (fragVoiceTrans != null) {
                                id = R.ViewIds.ivConnectState;
                                AppCompatImageView ivConnectState = ViewFinder.findChildView(rootView, R.ViewIds.ivConnectState);
                                if (ivConnectState != null) {
                                    id = R.ViewIds.ivConnectStateDot;
                                    AppCompatImageView ivConnectStateDot = ViewFinder.findChildView(rootView, R.ViewIds.ivConnectStateDot);
                                    if (ivConnectStateDot != null) {
                                        id = R.ViewIds.llytTabs;
                                        LinearLayout llytTabs = ViewFinder.findChildView(rootView, R.ViewIds.llytTabs);
                                        if (llytTabs != null) {
                                            id = R.ViewIds.tvCardHome;
                                            ImageTextView tvCardHome = ViewFinder.findChildView(rootView, R.ViewIds.tvCardHome);
                                            if (tvCardHome != null) {
                                                id = R.ViewIds.tvCardRealtimeTrans;
                                                ImageTextView tvCardRealtimeTrans = ViewFinder.findChildView(rootView, R.ViewIds.tvCardRealtimeTrans);
                                                if (tvCardRealtimeTrans != null) {
                                                    id = R.ViewIds.tvCardVoiceTrans;
                                                    ImageTextView tvCardVoiceTrans = ViewFinder.findChildView(rootView, R.ViewIds.tvCardVoiceTrans);
                                                    if (tvCardVoiceTrans != null) {
                                                        id = R.ViewIds.tvConnectState;
                                                        ImageTextView tvConnectState = ViewFinder.findChildView(rootView, R.ViewIds.tvConnectState);
                                                        if (tvConnectState != null) {
                                                            id = R.ViewIds.tvMe;
                                                            ImageTextView tvMe = ViewFinder.findChildView(rootView, R.ViewIds.tvMe);
                                                            if (tvMe != null) {
                                                                id = R.ViewIds.vConnectStateBattery;
                                                                CustomBatteryView vConnectStateBattery = ViewFinder.findChildView(rootView, R.ViewIds.vConnectStateBattery);
                                                                if (vConnectStateBattery != null) {
                                                                    id = R.ViewIds.vLoading;
                                                                    CircleLoadingView vLoading = ViewFinder.findChildView(rootView, R.ViewIds.vLoading);
                                                                    if (vLoading != null) {
                                                                        // The root has already been cast once for
                                                                        // drawerLayout, so this second cast cannot fail.
                                                                        return new ActivityCardMainBinding((ConstraintLayout) rootView,
                                                                                clytConnectState,
                                                                                drawerLayout,
                                                                                fragCardHome,
                                                                                fragCardMe,
                                                                                fragRealtimeTrans,
                                                                                fragVoiceTrans,
                                                                                ivConnectState,
                                                                                ivConnectStateDot,
                                                                                llytTabs,
                                                                                tvCardHome,
                                                                                tvCardRealtimeTrans,
                                                                                tvCardVoiceTrans,
                                                                                tvConnectState,
                                                                                tvMe,
                                                                                vConnectStateBattery,
                                                                                vLoading);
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
        // getResourceName throws Resources.NotFoundException if the id is not a known resource,
        // and that exception then replaces this message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
