/*
 * Holds typed references to the views of the activity_card_main layout: four FrameLayout
 * containers, five ImageTextViews, two image views, a tab row, a battery view, a loading view and
 * two ConstraintLayouts. inflate creates the tree and passes its root to bind. bind looks up
 * fifteen children by id in order and reuses the root itself as drawerLayout. Every public field
 * is non-null once an instance exists, because the binding is constructed only after all lookups
 * succeed. A missing child ends binding with a NullPointerException naming its id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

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
 * The class is final and its constructor private, so every instance comes out of bind with all of
 * its views already resolved.
 */
public final class ActivityCardMainBinding implements ViewBinding {
    /**
     * This is the root of the bound tree, reached through getRoot. It is the same object as the
     * drawerLayout field.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout clytConnectState;

    /**
     * drawerLayout is not looked up by id. bind assigns it the root view, so it always equals
     * getRoot() and can never be the cause of the missing-view exception.
     */
    @NonNull
    public final ConstraintLayout drawerLayout;

    /**
     * The four FrameLayout fields are ordinary lookups, and bind fails if any of them is absent.
     */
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

    /**
     * In this layout, R.id.vConnectStateBattery must be a CustomBatteryView. The same id is a
     * SimpleImageTextItem in ActivityCardConnectBinding, and each binding searches only its own
     * tree.
     */
    @NonNull
    public final CustomBatteryView vConnectStateBattery;

    @NonNull
    public final CircleLoadingView vLoading;

    /**
     * bind passes the same reference for rootView and drawerLayout. Adjacent parameters often
     * share a type, such as four FrameLayouts, two AppCompatImageViews and five ImageTextViews. A
     * swapped argument would compile and wire the wrong view, so the call in bind must match this
     * parameter order.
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

    /**
     * Returns the root that bind received, the same object as drawerLayout.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent is used only for layout params during inflation. If attachToParent is true, parent
     * must be non-null because addView is called on it.
     */
    @NonNull
    public static ActivityCardMainBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root rather than parent, which is
        // what bind expects.
        View root = inflater.inflate(R.layout.activity_card_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Exceptions from bind propagate out of inflate, possibly after the view has already been
        // attached to parent.
        return bind(root);
    }

    /**
     * Accepts any tree with a ConstraintLayout root and all fifteen expected child ids, whether it
     * came from inflate or not.
     */
    @NonNull
    public static ActivityCardMainBinding bind(@NonNull View rootView) {
        // id holds the resource id of the current lookup. The throw below reports whichever id was
        // being looked up when a check failed.
        int id;
        missingId: {
            id = R.id.clytConnectState;
            ConstraintLayout clytConnectState = ViewBindings.findChildViewById(rootView, R.id.clytConnectState);
            // Once clytConnectState is found, the root is cast to ConstraintLayout for
            // drawerLayout. A root of another type therefore fails right here with
            // ClassCastException, before any later lookup. id is not updated for drawerLayout,
            // since nothing is searched for it.
            if (clytConnectState != null) {
                // The drawer layout is the root view itself
                ConstraintLayout drawerLayout = (ConstraintLayout) rootView;
                // The remaining lookups nest one level per view in field order, and only the
                // innermost branch returns. For example, if every view up to tvMe is found but
                // tvMe is missing, the block ends with id equal to R.id.tvMe and the message ends
                // with the resource name of tvMe.
                id = R.id.fragCardHome;
                FrameLayout fragCardHome = ViewBindings.findChildViewById(rootView, R.id.fragCardHome);
                if (fragCardHome != null) {
                    id = R.id.fragCardMe;
                    FrameLayout fragCardMe = ViewBindings.findChildViewById(rootView, R.id.fragCardMe);
                    if (fragCardMe != null) {
                        id = R.id.fragRealtimeTrans;
                        FrameLayout fragRealtimeTrans = ViewBindings.findChildViewById(rootView, R.id.fragRealtimeTrans);
                        if (fragRealtimeTrans != null) {
                            id = R.id.fragVoiceTrans;
                            FrameLayout fragVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.fragVoiceTrans);
                            if (fragVoiceTrans != null) {
                                id = R.id.ivConnectState;
                                // If a view with a matching id has a different class from the
                                // declared local type, the implicit cast on assignment throws
                                // ClassCastException rather than the missing-view exception.
                                AppCompatImageView ivConnectState = ViewBindings.findChildViewById(rootView, R.id.ivConnectState);
                                if (ivConnectState != null) {
                                    id = R.id.ivConnectStateDot;
                                    AppCompatImageView ivConnectStateDot = ViewBindings.findChildViewById(rootView, R.id.ivConnectStateDot);
                                    if (ivConnectStateDot != null) {
                                        id = R.id.llytTabs;
                                        LinearLayout llytTabs = ViewBindings.findChildViewById(rootView, R.id.llytTabs);
                                        if (llytTabs != null) {
                                            id = R.id.tvCardHome;
                                            ImageTextView tvCardHome = ViewBindings.findChildViewById(rootView, R.id.tvCardHome);
                                            if (tvCardHome != null) {
                                                id = R.id.tvCardRealtimeTrans;
                                                ImageTextView tvCardRealtimeTrans = ViewBindings.findChildViewById(rootView, R.id.tvCardRealtimeTrans);
                                                if (tvCardRealtimeTrans != null) {
                                                    id = R.id.tvCardVoiceTrans;
                                                    ImageTextView tvCardVoiceTrans = ViewBindings.findChildViewById(rootView, R.id.tvCardVoiceTrans);
                                                    if (tvCardVoiceTrans != null) {
                                                        id = R.id.tvConnectState;
                                                        ImageTextView tvConnectState = ViewBindings.findChildViewById(rootView, R.id.tvConnectState);
                                                        if (tvConnectState != null) {
                                                            id = R.id.tvMe;
                                                            ImageTextView tvMe = ViewBindings.findChildViewById(rootView, R.id.tvMe);
                                                            if (tvMe != null) {
                                                                id = R.id.vConnectStateBattery;
                                                                CustomBatteryView vConnectStateBattery = ViewBindings.findChildViewById(rootView, R.id.vConnectStateBattery);
                                                                if (vConnectStateBattery != null) {
                                                                    id = R.id.vLoading;
                                                                    CircleLoadingView vLoading = ViewBindings.findChildViewById(rootView, R.id.vLoading);
                                                                    if (vLoading != null) {
                                                                        // When several views are missing, only the first one
                                                                        // in lookup order is reported, so reordering these
                                                                        // checks changes which id appears in the message.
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
        // getResourceName converts the integer id into its package:id/entry name, so the failure
        // names the missing view.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
