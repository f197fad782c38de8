/*
 * Shows a focusable popup window whose rows are built from Entry objects by setData, which clears
 * and rebuilds the content on each call. showAsDropDown sets the host activity window's alpha to
 * the chosen background alpha, and the dismiss listener puts it back to 1. The activity is found
 * by unwrapping the context, so a context that is not an activity's leaves the window alpha
 * unchanged. Each row's click handler reads the current listener at tap time, so the listener can
 * be set before or after setData.
 */
package link.zhidou.zdwidget.popup;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import link.zhidou.zdwidget.databinding.ZdwidgetPopupItemOptListPopupBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * A drop-down list of options. While it shows, the activity window is dimmed to the alpha given
 * by {@link #setBackgroundAlpha(float)}. A tap calls the item listener and dismisses the list
 * unless the listener returns true.
 */
public class ItemOptListPopup extends PopupWindow {

    public interface OnItemClickListener {
        /**
         * @return true to keep the list open
         */
        boolean onItemClick(ItemOptListPopup popup, int clickAt, Entry entry);
    }

    /**
     * One option; -1 leaves the icon, text colour or background at their defaults.
     */
    public static class Entry {
        /**
         * Handed back through the listener's entry so the caller can map a tap to its own object;
         * it is never displayed.
         */
        public final Object feedbackObj;
        public final String text;
        public final int iconRes;
        /**
         * Passed straight to TextView.setGravity, so it takes Gravity constants.
         */
        public final int gravity;
        public final int textColorRes;
        public final int bgRes;

        public Entry(Object feedbackObj, String text, int iconRes, int gravity, int textColorRes, int bgRes) {
            this.feedbackObj = feedbackObj;
            this.text = text;
            this.iconRes = iconRes;
            this.gravity = gravity;
            this.textColorRes = textColorRes;
            this.bgRes = bgRes;
        }
    }

    private final Context mContext;
    private final ZdwidgetPopupItemOptListPopupBinding mBinding;
    private OnItemClickListener mListener;
    /**
     * 1 means no dimming; for example, 0.5 shows the activity at half opacity behind the list.
     */
    private float mBackgroundAlpha = 1f;

    public ItemOptListPopup(@NonNull Context context, int width, int height) {
        super(context);
        mContext = context;
        mBinding = ZdwidgetPopupItemOptListPopupBinding.inflate(android.view.LayoutInflater.from(context));
        setContentView(mBinding.getRoot());
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        // With focus and outside touches enabled, a tap outside dismisses the popup, which also
        // runs the alpha reset.
        setOutsideTouchable(true);
        setOnDismissListener(() -> applyWindowAlpha(1f));
    }

    public ItemOptListPopup setBackground(@DrawableRes int background) {
        setBackgroundDrawable(ContextCompat.getDrawable(mContext, background));
        return this;
    }

    public ItemOptListPopup setBackgroundAlpha(float alpha) {
        mBackgroundAlpha = alpha;
        return this;
    }

    public ItemOptListPopup setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mListener = listener;
        return this;
    }

    public ItemOptListPopup setData(Entry... entries) {
        LinearLayout content = mBinding.getRoot();
        content.removeAllViews();
        // 12 dp in pixels, used on all sides of a row and halved for the gap between icon and
        // text.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
        for (int i = 0; i < entries.length; i++) {
            final int position = i;
            final Entry entry = entries[i];
            TextView row = new TextView(mContext);
            row.setText(entry.text);
            row.setGravity(entry.gravity);
            row.setPadding(padding, padding, padding, padding);
            if (entry.iconRes != -1) {
                // The icon is placed on the start side, so it moves to the right in right-to-left
                // layouts.
                row.setCompoundDrawablesRelativeWithIntrinsicBounds(entry.iconRes, 0, 0, 0);
                row.setCompoundDrawablePadding(padding / 2);
            }
            if (entry.textColorRes != -1) {
                row.setTextColor(ContextCompat.getColor(mContext, entry.textColorRes));
            }
            if (entry.bgRes != -1) {
                row.setBackgroundResource(entry.bgRes);
            }
            row.setOnClickListener(v -> {
                // A null listener or a false return dismisses the popup; position is the entry's
                // index in the array passed to setData.
                if (mListener == null || !mListener.onItemClick(this, position, entry)) {
                    dismiss();
                }
            });
            content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        // The window is dimmed after the popup shows; showAtLocation is not overridden here, so
        // showing the popup that way leaves the alpha unchanged.
        applyWindowAlpha(mBackgroundAlpha);
    }

    private void applyWindowAlpha(float alpha) {
        Activity activity = BaseDialog.findActivity(mContext);
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // The changed attributes must be set back on the window for the new alpha to take effect.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }
}
