/*
 * Binds the functions layout: a ConstraintLayout root, a FlowLayout named vContent, and eight
 * FrameLayout containers each matched by an AppCompatImageView whose id shares its suffix, such as
 * vCallTrans with ivCallTrans. inflate builds the tree and hands it to bind, which resolves all
 * seventeen ids in a fixed order and throws a NullPointerException naming the first one absent. A
 * successful bind yields final fields that keep pointing at that one tree; the binding keeps no
 * other state.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.layout.FlowLayout;

public final class FragmentHomeFunctionsBinding implements ViewBinding {
    /**
     * Private root, exposed only through getRoot with its concrete ConstraintLayout type.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Fields, constructor parameters and lookups all follow alphabetical order of the names, which
     * is why vContent sits between vCameraTrans and vCrossApp rather than before the containers.
     */
    @NonNull
    public final AppCompatImageView ivCallTrans;

    @NonNull
    public final AppCompatImageView ivCameraTrans;

    @NonNull
    public final AppCompatImageView ivCrossApp;

    @NonNull
    public final AppCompatImageView ivDEarMode;

    @NonNull
    public final AppCompatImageView ivOfflineTrans;

    @NonNull
    public final AppCompatImageView ivSimuTrans;

    @NonNull
    public final AppCompatImageView ivTxtTrans;

    @NonNull
    public final AppCompatImageView ivVoiceTrans;

    /**
     * Each FrameLayout shares its suffix with one image view above; the two are bound separately,
     * so either one missing from the layout fails bind by itself.
     */
    @NonNull
    public final FrameLayout vCallTrans;

    @NonNull
    public final FrameLayout vCameraTrans;

    /**
     * The only FlowLayout in this binding; it is looked up and stored like the others, with no
     * extra setup here.
     */
    @NonNull
    public final FlowLayout vContent;

    @NonNull
    public final FrameLayout vCrossApp;

    @NonNull
    public final FrameLayout vDEarMode;

    @NonNull
    public final FrameLayout vOfflineTrans;

    @NonNull
    public final FrameLayout vSimuTrans;

    @NonNull
    public final FrameLayout vTxtTrans;

    @NonNull
    public final FrameLayout vVoiceTrans;

    /**
     * Private, so a binding exists only after bind has checked all seventeen views; the eight
     * image views share one type and seven containers another, so a reordered argument would
     * compile and silently swap views.
     */
    private FragmentHomeFunctionsBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView ivCallTrans, @NonNull AppCompatImageView ivCameraTrans,
            @NonNull AppCompatImageView ivCrossApp, @NonNull AppCompatImageView ivDEarMode,
            @NonNull AppCompatImageView ivOfflineTrans, @NonNull AppCompatImageView ivSimuTrans,
            @NonNull AppCompatImageView ivTxtTrans, @NonNull AppCompatImageView ivVoiceTrans,
            @NonNull FrameLayout vCallTrans, @NonNull FrameLayout vCameraTrans,
            @NonNull FlowLayout vContent, @NonNull FrameLayout vCrossApp,
            @NonNull FrameLayout vDEarMode, @NonNull FrameLayout vOfflineTrans,
            @NonNull FrameLayout vSimuTrans, @NonNull FrameLayout vTxtTrans,
            @NonNull FrameLayout vVoiceTrans) {
        this.rootView = rootView;
        this.ivCallTrans = ivCallTrans;
        this.ivCameraTrans = ivCameraTrans;
        this.ivCrossApp = ivCrossApp;
        this.ivDEarMode = ivDEarMode;
        this.ivOfflineTrans = ivOfflineTrans;
        this.ivSimuTrans = ivSimuTrans;
        this.ivTxtTrans = ivTxtTrans;
        this.ivVoiceTrans = ivVoiceTrans;
        this.vCallTrans = vCallTrans;
        this.vCameraTrans = vCameraTrans;
        this.vContent = vContent;
        this.vCrossApp = vCrossApp;
        this.vDEarMode = vDEarMode;
        this.vOfflineTrans = vOfflineTrans;
        this.vSimuTrans = vSimuTrans;
        this.vTxtTrans = vTxtTrans;
        this.vVoiceTrans = vVoiceTrans;
    }

    /**
     * Returns the stored root with its concrete type, as the ViewBinding contract asks for a root
     * view.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the root is returned unattached and without layout params
     * from any container.
     */
    @NonNull
    public static FragmentHomeFunctionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHomeFunctionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the inflated root, not parent; parent
        // only contributes layout params.
        View root = inflater.inflate(R.layout.fragment_home_functions, parent, false);
        // A true attachToParent needs a non-null parent, or addView throws NullPointerException;
        // the view is added before bind runs, so a failed bind leaves it attached.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHomeFunctionsBinding bind(@NonNull View rootView) {
        // Tracks the id in progress; on a break it identifies the first view that was not found.
        int id;
        // Every break in this block leads to the throw after it, while success returns from inside
        // it, so the code after the block runs only on failure.
        missingId: {
            id = R.id.ivCallTrans;
            AppCompatImageView ivCallTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivCallTrans == null) {
                break missingId;
            }

            id = R.id.ivCameraTrans;
            AppCompatImageView ivCameraTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivCameraTrans == null) {
                break missingId;
            }

            id = R.id.ivCrossApp;
            AppCompatImageView ivCrossApp = ViewBindings.findChildViewById(rootView, id);
            if (ivCrossApp == null) {
                break missingId;
            }

            id = R.id.ivDEarMode;
            AppCompatImageView ivDEarMode = ViewBindings.findChildViewById(rootView, id);
            if (ivDEarMode == null) {
                break missingId;
            }

            id = R.id.ivOfflineTrans;
            AppCompatImageView ivOfflineTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivOfflineTrans == null) {
                break missingId;
            }

            id = R.id.ivSimuTrans;
            AppCompatImageView ivSimuTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivSimuTrans == null) {
                break missingId;
            }

            id = R.id.ivTxtTrans;
            AppCompatImageView ivTxtTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivTxtTrans == null) {
                break missingId;
            }

            id = R.id.ivVoiceTrans;
            AppCompatImageView ivVoiceTrans = ViewBindings.findChildViewById(rootView, id);
            if (ivVoiceTrans == null) {
                break missingId;
            }

            id = R.id.vCallTrans;
            FrameLayout vCallTrans = ViewBindings.findChildViewById(rootView, id);
            if (vCallTrans == null) {
                break missingId;
            }

            id = R.id.vCameraTrans;
            FrameLayout vCameraTrans = ViewBindings.findChildViewById(rootView, id);
            if (vCameraTrans == null) {
                break missingId;
            }

            // vContent is looked up right after vCameraTrans: with both vContent and vVoiceTrans
            // absent, the message names vContent, since the search stops at the first null.
            id = R.id.vContent;
            FlowLayout vContent = ViewBindings.findChildViewById(rootView, id);
            if (vContent == null) {
                break missingId;
            }

            id = R.id.vCrossApp;
            FrameLayout vCrossApp = ViewBindings.findChildViewById(rootView, id);
            if (vCrossApp == null) {
                break missingId;
            }

            id = R.id.vDEarMode;
            FrameLayout vDEarMode = ViewBindings.findChildViewById(rootView, id);
            if (vDEarMode == null) {
                break missingId;
            }

            id = R.id.vOfflineTrans;
            FrameLayout vOfflineTrans = ViewBindings.findChildViewById(rootView, id);
            if (vOfflineTrans == null) {
                break missingId;
            }

            id = R.id.vSimuTrans;
            FrameLayout vSimuTrans = ViewBindings.findChildViewById(rootView, id);
            if (vSimuTrans == null) {
                break missingId;
            }

            id = R.id.vTxtTrans;
            FrameLayout vTxtTrans = ViewBindings.findChildViewById(rootView, id);
            if (vTxtTrans == null) {
                break missingId;
            }

            id = R.id.vVoiceTrans;
            FrameLayout vVoiceTrans = ViewBindings.findChildViewById(rootView, id);
            if (vVoiceTrans == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups returned non-null; the cast then needs the
            // root itself to be a ConstraintLayout, otherwise it throws ClassCastException.
            return new FragmentHomeFunctionsBinding((ConstraintLayout) rootView, ivCallTrans,
                    ivCameraTrans, ivCrossApp, ivDEarMode, ivOfflineTrans, ivSimuTrans, ivTxtTrans,
                    ivVoiceTrans, vCallTrans, vCameraTrans, vContent, vCrossApp, vDEarMode,
                    vOfflineTrans, vSimuTrans, vTxtTrans, vVoiceTrans);
        }
        // getResourceName gives the full name for the failed id, so the message shows the id name
        // instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so inflate and bind declare nothing; a layout missing any id fails here at
        // bind rather than when the field is first used.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
