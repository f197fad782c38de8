/*
 * Shows LoadingDialog on one activity, and checks that a second show reuses the same dialog and
 * that a timeout closes it once the main looper runs past it. It also checks that dismiss closes a
 * dialog shown later.
 */
package link.zhidou.zdwidget.loading;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void oneDialogPerActivityDismissedByCallOrTimeout() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog.show(activity, 0, "Loading", false, 0L, 0.3f);
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // a second show updates the same dialog
        LoadingDialog.show(activity, 0, "Saving", false, 5000L, 0.3f);
        assertSame(first, ShadowDialog.getLatestDialog());
        // Runs main-thread work due within 5001 ms, just past the 5000 ms given to the second
        // show.
        ShadowLooper.idleMainLooper(5001, TimeUnit.MILLISECONDS);
        assertFalse(first.isShowing());

        // Shows again after the timed close; this time an explicit dismiss closes it.
        LoadingDialog.show(activity, 0, 0, true, 0L, 0.3f);
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second.isShowing());
        LoadingDialog.dismiss(activity);
        assertFalse(second.isShowing());
    }
}
