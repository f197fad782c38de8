/*
 * Sets the status bar of an activity's window to a single colour.
 */
package link.zhidou.zdlibrary.statusbar;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class StateAppBar {

    /**
     * Paints the status bar in the given colour.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // The translucent flag is cleared, otherwise the window's colour is not applied to the
        // bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The window must draw the system bar background for setStatusBarColor to show.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
