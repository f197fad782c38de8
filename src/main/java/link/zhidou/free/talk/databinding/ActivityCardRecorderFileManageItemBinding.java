/*
 * Binds the activity_card_recorder_file_manage_item layout, whose root is itself an ImageTextView,
 * so the binding holds only that view. inflate builds a detached root, adds it to parent only when
 * asked, and then passes it to bind.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class ActivityCardRecorderFileManageItemBinding implements ViewBinding {
    @NonNull
    private final ImageTextView rootView;

    private ActivityCardRecorderFileManageItemBinding(@NonNull ImageTextView rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ImageTextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardRecorderFileManageItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardRecorderFileManageItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_card_recorder_file_manage_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardRecorderFileManageItemBinding bind(@NonNull View rootView) {
        // No child lookups are made here: this null check and the cast to ImageTextView are the
        // only checks, and a root of another type throws a ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new ActivityCardRecorderFileManageItemBinding((ImageTextView) rootView);
    }
}
