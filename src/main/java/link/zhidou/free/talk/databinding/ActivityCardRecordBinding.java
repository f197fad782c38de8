/*
 * Binds the activity_card_record layout: a ConstraintLayout root holding two AppCompatImageViews,
 * a TimerCountTextView, a TextView, a CommonActionBar and a VoiceWaveSeekBar. inflate builds a
 * detached tree, adds it to parent only on request, and hands the root to bind. bind looks up the
 * six children by ID in a fixed order and builds the binding only if all six exist. Otherwise it
 * throws a NullPointerException naming the first missing ID.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.textview.TimerCountTextView;
import link.zhidou.zdwidget.voicewave.VoiceWaveSeekBar;

/**
 * bind is the only way to get an instance, so every public field is non-null.
 */
public final class ActivityCardRecordBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivRestart;

    @NonNull
    public final AppCompatImageView ivStartOrPause;

    @NonNull
    public final TimerCountTextView tvDuration;

    @NonNull
    public final TextView tvRecordSave;

    @NonNull
    public final CommonActionBar vActionBar;

    @NonNull
    public final VoiceWaveSeekBar vVoiceWave;

    private ActivityCardRecordBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivRestart, @NonNull AppCompatImageView ivStartOrPause,
            @NonNull TimerCountTextView tvDuration, @NonNull TextView tvRecordSave,
            @NonNull CommonActionBar vActionBar, @NonNull VoiceWaveSeekBar vVoiceWave) {
        this.rootView = rootView;
        this.ivRestart = ivRestart;
        this.ivStartOrPause = ivStartOrPause;
        this.tvDuration = tvDuration;
        this.tvRecordSave = tvRecordSave;
        this.vActionBar = vActionBar;
        this.vVoiceWave = vVoiceWave;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardRecordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false gives the root its layout parameters from parent while still
        // returning the layout's own root for bind.
        View root = inflater.inflate(R.layout.activity_card_record, parent, false);
        // A true attachToParent with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardRecordBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up so that the failure message can name it.
        int id;
        // Each nested check runs only if the previous view was found. Example: if tvRecordSave is
        // missing, ivRestart, ivStartOrPause and tvDuration are found, id is left at
        // R.id.tvRecordSave, and vActionBar and vVoiceWave are never looked up.
        missingId: {
            id = R.id.ivRestart;
            AppCompatImageView ivRestart = ViewBindings.findChildViewById(rootView, id);
            if (ivRestart != null) {
                id = R.id.ivStartOrPause;
                AppCompatImageView ivStartOrPause = ViewBindings.findChildViewById(rootView, id);
                if (ivStartOrPause != null) {
                    id = R.id.tvDuration;
                    TimerCountTextView tvDuration = ViewBindings.findChildViewById(rootView, id);
                    if (tvDuration != null) {
                        id = R.id.tvRecordSave;
                        TextView tvRecordSave = ViewBindings.findChildViewById(rootView, id);
                        if (tvRecordSave != null) {
                            id = R.id.vActionBar;
                            CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
                            if (vActionBar != null) {
                                id = R.id.vVoiceWave;
                                VoiceWaveSeekBar vVoiceWave = ViewBindings.findChildViewById(rootView, id);
                                if (vVoiceWave != null) {
                                    // The root must be a ConstraintLayout, or this cast throws a
                                    // ClassCastException even though every child was found.
                                    return new ActivityCardRecordBinding((ConstraintLayout) rootView,
                                            ivRestart, ivStartOrPause, tvDuration, tvRecordSave,
                                            vActionBar, vVoiceWave);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
