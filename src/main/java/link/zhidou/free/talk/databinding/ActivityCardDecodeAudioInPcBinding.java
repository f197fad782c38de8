/*
 * Binds the activity_card_decode_audio_in_pc layout: a ConstraintLayout root with three TextViews
 * and a CommonActionBar that callers reach through public fields. inflate builds the tree from the
 * resource and hands its root to bind. bind finds the four children by id in a fixed order and
 * creates the binding only when all four exist. Otherwise it throws a NullPointerException naming
 * the first absent id.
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

public final class ActivityCardDecodeAudioInPcBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvCopy;

    @NonNull
    public final TextView tvDesc;

    @NonNull
    public final TextView tvUrl;

    @NonNull
    public final CommonActionBar vActionBar;

    /**
     * Only bind calls this constructor. The first three parameters are all TextViews, so bind must
     * pass them in this exact order; a swap would still compile.
     */
    private ActivityCardDecodeAudioInPcBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvCopy, @NonNull TextView tvDesc, @NonNull TextView tvUrl,
            @NonNull CommonActionBar vActionBar) {
        this.rootView = rootView;
        this.tvCopy = tvCopy;
        this.tvDesc = tvDesc;
        this.tvUrl = tvUrl;
        this.vActionBar = vActionBar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardDecodeAudioInPcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent only supplies layout params during inflation. A true attachToParent with a null
     * parent fails at addView.
     */
    @NonNull
    public static ActivityCardDecodeAudioInPcBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the returned view is the layout root, not the parent.
        View root = inflater.inflate(R.layout.activity_card_decode_audio_in_pc, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardDecodeAudioInPcBinding bind(@NonNull View rootView) {
        // id records the lookup in progress, so the exception below names the view that was not
        // found.
        int id;
        // Every match nests one level deeper, and a null drops out to the throw. For example, if
        // tvCopy and tvDesc are found but tvUrl is not, id is R.id.tvUrl and the message ends with
        // the resource name of tvUrl.
        missingId: {
            id = R.id.tvCopy;
            TextView tvCopy = ViewBindings.findChildViewById(rootView, R.id.tvCopy);
            if (tvCopy != null) {
                id = R.id.tvDesc;
                TextView tvDesc = ViewBindings.findChildViewById(rootView, R.id.tvDesc);
                if (tvDesc != null) {
                    id = R.id.tvUrl;
                    TextView tvUrl = ViewBindings.findChildViewById(rootView, R.id.tvUrl);
                    if (tvUrl != null) {
                        id = R.id.vActionBar;
                        CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, R.id.vActionBar);
                        if (vActionBar != null) {
                            // The cast requires a ConstraintLayout root; any other root type
                            // throws ClassCastException even when all four children were found.
                            return new ActivityCardDecodeAudioInPcBinding((ConstraintLayout) rootView,
                                    tvCopy,
                                    tvDesc,
                                    tvUrl,
                                    vActionBar);
                        }
                    }
                }
            }
        }
        // The integer id is converted to its package:id/entry resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
