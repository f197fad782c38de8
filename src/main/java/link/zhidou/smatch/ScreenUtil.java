package link.zhidou.smatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels.
 */
public final class ScreenUtil {

    private ScreenUtil() {}

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height of the status bar from the system dimension, 0 when the system has none.
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The share of the screen width that the activity's window takes, kept within
     * [minRatio, maxRatio]. A window that fills the screen (no multi-window) keeps
     * targetRatio, so the last windowed ratio is remembered.
     *
     * @param activity the window to measure
     * @param context  a context with the whole screen's metrics (the application)
     */
    public static float scaleToRatio(Activity activity, Context context, float maxRatio, float minRatio, float targetRatio) {
        if (!activity.isInMultiWindowMode()) {
            return targetRatio;
        }
        Configuration config = activity.getResources().getConfiguration();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        if (config.screenWidthDp <= 0 || screen.widthPixels <= 0) {
            return targetRatio;
        }
        float windowWidth = config.screenWidthDp * screen.density;
        float ratio = windowWidth / screen.widthPixels;
        return Math.max(minRatio, Math.min(maxRatio, ratio));
    }
}
