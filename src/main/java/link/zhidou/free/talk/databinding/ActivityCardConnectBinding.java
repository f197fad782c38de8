/*
 * Holds typed references to the views of the activity_card_connect layout, so callers can reach
 * them without calling findViewById themselves. A caller gets an instance from inflate, which
 * builds the view tree from the layout resource and passes its root to bind, or calls bind
 * directly on a tree inflated elsewhere. bind looks up sixteen child views by id in a fixed order
 * and constructs the binding only after every one has been found, so each public field is non-null
 * afterwards. The first view that cannot be found stops binding with a NullPointerException that
 * names its resource id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.imageview.RatioImageView;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;
import link.zhidou.zdwidget.textview.ImageTextView;

/**
 * The class is final and its constructor is private, so bind is the only way to build an instance;
 * both inflate overloads also end up calling bind.
 */
public final class ActivityCardConnectBinding implements ViewBinding {
    /**
     * This is the root of the bound tree. It is kept private and exposed only through getRoot, as
     * the ViewBinding interface requires.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is final and set once by the constructor. A caller can hold these
     * references for as long as it holds the binding.
     */
    @NonNull
    public final RatioImageView ivDevice;

    @NonNull
    public final LinearLayout llytMicGain;

    @NonNull
    public final SwitchCompat swVoiceResp;

    @NonNull
    public final ImageTextView tvCardDebug;

    /**
     * bind looks up tvMicGain, tvMicGainDown and tvMicGainUp one after another, in the order they
     * are declared here.
     */
    @NonNull
    public final TextView tvMicGain;

    @NonNull
    public final TextView tvMicGainDown;

    @NonNull
    public final TextView tvMicGainUp;

    @NonNull
    public final ImageTextView tvState;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final CommonActionBar vActionBar;

    /**
     * The six SimpleImageTextItem fields from here down are the last ones bind checks. A layout
     * missing any of them fails only after every earlier view has been found.
     */
    @NonNull
    public final SimpleImageTextItem vBltAddress;

    @NonNull
    public final SimpleImageTextItem vBltName;

    /**
     * R.id.vConnectStateBattery is also bound in ActivityCardMainBinding, where it is a
     * CustomBatteryView. The id is shared across the app, but each binding searches only its own
     * tree, so the view type can differ from one layout to the other.
     */
    @NonNull
    public final SimpleImageTextItem vConnectStateBattery;

    @NonNull
    public final SimpleImageTextItem vDeviceVersion;

    @NonNull
    public final SimpleImageTextItem vShutdownTimeout;

    @NonNull
    public final SimpleImageTextItem vUnbind;

    /**
     * Only bind calls this constructor, and only after every lookup has returned non-null. Several
     * adjacent parameters share a type, such as three plain TextViews and six
     * SimpleImageTextItems. A swapped argument in bind would still compile and would wire the
     * wrong view to a field, so the argument order there must match this parameter order.
     */
    private ActivityCardConnectBinding(@NonNull ConstraintLayout rootView, @NonNull RatioImageView ivDevice,
            @NonNull LinearLayout llytMicGain, @NonNull SwitchCompat swVoiceResp,
            @NonNull ImageTextView tvCardDebug, @NonNull TextView tvMicGain, @NonNull TextView tvMicGainDown,
            @NonNull TextView tvMicGainUp, @NonNull ImageTextView tvState, @NonNull TextView tvTitle,
            @NonNull CommonActionBar vActionBar, @NonNull SimpleImageTextItem vBltAddress,
            @NonNull SimpleImageTextItem vBltName, @NonNull SimpleImageTextItem vConnectStateBattery,
            @NonNull SimpleImageTextItem vDeviceVersion, @NonNull SimpleImageTextItem vShutdownTimeout,
            @NonNull SimpleImageTextItem vUnbind) {
        this.rootView = rootView;
        this.ivDevice = ivDevice;
        this.llytMicGain = llytMicGain;
        this.swVoiceResp = swVoiceResp;
        this.tvCardDebug = tvCardDebug;
        this.tvMicGain = tvMicGain;
        this.tvMicGainDown = tvMicGainDown;
        this.tvMicGainUp = tvMicGainUp;
        this.tvState = tvState;
        this.tvTitle = tvTitle;
        this.vActionBar = vActionBar;
        this.vBltAddress = vBltAddress;
        this.vBltName = vBltName;
        this.vConnectStateBattery = vConnectStateBattery;
        this.vDeviceVersion = vDeviceVersion;
        this.vShutdownTimeout = vShutdownTimeout;
        this.vUnbind = vUnbind;
    }

