/*
 * Runs the feedback screen against the test backend. A small PNG written to a temp file is
 * returned as the picker result, text is typed and submitted, and the server's recorded feedbacks
 * are read back. The checks expect one entry with the typed content and an attachments URL on the
 * local server, then fetch that URL to prove the uploaded bytes are served. setUp and tearDown
 * start and stop the server and set and reset the Rx schedulers.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The feedback job against the backend stand-in: a picked image is uploaded through Qiniu and the
 * feedback text arrives at the backend with the image's address.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        TestBackend.trampolineSchedulers();
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        server.stop();
    }

    @Test
    public void feedbackWithImageReachesBackend() throws Exception {
        // An 8x8 ARGB bitmap compressed to PNG gives a real, decodable image file to hand back as
        // the picked image.
        File picked = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.rv_attachment);
        // Clicking the grid's first cell starts an activity for result, which is the image picker
        // whose intent is read next.
        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Feeds the temp file's URI back as if the picker returned RESULT_OK, so the screen takes
        // it as the attachment.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("The app hangs on start");
        activity.findViewById(R.id.submit).performClick();
        // Drains the main looper so the upload and submit work finishes before the server's record
        // is read.
        shadowOf(Looper.getMainLooper()).idle();

        List<JsonObject> received = server.feedbacks();
        assertEquals(1, received.size());
        assertEquals("The app hangs on start", received.get(0).get("content").getAsString());
        String url = received.get(0).get("attachments").getAsString();
        // The address must be on the loopback server under /files/, with a port and a name of two
        // digit runs joined by an underscore and ending in .jpeg, even though a PNG was picked.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/files/\\d+_\\d+\\.jpeg"));
        // Opening the address proves the server actually serves non-empty bytes for the upload,
        // not only a stored string.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }
    }
}
