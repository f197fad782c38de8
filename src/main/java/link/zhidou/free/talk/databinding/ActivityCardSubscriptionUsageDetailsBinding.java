/*
 * Wraps the activity_card_subscription_usage_details layout in one object whose final fields hold
 * typed references to its 28 ID-bearing views, so screen code reads them without its own lookups.
 * Callers either call inflate, which inflates the layout and hands its root to bind, or call bind
 * on a root they already have. bind looks up each required view by resource ID in a fixed order
 * and stops at the first one it cannot find. Only when every lookup succeeds does the private
 * constructor store the references. After that the object is read-only and getRoot exposes the top
 * LinearLayout.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import link.zhidou.free.talk.R;
import link.zhidou.zdwidget.actionbar.CommonActionBar;

/**
 * Instances come only from the static inflate and bind methods because the constructor is private,
 * so any instance holds a non-null reference for every declared view.
 */
public final class ActivityCardSubscriptionUsageDetailsBinding implements ViewBinding {
    /**
     * This is the layout's top-level view, returned by getRoot. bind casts its argument to
     * LinearLayout before storing it here, so the layout's root must be a LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Each LinearLayout, TextView, View, Space and CommonActionBar field below refers to the child
     * of rootView whose resource ID matches the field name. bind sets the field only after a
     * lookup that returned non-null.
     */
    @NonNull
    public final LinearLayout llytMonthCallLeft;

    @NonNull
    public final LinearLayout llytMonthConvertLeft;

    @NonNull
    public final LinearLayout llytMonthLeft;

    @NonNull
    public final LinearLayout llytMonthRealtimeLeft;

    @NonNull
    public final LinearLayout llytTimeCallLeft;

    @NonNull
    public final LinearLayout llytTimeConvertLeft;

    @NonNull
    public final LinearLayout llytTimeLeft;

    @NonNull
    public final LinearLayout llytTimeRealtimeLeft;

    @NonNull
    public final LinearLayout llytTranSubscription;

    @NonNull
    public final LinearLayout llytVipCallLeft;

    @NonNull
    public final LinearLayout llytVipConvertLeft;

    @NonNull
    public final LinearLayout llytVipLeft;

    @NonNull
    public final LinearLayout llytVipRealtimeLeft;

    @NonNull
    public final TextView tvCallLeft;

    @NonNull
    public final TextView tvConvertLeft;

    @NonNull
    public final TextView tvMonthCallLeft;

    @NonNull
    public final TextView tvMonthConvertLeft;

    @NonNull
    public final TextView tvMonthRealtimeLeft;

    @NonNull
    public final TextView tvRealtimeLeft;

    @NonNull
    public final TextView tvTimeCallLeft;

    @NonNull
    public final TextView tvTimeConvertLeft;

    @NonNull
    public final TextView tvTimeRealtimeLeft;

    @NonNull
    public final TextView tvTranSubscription;

    @NonNull
    public final TextView tvVipLeft;

    /**
     * The type comes from the link.zhidou.zdwidget.actionbar package rather than the Android
     * framework, so the lookup in bind is typed to that widget class.
     */
    @NonNull
    public final CommonActionBar vActionBar;

    @NonNull
    public final View vDividerMonth;

    @NonNull
    public final View vDividerTime;

    /**
     * This field is typed android.widget.Space, so the view stored under R.id.vTimeSpace has to be
     * that class.
     */
    @NonNull
    public final Space vTimeSpace;

