/*
 * Holds typed references to the eighteen child views of the realtime-transcribe card layout plus
 * its ConstraintLayout root, so callers reach views through fields instead of repeated lookups.
 * Callers either inflate the layout, which then hands the new tree to bind, or call bind directly
 * on a tree that is already inflated. bind resolves every view by id in a fixed order and fails
 * fast on the first missing id, so an instance only exists when every field is non-null. The
 * fields are final and the binding holds no other state.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonLanguageActionBar;
import link.zhidou.zdwidget.statusbar.WiredAndBleHeadSetView;
import link.zhidou.zdwidget.voicewave.VoiceSinWaveView;

public final class FragmentHomeCardRealtimeTranscribeBinding implements ViewBinding {
    /**
     * Root of the inflated tree; kept private and exposed only through getRoot, which returns this
     * same instance on every call.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Every public field is final and set once in the constructor, so a binding keeps pointing at
     * the views of the tree it was bound to; a fresh inflate needs a new binding to reach the new
     * views.
     */
    @NonNull
    public final ConstraintLayout bottomPanel;

    @NonNull
    public final AppCompatImageView ivExchangeDisplayMode;

    @NonNull
    public final AppCompatImageView ivHistory;

    @NonNull
    public final AppCompatImageView ivShare;

    @NonNull
    public final AppCompatImageView ivStartRecord;

    /**
     * The top and bottom halves use parallel sets of views (a ScrollView, a content TextView, an
     * empty TextView and a background View), and each view is looked up on its own, so renaming
     * one id does not affect its twin.
     */
    @NonNull
    public final ScrollView svBottomContent;

    @NonNull
    public final ScrollView svTopContent;

    @NonNull
    public final TextView tvBottomContent;

    @NonNull
    public final TextView tvBottomEmpty;

    @NonNull
    public final TextView tvStopTip;

    @NonNull
    public final TextView tvTopContent;

    @NonNull
    public final TextView tvTopEmpty;

    @NonNull
    public final View vBottomBg;

    @NonNull
    public final WiredAndBleHeadSetView vHeadset;

    @NonNull
    public final CommonLanguageActionBar vLangActionBar;

    @NonNull
    public final View vTopBg;

    @NonNull
    public final VoiceSinWaveView vVoiceWave1;

    @NonNull
    public final VoiceSinWaveView vVoiceWave2;

    /**
     * Private so that instances come only from bind, which has already checked each argument
     * against null; many neighbouring parameters share a type, so a swapped argument would still
     * compile and quietly bind the wrong view.
     */
    private FragmentHomeCardRealtimeTranscribeBinding(@NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout bottomPanel, @NonNull AppCompatImageView ivExchangeDisplayMode,
            @NonNull AppCompatImageView ivHistory, @NonNull AppCompatImageView ivShare,
            @NonNull AppCompatImageView ivStartRecord, @NonNull ScrollView svBottomContent,
            @NonNull ScrollView svTopContent, @NonNull TextView tvBottomContent,
            @NonNull TextView tvBottomEmpty, @NonNull TextView tvStopTip, @NonNull TextView tvTopContent,
            @NonNull TextView tvTopEmpty, @NonNull View vBottomBg, @NonNull WiredAndBleHeadSetView vHeadset,
            @NonNull CommonLanguageActionBar vLangActionBar, @NonNull View vTopBg,
            @NonNull VoiceSinWaveView vVoiceWave1, @NonNull VoiceSinWaveView vVoiceWave2) {
        this.rootView = rootView;
        this.bottomPanel = bottomPanel;
        this.ivExchangeDisplayMode = ivExchangeDisplayMode;
        this.ivHistory = ivHistory;
        this.ivShare = ivShare;
        this.ivStartRecord = ivStartRecord;
        this.svBottomContent = svBottomContent;
        this.svTopContent = svTopContent;
        this.tvBottomContent = tvBottomContent;
        this.tvBottomEmpty = tvBottomEmpty;
        this.tvStopTip = tvStopTip;
        this.tvTopContent = tvTopContent;
        this.tvTopEmpty = tvTopEmpty;
        this.vBottomBg = vBottomBg;
        this.vHeadset = vHeadset;
        this.vLangActionBar = vLangActionBar;
        this.vTopBg = vTopBg;
        this.vVoiceWave1 = vVoiceWave1;
        this.vVoiceWave2 = vVoiceWave2;
    }

    /**
     * Satisfies ViewBinding by returning the root with its concrete ConstraintLayout type, so
     * callers can use it without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root is returned detached and without layout params from any
     * container.
     */
    @NonNull
    public static FragmentHomeCardRealtimeTranscribeBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardRealtimeTranscribeBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater uses parent only to build layout
        // params, and the returned view is the inflated root rather than parent.
        View root = inflater.inflate(R.layout.fragment_home_card_realtime_transcribe, parent, false);
        // When attachToParent is true, parent must be non-null, otherwise addView is called on
        // null and throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so if a required id is missing the exception is thrown
        // while the view stays added to parent.
        return bind(root);
    }

    /**
     * Precondition: rootView must be a ConstraintLayout that holds every required id; another root
     * type fails with ClassCastException at the constructor call, and a missing id fails with
     * NullPointerException naming that id.
     */
    @NonNull
    public static FragmentHomeCardRealtimeTranscribeBinding bind(@NonNull View rootView) {
        // Holds the id currently being looked up, so after a break it still names the view that
        // was not found.
        int id;
        // The labeled block lets each failed lookup jump straight to the error code below; the
        // success path returns from inside, so code after the block runs only on failure.
        missingId: {
            // Lookups run in a fixed order and stop at the first null: if both ivHistory and
            // vTopBg were absent, the message would name ivHistory only.
            id = R.id.bottomPanel;
            ConstraintLayout bottomPanel = ViewBindings.findChildViewById(rootView, id);
            if (bottomPanel == null) {
                break missingId;
            }

            id = R.id.ivExchangeDisplayMode;
            AppCompatImageView ivExchangeDisplayMode = ViewBindings.findChildViewById(rootView, id);
            if (ivExchangeDisplayMode == null) {
                break missingId;
            }

            id = R.id.ivHistory;
            AppCompatImageView ivHistory = ViewBindings.findChildViewById(rootView, id);
            if (ivHistory == null) {
                break missingId;
            }

            id = R.id.ivShare;
            AppCompatImageView ivShare = ViewBindings.findChildViewById(rootView, id);
            if (ivShare == null) {
                break missingId;
            }

            id = R.id.ivStartRecord;
            AppCompatImageView ivStartRecord = ViewBindings.findChildViewById(rootView, id);
            if (ivStartRecord == null) {
                break missingId;
            }

            id = R.id.svBottomContent;
            ScrollView svBottomContent = ViewBindings.findChildViewById(rootView, id);
            if (svBottomContent == null) {
                break missingId;
            }

            id = R.id.svTopContent;
            ScrollView svTopContent = ViewBindings.findChildViewById(rootView, id);
            if (svTopContent == null) {
                break missingId;
            }

            id = R.id.tvBottomContent;
            TextView tvBottomContent = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomContent == null) {
                break missingId;
            }

            id = R.id.tvBottomEmpty;
            TextView tvBottomEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvBottomEmpty == null) {
                break missingId;
            }

            id = R.id.tvStopTip;
            TextView tvStopTip = ViewBindings.findChildViewById(rootView, id);
            if (tvStopTip == null) {
                break missingId;
            }

            id = R.id.tvTopContent;
            TextView tvTopContent = ViewBindings.findChildViewById(rootView, id);
            if (tvTopContent == null) {
                break missingId;
            }

            id = R.id.tvTopEmpty;
            TextView tvTopEmpty = ViewBindings.findChildViewById(rootView, id);
            if (tvTopEmpty == null) {
                break missingId;
            }

            id = R.id.vBottomBg;
            View vBottomBg = ViewBindings.findChildViewById(rootView, id);
            if (vBottomBg == null) {
                break missingId;
            }

            id = R.id.vHeadset;
            WiredAndBleHeadSetView vHeadset = ViewBindings.findChildViewById(rootView, id);
            if (vHeadset == null) {
                break missingId;
            }

            id = R.id.vLangActionBar;
            CommonLanguageActionBar vLangActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vLangActionBar == null) {
                break missingId;
            }

            id = R.id.vTopBg;
            View vTopBg = ViewBindings.findChildViewById(rootView, id);
            if (vTopBg == null) {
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

            // Reached only when all eighteen lookups succeeded; the cast relies on the layout root
            // itself being a ConstraintLayout.
            return new FragmentHomeCardRealtimeTranscribeBinding((ConstraintLayout) rootView,
                    bottomPanel, ivExchangeDisplayMode, ivHistory, ivShare, ivStartRecord,
                    svBottomContent, svTopContent, tvBottomContent, tvBottomEmpty, tvStopTip,
                    tvTopContent, tvTopEmpty, vBottomBg, vHeadset, vLangActionBar, vTopBg,
                    vVoiceWave1, vVoiceWave2);
        }
        // Turns the numeric id into its full resource name, ending in id/ and the view name, so
        // the message is readable instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so inflate and bind declare nothing; a layout missing an id
        // crashes at bind time instead of later when the field is used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
