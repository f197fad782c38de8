/*
 * Opens AboutActivity, writes a log file into the app's log directory and taps the upload-log
 * view. It then checks that an ACTION_SEND intent was started whose stream URI names a zip in the
 * external cache dir containing that log. Rx schedulers are swapped for trampoline so the zipping
 * finishes within the click and one looper idle.
 */
package link.zhidou.free.talk.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.free.talk.R;
import link.zhidou.zdlibrary.log.LogUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J65: the about page zips the app's logs and hands the archive to a mail app. */
@RunWith(RobolectricTestRunner.class)
public class AboutJobTest {

    /**
     * Resets both Rx plugins so the trampoline handlers set in the test don't reach later tests.
     */
    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    @Test
    public void exportLogsSharesZipOfLogDir() throws Exception {
        // the file provider keeps the paths of the application it first met (an earlier test's)
        java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the static cache makes FileProvider read its paths again for this test's
        // application.
        paths.setAccessible(true);
        ((java.util.Map<?, ?>) paths.get(null)).clear();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        File logDir = LogUtils.getLogFileDir(activity);
        // mkdirs returns false when the folder already exists, hence the second check.
        assertTrue(logDir.mkdirs() || logDir.isDirectory());
        try (FileOutputStream out = new FileOutputStream(new File(logDir, "app.log"))) {
            out.write("hello log".getBytes());
        }

        activity.findViewById(R.id.tvUploadLog).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        boolean found = false;
        // The URI's last segment is taken as the archive's name inside the external cache dir.
        try (InputStream in = new java.io.FileInputStream(new File(activity.getExternalCacheDir(), uri.getLastPathSegment()));
             ZipInputStream zip = new ZipInputStream(in)) {
            for (java.util.zip.ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                // Entries are matched by suffix, since the log may sit under a folder path inside
                // the zip.
                found |= e.getName().endsWith("app.log");
            }
        }
        assertTrue(found);
    }
}
