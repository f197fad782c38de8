/*
 * Sends a real touch sequence through the window's decor view instead of calling performClick, so
 * hit testing and touch dispatch are exercised. After switching cards, it presses just below the
 * camera tile's icon and expects a guest to be sent to LoginActivity. The fixed screen qualifiers
 * keep the layout and its coordinates stable.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ui.activity.CardMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J07: a finger on a function tile's word, as a person taps it, reaches the tile's job (a guest is sent to log in). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FunctionTileTouchTest {

    @Test
    public void tappingTheWordOfTheCameraTileOpensLogin() {
        // visible() attaches the window so layout runs and getLocationInWindow returns real
        // positions.
        CardMainActivity main = Robolectric.buildActivity(CardMainActivity.class).setup().visible().get();
        main.findViewById(R.id.tvCardVoiceTrans).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View icon = main.findViewById(R.id.ivCameraTrans);
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        float x = at[0] + icon.getWidth() / 2f;
        // The point is horizontally centred on the icon and 12 px below its bottom edge.
        float y = at[1] + icon.getHeight() + 12;
        View window = main.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click work posted by the up event before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals("link.zhidou.free.talk.ui.activity.LoginActivity", next.getComponent().getClassName());
    }
}
