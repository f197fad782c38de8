/*
 * Binds the earphone variant of the free-translate screen to nine typed children: one content
 * list, an empty-state label, a stop tip, a plain and a language action bar, two wave views, a
 * record button and a bottom panel. inflate builds the tree from
 * R.layout.fragment_home_card_free_translate_ear and passes its root to bind. bind looks each
 * child up in a fixed order and only creates the binding when all are present. A missing view ends
 * binding with a NullPointerException naming its id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.textview.ImageTextView;
import link.zhidou.zdwidget.voicewave.VoiceSinWaveView;

public final class FragmentHomeCardFreeTranslateEarBinding implements ViewBinding {

    /**
     * Returned by getRoot; it is the view bind searched, and it must be a ConstraintLayout for
     * bind's cast to succeed.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is a non-null child reference, because bind throws before construction if
     * any of the nine lookups fails.
     */
    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final AppCompatImageView ivStartRecord;

    @NonNull
    public final RecyclerView rvContent;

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
     * Private; instances come only from bind, after every view has been found.
     */
    private FragmentHomeCardFreeTranslateEarBinding(@NonNull ConstraintLayout rootView,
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
    public static FragmentHomeCardFreeTranslateEarBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root is neither attached nor given container-derived
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateEarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the view itself; parent only shapes layout params, and the
        // explicit addView below does the attaching when requested.
        View root = inflater.inflate(R.layout.fragment_home_card_free_translate_ear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateEarBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A null from any lookup jumps past the return to the shared throw, with id left at the
        // lookup that failed.
        missingId: {
            id = R.id.bottomPanel;
            // The generic lookup casts to this variable's type, so a view under this id of another
            // class throws ClassCastException rather than taking the missing-id path.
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

            // Reached only after all nine lookups succeed; the cast throws ClassCastException if
            // the top view is not a ConstraintLayout.
            return new FragmentHomeCardFreeTranslateEarBinding((ConstraintLayout) rootView, bottomPanel,
                    ivStartRecord, rvContent, tvEmpty, tvStopTip, vActionBar, vLangActionBar,
                    vVoiceWave1, vVoiceWave2);
        }
        // Example: if vLangActionBar is missing, six lookups pass and id holds
        // R.id.vLangActionBar, whose full resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
