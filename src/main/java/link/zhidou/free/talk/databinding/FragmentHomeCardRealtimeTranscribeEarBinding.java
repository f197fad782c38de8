/*
 * Binds the layout fragment_home_card_realtime_transcribe_ear: a ConstraintLayout root plus nine
 * child views, among them a RecyclerView and two action bars. The inflate overloads create the
 * tree and pass it to bind, which looks up each of the nine ids in order, throws on the first one
 * absent, and otherwise builds a binding whose final fields never change. Unlike the card bound
 * above, it has a single RecyclerView where that card has top and bottom ScrollView and TextView
 * sets.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;
import link.zhidou.zdwidget.voicewave.VoiceSinWaveView;

public final class FragmentHomeCardRealtimeTranscribeEarBinding implements ViewBinding {
    /**
     * Private root, returned unchanged by getRoot; all other fields are public, final and set
     * once.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final AppCompatImageView ivStartRecord;

    @NonNull
    public final RecyclerView rvContent;

    /**
     * Typed as ImageTextView rather than TextView; if the layout tag were changed without updating
     * this type, the assignment in bind would throw ClassCastException.
     */
    @NonNull
    public final ImageTextView tvEmpty;

    @NonNull
    public final TextView tvStopTip;

    @NonNull
    public final CommonActionBar vActionBar;

    @NonNull
    public final CommonLanguageActionBar vLangActionBar;

    @NonNull
    public final VoiceSinWaveView vVoiceWave1;

    @NonNull
    public final VoiceSinWaveView vVoiceWave2;

    /**
     * Private; reached only from bind after each view has been checked against null, and the
     * argument order must match that call.
     */
    private FragmentHomeCardRealtimeTranscribeEarBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomPanel, @NonNull AppCompatImageView ivStartRecord,
            @NonNull RecyclerView rvContent, @NonNull ImageTextView tvEmpty,
            @NonNull TextView tvStopTip, @NonNull CommonActionBar vActionBar,
            @NonNull CommonLanguageActionBar vLangActionBar, @NonNull VoiceSinWaveView vVoiceWave1,
            @NonNull VoiceSinWaveView vVoiceWave2) {
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.ivStartRecord = ivStartRecord;
        this.rvContent = rvContent;
        this.tvEmpty = tvEmpty;
        this.tvStopTip = tvStopTip;
        this.vActionBar = vActionBar;
        this.vLangActionBar = vLangActionBar;
        this.vVoiceWave1 = vVoiceWave1;
        this.vVoiceWave2 = vVoiceWave2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeCardRealtimeTranscribeEarBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Passes a null parent and false, so the root is returned detached and without container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardRealtimeTranscribeEarBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the return value stays the inflated root; parent, when given,
        // only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_home_card_realtime_transcribe_ear, parent, false);
        // Requires a non-null parent whenever attachToParent is true, and the view is already
        // attached if bind then throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCardRealtimeTranscribeEarBinding bind(@NonNull View rootView) {
        // Records the id being resolved so the error path after the block can name it.
        int id;
        missingId: {
            // The nine lookups stop at the first missing id: a tree lacking both rvContent and
            // vActionBar reports rvContent.
            id = R.id.bottomPanel;
            ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.ivStartRecord;
            AppCompatImageView ivStartRecord = ViewBindings.findChildViewById(rootView, id);
            if (ivStartRecord == null) {
                break missingId;
            }

            id = R.id.rvContent;
            RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
            if (rvContent == null) {
                break missingId;
            }

            id = R.id.tvEmpty;
            ImageTextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvEmpty == null) {
                break missingId;
            }

            id = R.id.tvStopTip;
            TextView tvStopTip = ViewBindings.findChildViewById(rootView, id);
            if (tvStopTip == null) {
                break missingId;
            }

            id = R.id.vActionBar;
            CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vActionBar == null) {
                break missingId;
            }

            id = R.id.vLangActionBar;
            CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vLangActionBar == null) {
                break missingId;
            }

            id = R.id.vVoiceWave1;
            VoiceSinWaveView vVoiceWave1 = ViewBindings.findChildViewById(rootView, id);
            if (vVoiceWave1 == null) {
                break missingId;
            }

            id = R.id.vVoiceWave2;
            VoiceSinWaveView vVoiceWave2 = ViewBindings.findChildViewById(rootView, id);
            if (vVoiceWave2 == null) {
                break missingId;
            }

            // The cast assumes the layout root is a ConstraintLayout; another root type throws
            // ClassCastException here.
            return new FragmentHomeCardRealtimeTranscribeEarBinding((ConstraintLayout) rootView,
                    bottomPanel, ivStartRecord, rvContent, tvEmpty, tvStopTip, vActionBar,
                    vLangActionBar, vVoiceWave1, vVoiceWave2);
        }
        // Reached only through a break; builds the message from the resource name of the id that
        // failed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
