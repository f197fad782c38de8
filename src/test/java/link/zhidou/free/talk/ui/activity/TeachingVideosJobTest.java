/*
 * Opens the tutorial videos screen through startSelf, checks that it lists four entries, and taps
 * the first entry to check that it starts the help video player.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import link.zhidou.free.talk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J69: the tutorial videos screen lists the videos and a tap opens the player. */
@RunWith(RobolectricTestRunner.class)
public class TeachingVideosJobTest {

    @Test
    public void listsVideosAndOpensPlayer() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TeachingVideosActivity.startSelf(host);
        TeachingVideosActivity activity = Robolectric.buildActivity(TeachingVideosActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.rvContent);
        assertEquals(4, list.getAdapter().getItemCount());
        // Measuring and laying out the list creates its row views, so the first child exists to be
        // clicked.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        list.getChildAt(0).performClick();
        // The click's started intent is read from the activity's shadow and compared by class
        // name.
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardUsageHelpVideoPlayerActivity.class.getName(), player.getComponent().getClassName());
    }
}
