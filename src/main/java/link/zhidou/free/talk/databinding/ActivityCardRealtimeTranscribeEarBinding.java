/*
 * Binds the activity_card_realtime_transcribe_ear layout, whose root is a FrameLayout with no
 * child views exposed, so the binding holds only the root. Both inflate overloads inflate without
 * attaching, add the root to parent only when asked, and then pass it to bind.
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

public final class ActivityCardRealtimeTranscribeEarBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivityCardRealtimeTranscribeEarBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardRealtimeTranscribeEarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardRealtimeTranscribeEarBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_card_realtime_transcribe_ear, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardRealtimeTranscribeEarBinding bind(@NonNull View rootView) {
        // With no child lookups, this null check and the cast below are the only checks made; a
        // root of any other type throws a ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivityCardRealtimeTranscribeEarBinding((FrameLayout) rootView);
    }
}
