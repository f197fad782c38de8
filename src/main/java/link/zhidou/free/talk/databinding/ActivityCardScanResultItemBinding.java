/*
 * Binds the activity_card_scan_result_item layout, giving typed access to its tvName, tvMac and
 * tvConnect text views under a ConstraintLayout root. bind looks them up in the order tvConnect,
 * tvMac, tvName and builds the binding only if all three exist.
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

public final class ActivityCardScanResultItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvConnect;
    @NonNull
    public final TextView tvMac;
    @NonNull
    public final TextView tvName;

    /**
     * Private; instances come only from bind, after all three views are confirmed non-null.
     */
    private ActivityCardScanResultItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvConnect, @NonNull TextView tvMac, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.tvConnect = tvConnect;
        this.tvMac = tvMac;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCardScanResultItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCardScanResultItemBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // The parent is used only to create LayoutParams. attachToRoot is false, so the inflater
        // returns the item root, which bind requires.
        View root = inflater.inflate(
                link.zhidou.free.talk.R.layout.activity_card_scan_result_item, parent, false);
        // parent must not be null when this is true, since addView is called on it. The root is
        // added before bind runs, so it stays in parent even if bind throws.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCardScanResultItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in a fixed order and stop at the first null; id keeps the id of that failed
        // lookup.
        id = link.zhidou.free.talk.R.id.tvConnect;
        TextView tvConnect = (TextView)
                ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvConnect);
        if (tvConnect != null) {
            id = link.zhidou.free.talk.R.id.tvMac;
            TextView tvMac = (TextView)
                    ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvMac);
            if (tvMac != null) {
                id = link.zhidou.free.talk.R.id.tvName;
                TextView tvName = (TextView)
                        ViewBindings.findChildViewById(rootView, link.zhidou.free.talk.R.id.tvName);
                if (tvName != null) {
                    return new ActivityCardScanResultItemBinding((ConstraintLayout) rootView,
                            tvConnect, tvMac, tvName);
                }
            }
        }
        // The message gives the full resource name of the first missing view. For example, when
        // tvConnect exists but tvMac does not, it names the tvMac id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
