/*
 * Binds the activity_card_recorder_record_manage layout: a ConstraintLayout root holding nine
 * TextViews and a CommonActionBar. Both inflate overloads inflate the layout without attaching,
 * add the root to parent only when asked, and pass it to bind. bind looks up the ten children by
 * ID in a fixed order and builds the binding only if all ten are present. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * bind is the only way to get an instance, so all ten public view fields are non-null, and being
 * final, they keep pointing at the views the binding was built from.
 */
public final class ActivityCardRecorderRecordManageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCutRecord;

    @NonNull
    public final TextView tvOptStatus;

    @NonNull
    public final TextView tvPauseRecord;

    @NonNull
    public final TextView tvRecordStatus;

    @NonNull
    public final TextView tvSimuFilePath;

    @NonNull
    public final TextView tvStartRecord;

    @NonNull
    public final TextView tvStartSimuRecord;

    @NonNull
    public final TextView tvStopRecord;

    @NonNull
    public final TextView tvStopSimuRecord;

    @NonNull
    public final CommonActionBar vActionBar;

    /**
     * Only stores references; the non-null guarantee comes from the checks in bind before this
     * call.
     */
    private ActivityCardRecorderRecordManageBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvCutRecord, @NonNull TextView tvOptStatus,
            @NonNull TextView tvPauseRecord, @NonNull TextView tvRecordStatus,
            @NonNull TextView tvSimuFilePath, @NonNull TextView tvStartRecord,
            @NonNull TextView tvStartSimuRecord, @NonNull TextView tvStopRecord,
            @NonNull TextView tvStopSimuRecord, @NonNull CommonActionBar vActionBar) {
        this.rootView = rootView;
        this.tvCutRecord = tvCutRecord;
        this.tvOptStatus = tvOptStatus;
        this.tvPauseRecord = tvPauseRecord;
        this.tvRecordStatus = tvRecordStatus;
        this.tvSimuFilePath = tvSimuFilePath;
        this.tvStartRecord = tvStartRecord;
        this.tvStartSimuRecord = tvStartSimuRecord;
        this.tvStopRecord = tvStopRecord;
        this.tvStopSimuRecord = tvStopSimuRecord;
        this.vActionBar = vActionBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for a detached tree with a null parent; the caller must attach the returned root
     * itself.
     */
    @NonNull
    public static ActivityCardRecorderRecordManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardRecorderRecordManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with parent but attachToRoot false, so the return value stays the layout root;
        // LayoutInflater returns parent instead when it attaches.
        View root = inflater.inflate(R.layout.activity_card_recorder_record_manage, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardRecorderRecordManageBinding bind(@NonNull View rootView) {
        // Keeps the ID of the lookup in progress so the error after the block can name it.
        int id;
        // Each lookup runs only when all earlier ones have succeeded, and the first null leaves
        // the block. Example: if tvStartSimuRecord is missing, the first six views are found, id
        // stays at R.id.tvStartSimuRecord, and the remaining three are never looked up.
        missingId: {
            id = R.id.tvCutRecord;
            TextView tvCutRecord = ViewBindings.findChildViewById(rootView, id);
            if (tvCutRecord != null) {
                id = R.id.tvOptStatus;
                TextView tvOptStatus = ViewBindings.findChildViewById(rootView, id);
                if (tvOptStatus != null) {
                    id = R.id.tvPauseRecord;
                    TextView tvPauseRecord = ViewBindings.findChildViewById(rootView, id);
                    if (tvPauseRecord != null) {
                        id = R.id.tvRecordStatus;
                        TextView tvRecordStatus = ViewBindings.findChildViewById(rootView, id);
                        if (tvRecordStatus != null) {
                            id = R.id.tvSimuFilePath;
                            TextView tvSimuFilePath = ViewBindings.findChildViewById(rootView, id);
                            if (tvSimuFilePath != null) {
                                id = R.id.tvStartRecord;
                                TextView tvStartRecord = ViewBindings.findChildViewById(rootView, id);
                                if (tvStartRecord != null) {
                                    id = R.id.tvStartSimuRecord;
                                    TextView tvStartSimuRecord = ViewBindings.findChildViewById(rootView, id);
                                    if (tvStartSimuRecord != null) {
                                        id = R.id.tvStopRecord;
                                        TextView tvStopRecord = ViewBindings.findChildViewById(rootView, id);
                                        if (tvStopRecord != null) {
                                            id = R.id.tvStopSimuRecord;
                                            TextView tvStopSimuRecord = ViewBindings.findChildViewById(rootView, id);
                                            if (tvStopSimuRecord != null) {
                                                id = R.id.vActionBar;
                                                CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
                                                if (vActionBar != null) {
                                                    // Reached only when all ten lookups succeeded; the
                                                    // cast requires a ConstraintLayout root and throws a
                                                    // ClassCastException otherwise.
                                                    return new ActivityCardRecorderRecordManageBinding((ConstraintLayout) rootView, tvCutRecord, tvOptStatus, tvPauseRecord, tvRecordStatus, tvSimuFilePath, tvStartRecord, tvStartSimuRecord, tvStopRecord, tvStopSimuRecord, vActionBar);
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
        // getResourceName converts the numeric ID into its readable resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers never receive a partial binding; only
        // the first missing view is reported.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
