/*
 * Binds the activity_card_recorder_settings layout to typed references for its twenty child views,
 * so callers avoid repeated lookups. Either inflate overload creates the view tree and hands it to
 * bind, or a caller with an existing tree calls bind directly. bind looks up each required child
 * by resource id in a fixed order and casts it to its declared widget type. Only when all twenty
 * are found does it pass them to the private constructor. The fields are final, so an instance
 * reflects one view tree and must be rebuilt if that tree is replaced.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.listitem.SimpleImageTextItem;
import link.zhidou.zdwidget.statusbar.CustomBatteryView;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityCardRecorderSettingsBinding implements ViewBinding {
    /**
     * Top-level view of the layout, kept private and exposed only through getRoot. bind casts the
     * view it is given to ConstraintLayout, so the layout's root must be that type.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ConstraintLayout clytConnectState;
    @NonNull
    public final ConstraintLayout clytDeviceInfo;
    @NonNull
    public final TextView tvConnect;
    @NonNull
    public final TextView tvConnectInfo;
    /**
     * Typed as the library widget ImageTextView rather than a plain TextView. The cast in bind
     * requires the view with this id to be an ImageTextView or a subclass.
     */
    @NonNull
    public final ImageTextView tvConnectStateStorage;
    @NonNull
    public final TextView tvDeviceInfo;
    @NonNull
    public final TextView tvMicGain;
    @NonNull
    public final TextView tvMicGainDown;
    @NonNull
    public final TextView tvMicGainUp;
    @NonNull
    public final TextView tvShutdown;
    @NonNull
    public final TextView tvSpeexLevel;
    @NonNull
    public final TextView tvSpeexLevelDown;
    @NonNull
    public final TextView tvSpeexLevelUp;
    @NonNull
    public final TextView tvTestSpeex;
    @NonNull
    public final CommonActionBar vActionBar;
    /**
     * vCheckFiles, vDeviceMode, vRecordStatus and vShutdownTimeout all share the
     * SimpleImageTextItem type. If two of these ids were swapped in the layout, bind would still
     * pass but would wire each field to the other row.
     */
    @NonNull
    public final SimpleImageTextItem vCheckFiles;
    /**
     * If the view under this id is not a CustomBatteryView, bind fails with ClassCastException
     * instead of the missing-view exception.
     */
    @NonNull
    public final CustomBatteryView vConnectStateBattery;
    @NonNull
    public final SimpleImageTextItem vDeviceMode;
    @NonNull
    public final SimpleImageTextItem vRecordStatus;
    @NonNull
    public final SimpleImageTextItem vShutdownTimeout;

    private ActivityCardRecorderSettingsBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout clytConnectState, @NonNull ConstraintLayout clytDeviceInfo,
            @NonNull TextView tvConnect, @NonNull TextView tvConnectInfo,
            @NonNull ImageTextView tvConnectStateStorage, @NonNull TextView tvDeviceInfo,
            @NonNull TextView tvMicGain, @NonNull TextView tvMicGainDown,
            @NonNull TextView tvMicGainUp, @NonNull TextView tvShutdown,
            @NonNull TextView tvSpeexLevel, @NonNull TextView tvSpeexLevelDown,
            @NonNull TextView tvSpeexLevelUp, @NonNull TextView tvTestSpeex,
            @NonNull CommonActionBar vActionBar, @NonNull SimpleImageTextItem vCheckFiles,
            @NonNull CustomBatteryView vConnectStateBattery,
            @NonNull SimpleImageTextItem vDeviceMode,
            @NonNull SimpleImageTextItem vRecordStatus,
            @NonNull SimpleImageTextItem vShutdownTimeout) {
        this.rootView = rootView;
        this.clytConnectState = clytConnectState;
        this.clytDeviceInfo = clytDeviceInfo;
        this.tvConnect = tvConnect;
        this.tvConnectInfo = tvConnectInfo;
        this.tvConnectStateStorage = tvConnectStateStorage;
        this.tvDeviceInfo = tvDeviceInfo;
        this.tvMicGain = tvMicGain;
        this.tvMicGainDown = tvMicGainDown;
        this.tvMicGainUp = tvMicGainUp;
        this.tvShutdown = tvShutdown;
        this.tvSpeexLevel = tvSpeexLevel;
        this.tvSpeexLevelDown = tvSpeexLevelDown;
        this.tvSpeexLevelUp = tvSpeexLevelUp;
        this.tvTestSpeex = tvTestSpeex;
        this.vActionBar = vActionBar;
        this.vCheckFiles = vCheckFiles;
        this.vConnectStateBattery = vConnectStateBattery;
        this.vDeviceMode = vDeviceMode;
        this.vRecordStatus = vRecordStatus;
        this.vShutdownTimeout = vShutdownTimeout;
    }

    /**
     * Returns the stored root on every call, narrowed to ConstraintLayout, which the ViewBinding
     * interface permits as a covariant return type.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Overload for use without a parent: the root is inflated detached. With no parent, no
     * LayoutParams are generated from the root's layout_ attributes, so whoever adds it later
     * supplies them.
     */
    @NonNull
    public static ActivityCardRecorderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates the layout and binds it, optionally adding the root to parent. When attachToParent
     * is true, parent must be non-null because addView is called on it directly.
     */
    @NonNull
    public static ActivityCardRecorderSettingsBinding inflate(@NonNull LayoutInflater inflater,
                                                              @Nullable ViewGroup parent,
                                                              boolean attachToParent) {
        // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams of the
        // parent's type from the root's attributes. The returned view stays the layout root itself
        // rather than the parent, which bind needs.
        View root = inflater.inflate(
                link.zhidou.free.talk.R.layout.activity_card_recorder_settings, parent, false);
        // Attaching is done by addView instead of through the inflater, so the root is added after
        // inflation with the LayoutParams created above.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing child throws only after the root has already
        // been added to parent.
        return bind(root);
    }

    /**
     * Builds a binding from an already-inflated tree, whether created by inflate or passed in by a
     * caller. rootView must be a ConstraintLayout, or the final cast fails.
     */
    @NonNull
    public static ActivityCardRecorderSettingsBinding bind(@NonNull View rootView) {
        // id always holds the resource id of the view currently being looked up. When a lookup
        // returns null, the nested ifs are left with id still naming that view, so the exception
        // at the end can report it.
        int id;
        id = link.zhidou.free.talk.R.id.clytConnectState;
        // findChildViewById searches below rootView, not rootView itself, and returns null when no
        // view carries the id. The cast fails with ClassCastException if the found view has
        // another type.
        ConstraintLayout clytConnectState = (ConstraintLayout)
                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.clytConnectState);
        // Each null check encloses the next lookup, so lookups stop at the first missing view and
        // the views after it are never searched.
        if (clytConnectState != null) {
            id = link.zhidou.free.talk.R.id.clytDeviceInfo;
            ConstraintLayout clytDeviceInfo = (ConstraintLayout)
                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.clytDeviceInfo);
            if (clytDeviceInfo != null) {
                id = link.zhidou.free.talk.R.id.tvConnect;
                TextView tvConnect = (TextView)
                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvConnect);
                if (tvConnect != null) {
                    id = link.zhidou.free.talk.R.id.tvConnectInfo;
                    TextView tvConnectInfo = (TextView)
                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvConnectInfo);
                    if (tvConnectInfo != null) {
                        id = link.zhidou.free.talk.R.id.tvConnectStateStorage;
                        ImageTextView tvConnectStateStorage = (ImageTextView)
                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvConnectStateStorage);
                        if (tvConnectStateStorage != null) {
                            id = link.zhidou.free.talk.R.id.tvDeviceInfo;
                            TextView tvDeviceInfo = (TextView)
                                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvDeviceInfo);
                            if (tvDeviceInfo != null) {
                                // For example, if the layout lacks tvMicGain, this lookup returns
                                // null and the if below is skipped. Control then falls out of
                                // every enclosing block to the throw, with id equal to
                                // R.id.tvMicGain.
                                id = link.zhidou.free.talk.R.id.tvMicGain;
                                TextView tvMicGain = (TextView)
                                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvMicGain);
                                if (tvMicGain != null) {
                                    id = link.zhidou.free.talk.R.id.tvMicGainDown;
                                    TextView tvMicGainDown = (TextView)
                                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvMicGainDown);
                                    if (tvMicGainDown != null) {
                                        id = link.zhidou.free.talk.R.id.tvMicGainUp;
                                        TextView tvMicGainUp = (TextView)
                                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvMicGainUp);
                                        if (tvMicGainUp != null) {
                                            id = link.zhidou.free.talk.R.id.tvShutdown;
                                            TextView tvShutdown = (TextView)
                                                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvShutdown);
                                            if (tvShutdown != null) {
                                                id = link.zhidou.free.talk.R.id.tvSpeexLevel;
                                                TextView tvSpeexLevel = (TextView)
                                                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvSpeexLevel);
                                                if (tvSpeexLevel != null) {
                                                    id = link.zhidou.free.talk.R.id.tvSpeexLevelDown;
                                                    TextView tvSpeexLevelDown = (TextView)
                                                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvSpeexLevelDown);
                                                    if (tvSpeexLevelDown != null) {
                                                        id = link.zhidou.free.talk.R.id.tvSpeexLevelUp;
                                                        TextView tvSpeexLevelUp = (TextView)
                                                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvSpeexLevelUp);
                                                        if (tvSpeexLevelUp != null) {
                                                            id = link.zhidou.free.talk.R.id.tvTestSpeex;
                                                            TextView tvTestSpeex = (TextView)
                                                                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvTestSpeex);
                                                            if (tvTestSpeex != null) {
                                                                id = link.zhidou.free.talk.R.id.vActionBar;
                                                                CommonActionBar vActionBar = (CommonActionBar)
                                                                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vActionBar);
                                                                if (vActionBar != null) {
                                                                    id = link.zhidou.free.talk.R.id.vCheckFiles;
                                                                    SimpleImageTextItem vCheckFiles = (SimpleImageTextItem)
                                                                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vCheckFiles);
                                                                    if (vCheckFiles != null) {
                                                                        id = link.zhidou.free.talk.R.id.vConnectStateBattery;
                                                                        CustomBatteryView vConnectStateBattery = (CustomBatteryView)
                                                                                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vConnectStateBattery);
                                                                        if (vConnectStateBattery != null) {
                                                                            id = link.zhidou.free.talk.R.id.vDeviceMode;
                                                                            SimpleImageTextItem vDeviceMode = (SimpleImageTextItem)
                                                                                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vDeviceMode);
                                                                            if (vDeviceMode != null) {
                                                                                id = link.zhidou.free.talk.R.id.vRecordStatus;
                                                                                SimpleImageTextItem vRecordStatus = (SimpleImageTextItem)
                                                                                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vRecordStatus);
                                                                                if (vRecordStatus != null) {
                                                                                    id = link.zhidou.free.talk.R.id.vShutdownTimeout;
                                                                                    SimpleImageTextItem vShutdownTimeout = (SimpleImageTextItem)
                                                                                            ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vShutdownTimeout);
                                                                                    // Only when this last lookup succeeds have all
                                                                                    // twenty views been found; this is the single path
                                                                                    // that returns.
                                                                                    if (vShutdownTimeout != null) {
                                                                                        // The root is cast, not looked up, because it is the
                                                                                        // view passed in; the found children are passed in
                                                                                        // field order.
                                                                                        return new ActivityCardRecorderSettingsBinding((ConstraintLayout) rootView,
                                                                                                clytConnectState, clytDeviceInfo, tvConnect, tvConnectInfo, tvConnectStateStorage,
                                                                                                tvDeviceInfo, tvMicGain, tvMicGainDown, tvMicGainUp, tvShutdown,
                                                                                                tvSpeexLevel, tvSpeexLevelDown, tvSpeexLevelUp, tvTestSpeex,
                                                                                                vActionBar, vCheckFiles, vConnectStateBattery, vDeviceMode,
                                                                                                vRecordStatus, vShutdownTimeout);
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
        }
        // Reached only when some lookup returned null. getResourceName turns the numeric id into
        // its full package:type/entry form, so the message names the missing view rather than a
        // raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