    /**
     * Returns the exact view object that bind received. Every field of this binding refers to a
     * view inside that tree.
     */
    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root gets no layout params from a container and is not attached to
     * anything. The caller must place the returned root in the UI itself.
     */
    @NonNull
    public static ActivityCardConnectBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When parent is given, LayoutInflater uses it only to build layout params from the root's
     * layout attributes; attaching happens separately below. A caller that passes true for
     * attachToParent must also pass a non-null parent, because addView is then called on it.
     */
    @NonNull
    public static ActivityCardConnectBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the new root view itself rather
        // than the parent, and that root is what bind needs.
        View root = inflater.inflate(R.layout.activity_card_connect, parent, false);
        if (attachToParent) {
            // Adding the view after inflation still attaches it when requested, while the binding
            // keeps the new view, not the parent, as its root.
            parent.addView(root);
        }
        // A lookup failure in bind propagates out of inflate. If attachToParent was true, the view
        // has already been added to parent by then.
        return bind(root);
    }

    /**
     * Accepts any view tree whose root is a ConstraintLayout holding the expected ids, whether it
     * came from inflate or was inflated elsewhere.
     */
    @NonNull
    public static ActivityCardConnectBinding bind(@NonNull View rootView) {
        // id is set to each resource id just before that id is looked up. When the labelled block
        // is left early, id therefore names the first view that was missing.
        int id;
        // Each successful lookup nests one level deeper, and only the innermost branch returns.
        // Failing any null check falls through every enclosing if and reaches the throw below. For
        // example, if every lookup succeeds up to vBltName and vBltName is absent, id is
        // R.id.vBltName when the block ends.
        missingId: {
            id = R.id.ivDevice;
            // Lookups run in field order. If several views are missing, only the first one in this
            // order is reported, so reordering the lookups changes the error message.
            RatioImageView ivDevice = ViewBindings.findChildViewById(rootView, R.id.ivDevice);
            if (ivDevice != null) {
                id = R.id.llytMicGain;
                LinearLayout llytMicGain = ViewBindings.findChildViewById(rootView, R.id.llytMicGain);
                if (llytMicGain != null) {
                    id = R.id.swVoiceResp;
                    // Each local has a concrete type. If a view with a matching id has a different
                    // class, the implicit cast on assignment throws ClassCastException, not the
                    // missing-view exception.
                    SwitchCompat swVoiceResp = ViewBindings.findChildViewById(rootView, R.id.swVoiceResp);
                    if (swVoiceResp != null) {
                        id = R.id.tvCardDebug;
                        ImageTextView tvCardDebug = ViewBindings.findChildViewById(rootView, R.id.tvCardDebug);
                        if (tvCardDebug != null) {
                            id = R.id.tvMicGain;
                            TextView tvMicGain = ViewBindings.findChildViewById(rootView, R.id.tvMicGain);
                            if (tvMicGain != null) {
                                id = R.id.tvMicGainDown;
                                TextView tvMicGainDown = ViewBindings.findChildViewById(rootView, R.id.tvMicGainDown);
                                if (tvMicGainDown != null) {
                                    id = R.id.tvMicGainUp;
                                    TextView tvMicGainUp = ViewBindings.findChildViewById(rootView, R.id.tvMicGainUp);
                                    if (tvMicGainUp != null) {
                                        id = R.id.tvState;
                                        ImageTextView tvState = ViewBindings.findChildViewById(rootView, R.id.tvState);
                                        if (tvState != null) {
                                            id = R.id.tvTitle;
                                            TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tvTitle);
                                            if (tvTitle != null) {
                                                id = R.id.vActionBar;
                                                CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, R.id.vActionBar);
                                                if (vActionBar != null) {
                                                    id = R.id.vBltAddress;
                                                    SimpleImageTextItem vBltAddress = ViewBindings.findChildViewById(rootView, R.id.vBltAddress);
                                                    if (vBltAddress != null) {
                                                        id = R.id.vBltName;
                                                        SimpleImageTextItem vBltName = ViewBindings.findChildViewById(rootView, R.id.vBltName);
                                                        if (vBltName != null) {
                                                            id = R.id.vConnectStateBattery;
                                                            SimpleImageTextItem vConnectStateBattery = ViewBindings.findChildViewById(rootView, R.id.vConnectStateBattery);
                                                            if (vConnectStateBattery != null) {
                                                                id = R.id.vDeviceVersion;
                                                                SimpleImageTextItem vDeviceVersion = ViewBindings.findChildViewById(rootView, R.id.vDeviceVersion);
                                                                if (vDeviceVersion != null) {
                                                                    id = R.id.vShutdownTimeout;
                                                                    SimpleImageTextItem vShutdownTimeout = ViewBindings.findChildViewById(rootView, R.id.vShutdownTimeout);
                                                                    if (vShutdownTimeout != null) {
                                                                        id = R.id.vUnbind;
                                                                        SimpleImageTextItem vUnbind = ViewBindings.findChildViewById(rootView, R.id.vUnbind);
                                                                        if (vUnbind != null) {
                                                                            // The cast assumes the root is a ConstraintLayout.
                                                                            // Any other root type fails here with
                                                                            // ClassCastException even though every child was
                                                                            // found.
                                                                            return new ActivityCardConnectBinding((ConstraintLayout) rootView,
                                                                                    ivDevice,
                                                                                    llytMicGain,
                                                                                    swVoiceResp,
                                                                                    tvCardDebug,
                                                                                    tvMicGain,
                                                                                    tvMicGainDown,
                                                                                    tvMicGainUp,
                                                                                    tvState,
                                                                                    tvTitle,
                                                                                    vActionBar,
                                                                                    vBltAddress,
                                                                                    vBltName,
                                                                                    vConnectStateBattery,
                                                                                    vDeviceVersion,
                                                                                    vShutdownTimeout,
                                                                                    vUnbind);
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
        // getResourceName turns the integer id into its full name of the form package:id/entry, so
        // the message identifies the missing view by name rather than by number.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
