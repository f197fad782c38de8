/*
 * Keeps at most one loading dialog per activity in a weak-keyed static map. The dialog is created
 * on the first show and reused by later calls to update its icon, text, cancelability, dim and
 * timeout. Every public entry point moves to the main thread before touching views or the map, and
 * access to the map is synchronized on the map itself. A dialog removes its own map entry on
 * dismiss or detach, but only while the map still points at it.
 */
package link.zhidou.zdwidget.loading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import java.util.Map;
import java.util.WeakHashMap;

import link.zhidou.zdwidget.databinding.ZdwidgetLoadingDialogBinding;
import link.zhidou.zdwidget.popup.base.BaseDialog;

/**
 * One loading dialog per activity. {@link #show} shows it (or updates the one showing) with an
 * optional icon (0 = spinner) and text (0 or empty = none); a positive timeout dismisses it
 * after that many milliseconds. {@link #dismiss(Activity)} closes it. Both may be called from
 * any thread.
 */
public class LoadingDialog extends BaseDialog {

    /**
     * Weak keys let a destroyed activity be garbage-collected along with its entry; every access
     * locks on this map.
     */
    private static final Map<Activity, LoadingDialog> DIALOGS = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ZdwidgetLoadingDialogBinding mBinding;
    /**
     * Kept as a single instance so removeCallbacks can cancel a pending timeout; each update
     * cancels the old delay before posting a new one.
     */
    private final Runnable mTimeout = this::dismiss;

    private LoadingDialog(@NonNull Activity activity) {
        super(activity);
        mBinding = ZdwidgetLoadingDialogBinding.inflate(LayoutInflater.from(activity));
        setContentView(mBinding.getRoot());
        // Covers dismissals that do not go through the static dismiss, such as a cancel or the
        // timeout.
        setOnDismissListener(d -> {
            MAIN.removeCallbacks(mTimeout);
            synchronized (DIALOGS) {
                if (DIALOGS.get(activity) == this) {
                    DIALOGS.remove(activity);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MAIN.removeCallbacks(mTimeout);
        synchronized (DIALOGS) {
            // Removes this dialog by value, since the activity key is not kept in a field.
            DIALOGS.values().remove(this);
        }
    }

    public static void show(@Nullable Activity activity, @DrawableRes int icon, @StringRes int text,
                            boolean cancelable, long timeoutMs, float dimAmount) {
        if (activity == null) {
            return;
        }
        // A zero string resource means no text; null is forwarded, which hides the message view.
        show(activity, icon, text == 0 ? null : activity.getString(text), cancelable, timeoutMs, dimAmount);
    }

    public static void show(@Nullable Activity activity, @DrawableRes int icon, @Nullable String text,
                            boolean cancelable, long timeoutMs, float dimAmount) {
        if (activity == null) {
            return;
        }
        runOnMain(() -> {
            // Checked inside the task because the activity may start finishing while the task
            // waits in the main queue.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            LoadingDialog dialog;
            synchronized (DIALOGS) {
                dialog = DIALOGS.get(activity);
                if (dialog == null) {
                    dialog = new LoadingDialog(activity);
                    DIALOGS.put(activity, dialog);
                }
            }
            dialog.update(icon, text, cancelable, timeoutMs, dimAmount);
        });
    }

    public static void dismiss(@Nullable Activity activity) {
        if (activity == null) {
            return;
        }
        runOnMain(() -> {
            LoadingDialog dialog;
            synchronized (DIALOGS) {
                // Removed before dismissing, so the dismiss listener finds no entry and leaves the
                // map unchanged.
                dialog = DIALOGS.remove(activity);
            }
            if (dialog != null) {
                dialog.dismiss();
            }
        });
    }

    private void update(int icon, String text, boolean cancelable, long timeoutMs, float dimAmount) {
        mBinding.vLoading.setVisibility(icon == 0 ? View.VISIBLE : View.GONE);
        mBinding.ivIcon.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
        if (icon != 0) {
            mBinding.ivIcon.setImageResource(icon);
        }
        mBinding.tvMessage.setText(text);
        mBinding.tvMessage.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            // The dim-behind flag must be on for the dim amount to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(dimAmount);
        }
        MAIN.removeCallbacks(mTimeout);
        if (timeoutMs > 0) {
            MAIN.postDelayed(mTimeout, timeoutMs);
        }
        // Later show calls only refresh the content of a dialog that is already showing.
        if (!isShowing()) {
            show();
        }
    }

    private static void runOnMain(Runnable r) {
        // Runs at once when already on the main thread; calls from other threads are queued on the
        // main looper in the order they were made.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
