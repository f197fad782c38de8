/*
 * Every public overload ends in display. The res-id overloads go through getString, and all but
 * showInActivity use the application context. display builds the toast inside one Runnable, run at
 * once on the main thread or posted to MAIN otherwise. That Runnable is the only code reading or
 * writing sLastToast, so the cancel-then-show steps of successive calls run on the main thread in
 * posting order.
 */
package common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import link.zhidou.app.appbase.R;
import link.zhidou.app.appbase.databinding.AppbaseCustomToastBinding;

/**
 * Toasts with the app's own layout (text plus an optional icon). They may be called from any
 * thread; the toast is shown on the main thread and replaces the one shown before.
 */
public final class ToastUtils {

    /**
     * Bound to the main looper so that posted toasts run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * The toast shown last, kept so the next one can cancel it.
     */
    private static Toast sLastToast;

    private ToastUtils() {}

    public static void show(Context context, @StringRes int resId) {
        show(context, resId, 0, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, 0, Toast.LENGTH_SHORT);
    }

    public static void showRes(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showTextRes(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, @StringRes int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showWithIcon(Context context, @StringRes int resId, @DrawableRes int icon) {
        show(context, resId, icon, Toast.LENGTH_SHORT);
    }

    public static void showWithIcon(Context context, CharSequence text, @DrawableRes int icon) {
        show(context, text, icon, Toast.LENGTH_SHORT);
    }

    /**
     * The text with the error icon.
     */
    public static void showError(Context context, @StringRes int resId) {
        // Same as showWithIcon, using the error image from the appbase module.
        showWithIcon(context, resId, R.mipmap.activity_toast_error);
    }

    public static void showErrorToast(Context context, @StringRes int resId) {
        showError(context, resId);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showWithDuration(Context context, @StringRes int resId, int duration) {
        show(context, resId, 0, duration);
    }

    /**
     * Shown on the activity's own context; nothing is shown once the activity is finishing.
     */
    public static void showInActivity(Activity activity, @StringRes int resId) {
        if (activity == null || activity.isFinishing()) return;
        // getString runs on the calling thread; only the toast goes through display's thread
        // switch.
        display(activity, activity.getString(resId), 0, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, @StringRes int resId, @DrawableRes int icon, int duration) {
        // Resource id 0 is never valid, so nothing is shown for it.
        if (context == null || resId == 0) return;
        show(context, context.getString(resId), icon, duration);
    }

    private static void show(Context context, CharSequence text, @DrawableRes int icon, int duration) {
        if (context == null) return;
        // The application context keeps a posted toast from holding on to a caller's activity.
        display(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, icon, duration);
    }

    private static void display(Context context, CharSequence text, @DrawableRes int icon, int duration) {
        // Null or empty text shows nothing, before any thread switch.
        if (TextUtils.isEmpty(text)) return;
        Runnable showing = () -> {
            if (sLastToast != null) {
                // Canceling the previous toast means a quick series of calls shows only the
                // newest.
                sLastToast.cancel();
            }
            AppbaseCustomToastBinding binding = AppbaseCustomToastBinding.inflate(LayoutInflater.from(context));
            binding.text.setText(text);
            // Icon 0 hides the image view, so a text-only toast does not keep space for it.
            if (icon != 0) {
                binding.image.setImageResource(icon);
                binding.image.setVisibility(View.VISIBLE);
            } else {
                binding.image.setVisibility(View.GONE);
            }
            Toast toast = new Toast(context);
            toast.setView(binding.getRoot());
            toast.setGravity(Gravity.CENTER, 0, 0);
            // Any value other than LENGTH_LONG, for example 5, is shown as LENGTH_SHORT.
            toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            toast.show();
            sLastToast = toast;
        };
        // On the main thread the toast is shown before this method returns; from any other thread
        // it is queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showing.run();
        } else {
            MAIN.post(showing);
        }
    }
}
