/*
 * Wraps the activity_card_cross_app layout, whose root is a FrameLayout, and exposes no child
 * views. Binding only checks the root for null and casts it, and inflate builds the tree and
 * passes its root to bind.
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

public final class ActivityCardCrossAppBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityCardCrossAppBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardCrossAppBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardCrossAppBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the inflated root itself is returned. Attaching happens next,
        // and only when requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_card_cross_app, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardCrossAppBinding bind(@NonNull View rootView) {
        // Casting null does not throw in Java, so this explicit check keeps a null root from
        // producing a binding whose getRoot returns null.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ActivityCardCrossAppBinding((FrameLayout) rootView);
    }
}
