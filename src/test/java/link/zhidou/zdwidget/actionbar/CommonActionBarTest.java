/*
 * Builds a CommonActionBar in a plain activity and clicks its buttons through the binding. Back
 * must finish the activity. Settings must call its listener, and the button must hide once the
 * listener is cleared.
 */
package link.zhidou.zdwidget.actionbar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonActionBarTest {

    @Test
    public void backButtonFinishesItsActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActionBar bar = new CommonActionBar(activity);
        activity.setContentView(bar);
        bar.setTitle("About");

        // A click on the back area alone finishes the activity; no listener is set for it.
        bar.mBinding.flytBack.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsButtonShowsOnlyWithAListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActionBar bar = new CommonActionBar(activity);
        boolean[] clicked = {false};
        bar.setOnSettingsClickListener(v -> clicked[0] = true);
        bar.mBinding.flytSettings.performClick();
        assertTrue(clicked[0]);
        bar.setOnSettingsClickListener(null);
        // Hidden or invisible both pass; clearing the listener must not leave the button visible.
        assertTrue(bar.mBinding.flytSettings.getVisibility() != View.VISIBLE);
        // The settings click must not act like back.
        assertFalse(activity.isFinishing());
    }
}
