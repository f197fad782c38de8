/*
 * Binds the main free-translate screen layout to fifteen typed child views: two content lists,
 * language labels, tips, an action bar, background views, two wave views, a record button and a
 * bottom panel. inflate builds the tree from R.layout.fragment_home_card_free_translate and passes
 * its root to bind. bind looks each child up in declaration order and constructs the binding only
 * when every one is found. A missing view ends binding with a NullPointerException that names its
 * id. The resulting object only holds final references and never changes after construction.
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
import link.zhidou.zdwidget.textview.ImageTextView;
import link.zhidou.zdwidget.voicewave.VoiceSinWaveView;

public final class FragmentHomeCardFreeTranslateBinding implements ViewBinding {

    /**
     * The top view bind received, returned by getRoot; bind's cast means it must be a
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The fields below are all non-null once a binding exists. bind refuses to build one if any of
     * the fifteen lookups returns null.
     */
    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final AppCompatImageView ivStartRecord;

    @NonNull
    public final RecyclerView rvBottomContent;

    @NonNull
    public final RecyclerView rvTopContent;

    @NonNull
    public final TextView tvBottomTip;

    @NonNull
    public final ImageTextView tvLangBottom;

    @NonNull
    public final ImageTextView tvLangTop;

    @NonNull
    public final TextView tvStopTip;

    @NonNull
    public final TextView tvTopTip;

    @NonNull
    public final CommonActionBar vActionBar;

    /**
     * These three are typed as plain View, so any view class placed under their ids satisfies the
     * lookup. The typed fields instead need a matching class.
     */
    @NonNull
    public final View vBottomBg;

    @NonNull
    public final View vLangBg;

    @NonNull
    public final View vLangCenter;

    /**
     * The two wave views need separate ids. If both used one id, the second lookup would return
     * the first match rather than a distinct view.
     */
    @NonNull
    public final VoiceSinWaveView vVoiceWave1;

    @NonNull
    public final VoiceSinWaveView vVoiceWave2;

    /**
     * Private; callers obtain instances through bind or inflate, which check each argument before
     * calling.
     */
    private FragmentHomeCardFreeTranslateBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomPanel, @NonNull AppCompatImageView ivStartRecord,
            @NonNull RecyclerView rvBottomContent, @NonNull RecyclerView rvTopContent,
            @NonNull TextView tvBottomTip, @NonNull ImageTextView tvLangBottom,
            @NonNull ImageTextView tvLangTop, @NonNull TextView tvStopTip, @NonNull TextView tvTopTip,
            @NonNull CommonActionBar vActionBar, @NonNull View vBottomBg, @NonNull View vLangBg,
            @NonNull View vLangCenter, @NonNull VoiceSinWaveView vVoiceWave1,
            @NonNull VoiceSinWaveView vVoiceWave2) {
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.ivStartRecord = ivStartRecord;
        this.rvBottomContent = rvBottomContent;
        this.rvTopContent = rvTopContent;
        this.tvBottomTip = tvBottomTip;
        this.tvLangBottom = tvLangBottom;
        this.tvLangTop = tvLangTop;
        this.tvStopTip = tvStopTip;
        this.tvTopTip = tvTopTip;
        this.vActionBar = vActionBar;
        this.vBottomBg = vBottomBg;
        this.vLangBg = vLangBg;
        this.vLangCenter = vLangCenter;
        this.vVoiceWave1 = vVoiceWave1;
        this.vVoiceWave2 = vVoiceWave2;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root gets no container-derived layout params and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attachment is never delegated to the inflater; parent here only shapes the root's layout
        // params. addView below attaches it when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_home_card_free_translate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCardFreeTranslateBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Any null lookup breaks out of this block to the shared throw below. Leaving the block
        // normally is impossible, because it ends in a return.
        missingId: {
            id = R.id.bottomPanel;
            // The lookup's return type is inferred from the variable. A view with this id but
            // another class throws ClassCastException here instead of reaching the missing-id
            // path.
            ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.ivStartRecord;
            AppCompatImageView ivStartRecord = ViewBindings.findChildViewById(rootView, id);
            if (ivStartRecord == null) {
                break missingId;
            }

            id = R.id.rvBottomContent;
            RecyclerView rvBottomContent = ViewBindings.findChildViewById(rootView, id);
            if (rvBottomContent == null) {
                break missingId;
            }

            id = R.id.rvTopContent;
            RecyclerView rvTopContent = ViewBindings.findChildViewById(rootView, id);
            if (rvTopContent == null) {
                break missingId;
            }

            id = R.id.tvBottomTip;
            TextView tvBottomTip = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomTip == null) {
                break missingId;
            }

            id = R.id.tvLangBottom;
            ImageTextView tvLangBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvLangBottom == null) {
                break missingId;
            }

            id = R.id.tvLangTop;
            ImageTextView tvLangTop = ViewBindings.findChildViewById(rootView, id);
            if (tvLangTop == null) {
                break missingId;
            }

            id = R.id.tvStopTip;
            TextView tvStopTip = ViewBindings.findChildViewById(rootView, id);
            if (tvStopTip == null) {
                break missingId;
            }

            id = R.id.tvTopTip;
            TextView tvTopTip = ViewBindings.findChildViewById(rootView, id);
            if (tvTopTip == null) {
                break missingId;
            }

            // vActionBar and the lookups after it run only if the nine earlier ones succeeded.
            // Reordering these steps changes which id is reported when several are missing.
            id = R.id.vActionBar;
            CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vActionBar == null) {
                break missingId;
            }

            id = R.id.vBottomBg;
            View vBottomBg = ViewBindings.findChildViewById(rootView, id);
            if (vBottomBg == null) {
                break missingId;
            }

            id = R.id.vLangBg;
            View vLangBg = ViewBindings.findChildViewById(rootView, id);
            if (vLangBg == null) {
                break missingId;
            }

            id = R.id.vLangCenter;
            View vLangCenter = ViewBindings.findChildViewById(rootView, id);
            if (vLangCenter == null) {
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

            // All fifteen lookups succeeded. The cast requires the layout's top view to be a
            // ConstraintLayout, or it throws ClassCastException.
            return new FragmentHomeCardFreeTranslateBinding((ConstraintLayout) rootView, bottomPanel,
                    ivStartRecord, rvBottomContent, rvTopContent, tvBottomTip, tvLangBottom,
                    tvLangTop, tvStopTip, tvTopTip, vActionBar, vBottomBg, vLangBg, vLangCenter,
                    vVoiceWave1, vVoiceWave2);
        }
        // Example: if tvLangTop is absent, six lookups pass and id is R.id.tvLangTop. The
        // exception message ends with that id's resource name, and nothing is returned.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
