/*
 * Saves two call logs for different cards and checks that the call history screen, opened for
 * card-1, lists only that card's call. tearDown resets the database so the saved logs do not
 * appear in later tests.
 */
package link.zhidou.free.talk.ui.activity.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.call.CallLogManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J49: the call history of one card lists that card's calls only. */
@RunWith(RobolectricTestRunner.class)
public class CallHistoryJobTest {

    @After
    public void tearDown() {
        MApp.get().resetDB();
    }

    @Test
    public void listsOnlyTheCardsCalls() {
        // Each saved log must come back non-null; the card-2 log is the one the list has to leave
        // out.
        assertNotNull(CallLogManager.getInstance().createSavedCallLog("kb", "card-1", false, "en_US", "zh_CN"));
        assertNotNull(CallLogManager.getInstance().createSavedCallLog("kb", "card-2", true, "en_US", "ja_JP"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent startSelf starts for kb and card-1 is read back from the host and builds the
        // screen.
        CallHistoryActivity.startSelf(host, "kb", "card-1");
        CallHistoryActivity activity = Robolectric.buildActivity(CallHistoryActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        RecyclerView list = activity.findViewById(R.id.rvContent);
        // Exactly one row means the card-2 log was filtered out.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }
}
