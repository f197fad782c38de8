/*
 * Binds the activity_card_scan_result layout, exposing its RecyclerView, its tvSearching text view
 * and its action bar as final typed references. inflate creates the tree and delegates to bind.
 * bind finds the three children in order and, if any is absent, throws with the first missing id.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityCardScanResultBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * The RecyclerView is only referenced here; the binding sets no adapter or layout manager, so
     * the caller must.
     */
    @NonNull
    public final RecyclerView rvContent;
    @NonNull
    public final TextView tvSearching;
    @NonNull
    public final CommonActionBar vActionBar;

    private ActivityCardScanResultBinding(@NonNull ConstraintLayout rootView,
            @NonNull RecyclerView rvContent, @NonNull TextView tvSearching,
            @NonNull CommonActionBar vActionBar) {
        this.rootView = rootView;
        this.rvContent = rvContent;
        this.tvSearching = tvSearching;
        this.vActionBar = vActionBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardScanResultBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardScanResultBinding inflate(@NonNull LayoutInflater inflater,
                                                        @Nullable ViewGroup parent,
                                                        boolean attachToParent) {
        // Inflated against parent but never attached by the inflater, so the returned view is the
        // layout root. Attachment, if requested, happens below and needs a non-null parent.
        View root = inflater.inflate(
                link.zhidou.free.talk.R.layout.activity_card_scan_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardScanResultBinding bind(@NonNull View rootView) {
        int id;
        // id tracks which lookup is in progress; after a null result it still names that view for
        // the exception.
        id = link.zhidou.free.talk.R.id.rvContent;
        RecyclerView rvContent = (RecyclerView)
                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.rvContent);
        if (rvContent != null) {
            id = link.zhidou.free.talk.R.id.tvSearching;
            TextView tvSearching = (TextView)
                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvSearching);
            if (tvSearching != null) {
                id = link.zhidou.free.talk.R.id.vActionBar;
                CommonActionBar vActionBar = (CommonActionBar)
                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.vActionBar);
                if (vActionBar != null) {
                    // The root itself is not searched for; it is cast to ConstraintLayout, which
                    // fails if the layout root is another type.
                    return new ActivityCardScanResultBinding((ConstraintLayout) rootView,
                            rvContent, tvSearching, vActionBar);
                }
            }
        }
        // Only a missing child reaches here. For example, without tvSearching, id is
        // R.id.tvSearching and vActionBar is never looked up.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
