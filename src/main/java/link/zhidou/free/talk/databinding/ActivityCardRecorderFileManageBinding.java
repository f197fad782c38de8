/*
 * Binds the activity_card_recorder_file_manage layout: a LinearLayout root with a RecyclerView and
 * a CommonActionBar. The inflate overloads inflate without attaching, add the root to parent on
 * request, and call bind. bind needs both children and throws a NullPointerException naming
 * whichever one is missing first.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

public final class ActivityCardRecorderFileManageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView rvContent;

    @NonNull
    public final CommonActionBar vActionBar;

    private ActivityCardRecorderFileManageBinding(@NonNull LinearLayout rootView,
            @NonNull RecyclerView rvContent, @NonNull CommonActionBar vActionBar) {
        this.rootView = rootView;
        this.rvContent = rvContent;
        this.vActionBar = vActionBar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardRecorderFileManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardRecorderFileManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters only; attaching happens below and then needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.activity_card_recorder_file_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardRecorderFileManageBinding bind(@NonNull View rootView) {
        int id;
        // rvContent is checked before vActionBar, so if both are missing, the message names
        // rvContent.
        missingId: {
            id = R.id.rvContent;
            RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
            if (rvContent != null) {
                id = R.id.vActionBar;
                CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
                if (vActionBar != null) {
                    // The root must be a LinearLayout, or this cast throws a ClassCastException.
                    return new ActivityCardRecorderFileManageBinding((LinearLayout) rootView,
                            rvContent, vActionBar);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
