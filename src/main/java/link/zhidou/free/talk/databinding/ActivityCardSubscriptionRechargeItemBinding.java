/*
 * Binds the activity_card_subscription_recharge_item layout to its tvBuy, tvDuration and tvPrice
 * text views under a ConstraintLayout root. bind finds them in that order and builds the binding
 * only when all three exist; otherwise it throws with the missing id's resource name.
 */
package link.zhidou.free.talk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityCardSubscriptionRechargeItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvBuy;
    @NonNull
    public final TextView tvDuration;
    @NonNull
    public final TextView tvPrice;

    /**
     * Reached only from bind, so the three views are never null here.
     */
    private ActivityCardSubscriptionRechargeItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvBuy, @NonNull TextView tvDuration, @NonNull TextView tvPrice) {
        this.rootView = rootView;
        this.tvBuy = tvBuy;
        this.tvDuration = tvDuration;
        this.tvPrice = tvPrice;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardSubscriptionRechargeItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardSubscriptionRechargeItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent only to create the root's LayoutParams. Because attachToRoot is
        // false, it returns the root itself.
        View root = inflater.inflate(
                link.zhidou.free.talk.R.layout.activity_card_subscription_recharge_item, parent,
                false);
        // When true, parent must be non-null. The root is added before bind, so it remains
        // attached if bind throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardSubscriptionRechargeItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup so the final exception names the first view that was not
        // found.
        id = link.zhidou.free.talk.R.id.tvBuy;
        TextView tvBuy = (TextView)
                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvBuy);
        if (tvBuy != null) {
            id = link.zhidou.free.talk.R.id.tvDuration;
            TextView tvDuration = (TextView)
                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvDuration);
            if (tvDuration != null) {
                id = link.zhidou.free.talk.R.id.tvPrice;
                TextView tvPrice = (TextView)
                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvPrice);
                if (tvPrice != null) {
                    // The passed root is cast, not searched, so it must itself be a
                    // ConstraintLayout.
                    return new ActivityCardSubscriptionRechargeItemBinding((ConstraintLayout) rootView,
                            tvBuy, tvDuration, tvPrice);
                }
            }
        }
        // For example, with tvBuy present but tvDuration missing, id is R.id.tvDuration, tvPrice
        // is never searched, and the full resource name of tvDuration ends the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
