/*
 * Wraps a bar of two options in a wrap-content popup. setOpt1 and setOpt2 fill in and reveal each
 * option, and show measures the bar and places it centred on the anchor in screen coordinates. An
 * option that is never set keeps the visibility given in the layout.
 */
package link.zhidou.zdwidget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import link.zhidou.zdwidget.databinding.ZdwidgetPopupItemOptPopupBinding;

/**
 * A small bar of up to two options shown over a list item. A tap dismisses the bar and runs the
 * option's listener.
 */
public class ItemOptPopup extends PopupWindow {

    private final ZdwidgetPopupItemOptPopupBinding mBinding;

    public ItemOptPopup(@NonNull Context context) {
        super(context);
        mBinding = ZdwidgetPopupItemOptPopupBinding.inflate(LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Transparent, so only the bar's own layout is visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public ItemOptPopup setOpt1(@StringRes int text, View.OnClickListener listener) {
        bind(mBinding.tvOpt1, text, listener);
        return this;
    }

    public ItemOptPopup setOpt2(@StringRes int text, View.OnClickListener listener) {
        bind(mBinding.tvOpt2, text, listener);
        return this;
    }

    /**
     * Shows the bar centred above the anchor, or below it when the space above inside the
     * container is too small.
     */
    public void show(@NonNull View anchor, @NonNull View container) {
        View content = getContentView();
        // Unspecified specs give the bar its natural size, which is needed for placement because
        // the popup has not been shown and measured yet.
        content.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int[] containerLoc = new int[2];
        container.getLocationOnScreen(containerLoc);
        // For example, an anchor at x 100 that is 200 wide, with a bar 120 wide, gives x = 100 +
        // (200 - 120) / 2 = 140.
        int x = anchorLoc[0] + (anchor.getWidth() - content.getMeasuredWidth()) / 2;
        int y = anchorLoc[1] - content.getMeasuredHeight();
        // If the bar would start above the container's top edge, it moves to just below the
        // anchor's bottom.
        if (y < containerLoc[1]) {
            y = anchorLoc[1] + anchor.getHeight();
        }
        // A negative x is clamped to 0 so the bar does not start past the left edge; y is not
        // clamped.
        showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    private void bind(TextView view, int text, View.OnClickListener listener) {
        view.setText(text);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(v -> {
            // Dismisses before the listener runs; a null listener just closes the bar.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}
