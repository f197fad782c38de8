/*
 * Checks that two saved camera captures are both listed, that tapping the entry whose result isn't
 * "hello" shows that entry's text, and that deleting it leaves one entry both on screen and in
 * stored history. Both Rx schedulers run inline, so saving, loading and deleting finish before the
 * next statement.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.free.talk.utils.CameraHistoryUtil;
import link.zhidou.translate.engine.Language;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Camera history (J25): two saved captures are listed, tapping the second shows its texts, and
 * delete removes the shown entry with its files.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHistoryJobTest {

    @Before
    public void setUp() {
        // Swapping the io and main schedulers for trampoline makes blockingGet and the activity's
        // loads complete synchronously on the test thread.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        // Resetting the plugin handlers keeps the trampoline swap from leaking into other test
        // classes.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    /**
     * Writes a real 16×16 JPEG to the camera temp file and stores it as history under id 0,
     * failing at once if saveHistory reports false.
     */
    private static void save(long time, String orig, String trans) throws Exception {
        File capture = CameraHistoryUtil.getCameraTmpFile();
        // The temp file's parent directory may not exist in a fresh sandbox, so it is created
        // before opening the stream.
        capture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(capture)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertTrue(CameraHistoryUtil.saveHistory(0, time, capture, Language.en_US, Language.zh_CN, orig,
                Collections.emptyList(), Collections.emptyList(), trans, Collections.emptyList()).blockingGet());
    }

    @Test
    public void savedCapturesAreBrowsedAndDeleted() throws Exception {
        // The two times differ by 100000 ms, so the captures are distinct entries.
        save(1700000000000L, "hello", "nihao");
        save(1700000100000L, "bye", "zaijian");
        CameraHistoryActivity activity = Robolectric.buildActivity(CameraHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.historyItems.size());
        // The list order isn't assumed: if item 0 is the "hello" entry, other is 1, otherwise 0,
        // so other always points at the "bye" capture.
        int other = activity.historyItems.get(0).result.equals("hello") ? 1 : 0;
        RecyclerView list = activity.binding.rvResult;
        // Robolectric doesn't lay out a RecyclerView on its own. Scrolling first and then
        // measuring and laying out within 1000×200 binds a view holder for position other, so the
        // lookup below isn't null.
        list.scrollToPosition(other);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 200);
        assertEquals(View.VISIBLE, activity.binding.ivDelete.getVisibility());
        list.findViewHolderForAdapterPosition(other).itemView.performClick();
        String shown = activity.binding.tvOrig.getText().toString();
        assertEquals(activity.historyItems.get(other).result, shown);

        // Delete acts on the entry currently shown, which is the one tapped above.
        activity.binding.ivDelete.performClick();
        assertEquals(1, activity.historyItems.size());
        // The surviving entry must be the other capture, and the screen must switch to show it.
        assertFalse(shown.equals(activity.historyItems.get(0).result));
        assertEquals(activity.historyItems.get(0).result, activity.binding.tvOrig.getText().toString());
        // Reloading from storage confirms that the deletion reached the saved history, not just
        // the in-memory list.
        assertEquals(1, CameraHistoryUtil.loadCameraHistory(0).blockingGet().size());
    }
}
