/*
 * Inflates the fragment_home_functions_dou_voice layout and keeps typed references to nine of its
 * children: two image views, four text views, two ConstraintLayout panels and a FlowLayout. The
 * inflated root ConstraintLayout is kept as the root. Both inflate overloads funnel into bind.
 * bind looks up each child id in a fixed order and builds the binding only when all nine are
 * found; otherwise it throws, naming the first id that was not found. Every field is final and set
 * once by the private constructor, so instances come only from inflate or bind.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.layout.FlowLayout;

public final class FragmentHomeFunctionsDouVoiceBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts whatever view it receives to ConstraintLayout, so a layout
     * whose top element is another type fails with ClassCastException before any field is set.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView ivCallTrans;

    @NonNull
    public final AppCompatImageView ivCrossApp;

    @NonNull
    public final TextView tvCallTransDesc;

    @NonNull
    public final TextView tvCallTransTitle;

    @NonNull
    public final TextView tvCrossAppDesc;

    @NonNull
    public final TextView tvCrossAppTitle;

    @NonNull
    public final ConstraintLayout vCallTrans;

    @NonNull
    public final FlowLayout vContent;

    @NonNull
    public final ConstraintLayout vCrossApp;

    /**
     * Private so that every instance passes through bind's checks and never holds a null
     * reference.
     */
    private FragmentHomeFunctionsDouVoiceBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivCallTrans, @NonNull AppCompatImageView ivCrossApp,
            @NonNull TextView tvCallTransDesc, @NonNull TextView tvCallTransTitle,
            @NonNull TextView tvCrossAppDesc, @NonNull TextView tvCrossAppTitle,
            @NonNull ConstraintLayout vCallTrans, @NonNull FlowLayout vContent,
            @NonNull ConstraintLayout vCrossApp) {
        this.rootView = rootView;
        this.ivCallTrans = ivCallTrans;
        this.ivCrossApp = ivCrossApp;
        this.tvCallTransDesc = tvCallTransDesc;
        this.tvCallTransTitle = tvCallTransTitle;
        this.tvCrossAppDesc = tvCrossAppDesc;
        this.tvCrossAppTitle = tvCrossAppTitle;
        this.vCallTrans = vCallTrans;
        this.vContent = vContent;
        this.vCrossApp = vCrossApp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHomeFunctionsDouVoiceBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater has no parent to build layout params from, so the
        // root's XML layout attributes are not turned into params until a container adds the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeFunctionsDouVoiceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always called with false and the view is added by hand afterwards.
        // Passing true would make inflate return the parent instead of the layout root, and bind
        // would then search from the wrong view.
        View root = inflater.inflate(R.layout.fragment_home_functions_dou_voice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeFunctionsDouVoiceBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so the failure message can name the missing view.
        int id;
        // Any failed lookup breaks out of this labelled block to the throw below, so the return
        // inside it runs only after all nine lookups succeed.
        missingId: {
            id = R.id.ivCallTrans;
            // findChildViewById searches the descendants of rootView for the id. The cast throws
            // ClassCastException if that id belongs to a view of a different type.
            AppCompatImageView ivCallTrans = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCallTrans == null) {
                break missingId;
            }

            id = R.id.ivCrossApp;
            AppCompatImageView ivCrossApp = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivCrossApp == null) {
                break missingId;
            }

            id = R.id.tvCallTransDesc;
            TextView tvCallTransDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCallTransDesc == null) {
                break missingId;
            }

            id = R.id.tvCallTransTitle;
            TextView tvCallTransTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCallTransTitle == null) {
                break missingId;
            }

            id = R.id.tvCrossAppDesc;
            TextView tvCrossAppDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCrossAppDesc == null) {
                break missingId;
            }

            id = R.id.tvCrossAppTitle;
            TextView tvCrossAppTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (tvCrossAppTitle == null) {
                break missingId;
            }

            id = R.id.vCallTrans;
            ConstraintLayout vCallTrans = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (vCallTrans == null) {
                break missingId;
            }

            id = R.id.vContent;
            // vContent must be the library FlowLayout class or one of its subclasses, not just any
            // ViewGroup, or this cast fails.
            FlowLayout vContent = (FlowLayout) ViewBindings.findChildViewById(rootView, id);
            if (vContent == null) {
                break missingId;
            }

            id = R.id.vCrossApp;
            ConstraintLayout vCrossApp = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
            if (vCrossApp == null) {
                break missingId;
            }

            return new FragmentHomeFunctionsDouVoiceBinding((ConstraintLayout) rootView, ivCallTrans,
                    ivCrossApp, tvCallTransDesc, tvCallTransTitle, tvCrossAppDesc, tvCrossAppTitle,
                    vCallTrans, vContent, vCrossApp);
        }
        // getResourceName turns the numeric id into its package:type/entry form. A missing
        // vContent is therefore reported by its name rather than by an opaque integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
