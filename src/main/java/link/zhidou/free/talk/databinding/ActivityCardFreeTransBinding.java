/*
 * Wraps the activity_card_free_trans layout, a FrameLayout root with no child views exposed. bind
 * only verifies that the root is non-null and casts it, and both inflate overloads route through
 * bind.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;

public final class ActivityCardFreeTransBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityCardFreeTransBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardFreeTransBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it after
     * inflation.
     */
    @NonNull
    public static ActivityCardFreeTransBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated unattached so that inflate returns it directly; parent supplies
        // only layout params.
        View root = inflater.inflate(R.layout.activity_card_free_trans, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardFreeTransBinding bind(@NonNull View rootView) {
        // Without this check, a null root would pass the cast below and yield a binding holding
        // null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityCardFreeTransBinding((FrameLayout) rootView);
    }
}