    /**
     * This only assigns fields. bind has already done every lookup and null check, so this
     * constructor does no checking of its own and relies on its single caller.
     */
    private ActivityCardSubscriptionUsageDetailsBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout llytMonthCallLeft, @NonNull LinearLayout llytMonthConvertLeft,
            @NonNull LinearLayout llytMonthLeft, @NonNull LinearLayout llytMonthRealtimeLeft,
            @NonNull LinearLayout llytTimeCallLeft, @NonNull LinearLayout llytTimeConvertLeft,
            @NonNull LinearLayout llytTimeLeft, @NonNull LinearLayout llytTimeRealtimeLeft,
            @NonNull LinearLayout llytTranSubscription, @NonNull LinearLayout llytVipCallLeft,
            @NonNull LinearLayout llytVipConvertLeft, @NonNull LinearLayout llytVipLeft,
            @NonNull LinearLayout llytVipRealtimeLeft, @NonNull TextView tvCallLeft,
            @NonNull TextView tvConvertLeft, @NonNull TextView tvMonthCallLeft,
            @NonNull TextView tvMonthConvertLeft, @NonNull TextView tvMonthRealtimeLeft,
            @NonNull TextView tvRealtimeLeft, @NonNull TextView tvTimeCallLeft,
            @NonNull TextView tvTimeConvertLeft, @NonNull TextView tvTimeRealtimeLeft,
            @NonNull TextView tvTranSubscription, @NonNull TextView tvVipLeft,
            @NonNull CommonActionBar vActionBar, @NonNull View vDividerMonth,
            @NonNull View vDividerTime, @NonNull Space vTimeSpace) {
        this.rootView = rootView;
        this.llytMonthCallLeft = llytMonthCallLeft;
        this.llytMonthConvertLeft = llytMonthConvertLeft;
        this.llytMonthLeft = llytMonthLeft;
        this.llytMonthRealtimeLeft = llytMonthRealtimeLeft;
        this.llytTimeCallLeft = llytTimeCallLeft;
        this.llytTimeConvertLeft = llytTimeConvertLeft;
        this.llytTimeLeft = llytTimeLeft;
        this.llytTimeRealtimeLeft = llytTimeRealtimeLeft;
        this.llytTranSubscription = llytTranSubscription;
        this.llytVipCallLeft = llytVipCallLeft;
        this.llytVipConvertLeft = llytVipConvertLeft;
        this.llytVipLeft = llytVipLeft;
        this.llytVipRealtimeLeft = llytVipRealtimeLeft;
        this.tvCallLeft = tvCallLeft;
        this.tvConvertLeft = tvConvertLeft;
        this.tvMonthCallLeft = tvMonthCallLeft;
        this.tvMonthConvertLeft = tvMonthConvertLeft;
        this.tvMonthRealtimeLeft = tvMonthRealtimeLeft;
        this.tvRealtimeLeft = tvRealtimeLeft;
        this.tvTimeCallLeft = tvTimeCallLeft;
        this.tvTimeConvertLeft = tvTimeConvertLeft;
        this.tvTimeRealtimeLeft = tvTimeRealtimeLeft;
        this.tvTranSubscription = tvTranSubscription;
        this.tvVipLeft = tvVipLeft;
        this.vActionBar = vActionBar;
        this.vDividerMonth = vDividerMonth;
        this.vDividerTime = vDividerTime;
        this.vTimeSpace = vTimeSpace;
    }

    /**
     * This satisfies the ViewBinding contract. A caller that did not attach the root during
     * inflate passes this view to something like setContentView or addView.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * This inflates with no parent and no attachment, so the returned root has no parent until the
     * caller attaches it, and the layout params of the XML root are not resolved against any
     * container.
     */
    @NonNull
    public static ActivityCardSubscriptionUsageDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardSubscriptionUsageDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is never attached here, even when a parent is given. The parent is passed only
        // so the root's layout params can be built for that container. Attaching happens in the
        // next step, so the root can be added on its own.
        View root = inflater.inflate(R.layout.activity_card_subscription_usage_details, parent, false);
        // This explicit addView is how attachToParent takes effect. The parent is dereferenced
        // only in this branch, so a null parent works only together with attachToParent set to
        // false.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attachment, so the lookups search the root's own subtree either
        // way.
        return bind(root);
    }

    /**
     * This resolves every required view by ID and returns a fully populated binding. If any view
     * is absent, it throws instead of returning a partial object.
     */
    @NonNull
    public static ActivityCardSubscriptionUsageDetailsBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that after a break it still holds the ID
        // whose lookup failed, and the error message can name it.
        int id;
        // Every null check below leaves this block through break, skipping the constructor call
        // and landing on the exception code after the block. The only normal exit from the block
        // is the return at its end.
        missingId: {
            // Lookups run in the same order as the fields are declared. When more than one view is
            // missing, only the first in this order is reported.
            id = R.id.llytMonthCallLeft;
            LinearLayout llytMonthCallLeft = ViewBindings.findChildViewById(rootView, id);
            // Each check has the same shape: a null result means the layout has no descendant with
            // that ID. For example, a layout variant without vDividerTime fails at that step with
            // id equal to R.id.vDividerTime.
            if (llytMonthCallLeft == null) {
                break missingId;
            }

            id = R.id.llytMonthConvertLeft;
            LinearLayout llytMonthConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytMonthConvertLeft == null) {
                break missingId;
            }

            id = R.id.llytMonthLeft;
            LinearLayout llytMonthLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytMonthLeft == null) {
                break missingId;
            }

            id = R.id.llytMonthRealtimeLeft;
            LinearLayout llytMonthRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytMonthRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.llytTimeCallLeft;
            LinearLayout llytTimeCallLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytTimeCallLeft == null) {
                break missingId;
            }

            id = R.id.llytTimeConvertLeft;
            LinearLayout llytTimeConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytTimeConvertLeft == null) {
                break missingId;
            }

            id = R.id.llytTimeLeft;
            LinearLayout llytTimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytTimeLeft == null) {
                break missingId;
            }

            id = R.id.llytTimeRealtimeLeft;
            LinearLayout llytTimeRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytTimeRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.llytTranSubscription;
            LinearLayout llytTranSubscription = ViewBindings.findChildViewById(rootView, id);
            if (llytTranSubscription == null) {
                break missingId;
            }

            id = R.id.llytVipCallLeft;
            LinearLayout llytVipCallLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytVipCallLeft == null) {
                break missingId;
            }

            id = R.id.llytVipConvertLeft;
            LinearLayout llytVipConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytVipConvertLeft == null) {
                break missingId;
            }

            id = R.id.llytVipLeft;
            LinearLayout llytVipLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytVipLeft == null) {
                break missingId;
            }

            id = R.id.llytVipRealtimeLeft;
            LinearLayout llytVipRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (llytVipRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.tvCallLeft;
            TextView tvCallLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvCallLeft == null) {
                break missingId;
            }

            id = R.id.tvConvertLeft;
            TextView tvConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvConvertLeft == null) {
                break missingId;
            }

            id = R.id.tvMonthCallLeft;
            TextView tvMonthCallLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthCallLeft == null) {
                break missingId;
            }

            id = R.id.tvMonthConvertLeft;
            TextView tvMonthConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthConvertLeft == null) {
                break missingId;
            }

            id = R.id.tvMonthRealtimeLeft;
            TextView tvMonthRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvMonthRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.tvRealtimeLeft;
            TextView tvRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.tvTimeCallLeft;
            TextView tvTimeCallLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeCallLeft == null) {
                break missingId;
            }

            id = R.id.tvTimeConvertLeft;
            TextView tvTimeConvertLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeConvertLeft == null) {
                break missingId;
            }

            id = R.id.tvTimeRealtimeLeft;
            TextView tvTimeRealtimeLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeRealtimeLeft == null) {
                break missingId;
            }

            id = R.id.tvTranSubscription;
            TextView tvTranSubscription = ViewBindings.findChildViewById(rootView, id);
            if (tvTranSubscription == null) {
                break missingId;
            }

            id = R.id.tvVipLeft;
            TextView tvVipLeft = ViewBindings.findChildViewById(rootView, id);
            if (tvVipLeft == null) {
                break missingId;
            }

            id = R.id.vActionBar;
            // ViewBindings.findChildViewById is generic, so the result is assigned straight to
            // CommonActionBar. If the view found under this ID has a different class, the
            // assignment fails with a ClassCastException, not with the missing-view error.
            CommonActionBar vActionBar = ViewBindings.findChildViewById(rootView, id);
            if (vActionBar == null) {
                break missingId;
            }

            id = R.id.vDividerMonth;
            View vDividerMonth = ViewBindings.findChildViewById(rootView, id);
            if (vDividerMonth == null) {
                break missingId;
            }

            id = R.id.vDividerTime;
            View vDividerTime = ViewBindings.findChildViewById(rootView, id);
            if (vDividerTime == null) {
                break missingId;
            }

            id = R.id.vTimeSpace;
            Space vTimeSpace = ViewBindings.findChildViewById(rootView, id);
            if (vTimeSpace == null) {
                break missingId;
            }

            // The cast to LinearLayout is done only once every lookup has succeeded. A root of any
            // other class fails here with a ClassCastException even though all the children were
            // found.
            return new ActivityCardSubscriptionUsageDetailsBinding((LinearLayout) rootView,
                    llytMonthCallLeft, llytMonthConvertLeft, llytMonthLeft, llytMonthRealtimeLeft,
                    llytTimeCallLeft, llytTimeConvertLeft, llytTimeLeft, llytTimeRealtimeLeft,
                    llytTranSubscription, llytVipCallLeft, llytVipConvertLeft, llytVipLeft,
                    llytVipRealtimeLeft, tvCallLeft, tvConvertLeft, tvMonthCallLeft,
                    tvMonthConvertLeft, tvMonthRealtimeLeft, tvRealtimeLeft, tvTimeCallLeft,
                    tvTimeConvertLeft, tvTimeRealtimeLeft, tvTranSubscription, tvVipLeft, vActionBar,
                    vDividerMonth, vDividerTime, vTimeSpace);
        }
        // getResourceName turns the numeric ID left by the failed step into its full name in the
        // package:type/entry form, which makes the error readable. This needs rootView's Resources
        // to contain that ID.
        String missingId = rootView.getResources().getResourceName(id);
        // This is a NullPointerException rather than a checked exception, so callers of inflate
        // and bind need no try block. A layout missing a required view fails immediately on the
        // first bind call.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
