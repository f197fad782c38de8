/*
 * Binds one inflated list-row layout to typed references to its ten named child views, so callers
 * reach them as fields instead of searching by id each time. Either inflate overload builds the
 * view tree from R.layout.fragment_home_card_files_item and hands the root to bind. bind finds
 * every child in a fixed order and only constructs the binding when all of them exist. Otherwise
 * it throws a NullPointerException naming the first missing id. The finished object holds no state
 * beyond these final view references.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.textview.ImageTextView;

public final class FragmentHomeCardFilesItemBinding implements ViewBinding {

    /**
     * Held privately and exposed only through getRoot; it is the same object bind searched, cast
     * to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Each public field is one child view found by id in bind. None is null on a live binding,
     * because bind throws before the constructor runs if any lookup fails.
     */
    @NonNull
    public final ImageTextView fileUploadingProgress;

    @NonNull
    public final AppCompatImageView ivCacheStatus;

    @NonNull
    public final ImageView recordCheckIv;

    @NonNull
    public final AppCompatImageView recordRenameIv;

    @NonNull
    public final TextView recordStatusTv;

    @NonNull
    public final AppCompatImageView toConvertTv;

    @NonNull
    public final TextView tvCreateTime;

    @NonNull
    public final TextView tvDuration;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final ImageView unConvertIv;

    /**
     * Private, so an instance comes only from bind, which has already checked each argument for
     * null.
     */
    private FragmentHomeCardFilesItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageTextView fileUploadingProgress, @NonNull AppCompatImageView ivCacheStatus, @NonNull ImageView recordCheckIv, @NonNull AppCompatImageView recordRenameIv, @NonNull TextView recordStatusTv, @NonNull AppCompatImageView toConvertTv, @NonNull TextView tvCreateTime, @NonNull TextView tvDuration, @NonNull TextView tvName, @NonNull ImageView unConvertIv) {
        this.rootView = rootView;
        this.fileUploadingProgress = fileUploadingProgress;
        this.ivCacheStatus = ivCacheStatus;
        this.recordCheckIv = recordCheckIv;
        this.recordRenameIv = recordRenameIv;
        this.recordStatusTv = recordStatusTv;
        this.toConvertTv = toConvertTv;
        this.tvCreateTime = tvCreateTime;
        this.tvDuration = tvDuration;
        this.tvName = tvName;
        this.unConvertIv = unConvertIv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeCardFilesItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passing no parent means the root gets no layout params derived from a container. Use the
        // three-argument form when the future parent is known.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeCardFilesItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so parent only supplies layout params for the
        // root. Attaching, when asked, happens through addView below, before bind runs.
        View root = inflater.inflate(R.layout.fragment_home_card_files_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeCardFilesItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // The labeled block sends every failed lookup to one shared error path after it. Because
        // lookups stop at the first null, id still holds the id that was not found when control
        // falls out.
        missingId: {
            id = R.id.file_uploading_progress;
            ImageTextView fileUploadingProgress = ViewBindings.findChildViewById(rootView, id);
            if (fileUploadingProgress == null) {
                break missingId;
            }

            id = R.id.ivCacheStatus;
            AppCompatImageView ivCacheStatus = ViewBindings.findChildViewById(rootView, id);
            if (ivCacheStatus == null) {
                break missingId;
            }

            id = R.id.record_check_iv;
            ImageView recordCheckIv = ViewBindings.findChildViewById(rootView, id);
            if (recordCheckIv == null) {
                break missingId;
            }

            id = R.id.record_rename_iv;
            AppCompatImageView recordRenameIv = ViewBindings.findChildViewById(rootView, id);
            if (recordRenameIv == null) {
                break missingId;
            }

            id = R.id.record_status_tv;
            TextView recordStatusTv = ViewBindings.findChildViewById(rootView, id);
            if (recordStatusTv == null) {
                break missingId;
            }

            id = R.id.to_convert_tv;
            AppCompatImageView toConvertTv = ViewBindings.findChildViewById(rootView, id);
            if (toConvertTv == null) {
                break missingId;
            }

            id = R.id.tvCreateTime;
            TextView tvCreateTime = ViewBindings.findChildViewById(rootView, id);
            if (tvCreateTime == null) {
                break missingId;
            }

            id = R.id.tvDuration;
            TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
            if (tvDuration == null) {
                break missingId;
            }

            id = R.id.tvName;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.un_convert_iv;
            ImageView unConvertIv = ViewBindings.findChildViewById(rootView, id);
            if (unConvertIv == null) {
                break missingId;
            }

            // Reached only when all ten lookups succeed. The cast throws ClassCastException if the
            // layout's top view is not a ConstraintLayout.
            return new FragmentHomeCardFilesItemBinding((ConstraintLayout) rootView, fileUploadingProgress,
                    ivCacheStatus, recordCheckIv, recordRenameIv, recordStatusTv, toConvertTv,
                    tvCreateTime, tvDuration, tvName, unConvertIv);
        }
        // Example: if record_check_iv is absent, the first two lookups pass and id stays
        // R.id.record_check_iv. The message then ends with that id's full resource name in
        // package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
