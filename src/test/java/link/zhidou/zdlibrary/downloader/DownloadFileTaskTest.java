/*
 * Serves a fixed 5000-byte file from a local HTTP server and downloads it with DownloadFileTask,
 * which checks the result against a given MD5. With the true digest the file must land at its
 * destination. With a digest that does not match, the task must fail and leave no destination
 * file. In both cases the task's cache file must be gone afterwards. EndListener turns the
 * asynchronous state callbacks into a latch the test can wait on.
 */
package link.zhidou.zdlibrary.downloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import link.zhidou.zdlibrary.encryption.MD5;

@RunWith(RobolectricTestRunner.class)
public class DownloadFileTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private final byte[] content = new byte[5000];

    @Before
    public void startServer() throws Exception {
        // i*31 cut to a byte gives a varied pattern, so a shifted or dropped byte changes the
        // content; for example, byte 9 is 279, which is stored as 23.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 31);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", exchange -> {
            // Sends the exact length, so the client knows the content length in advance.
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(content);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
    }

    /** Waits for the task to end and remembers how it ended. */
    private static class EndListener implements DownloadFileTask.OnStateChangedListener {
        final CountDownLatch ended = new CountDownLatch(1);
        volatile DownloadFileTask.State state;
        volatile DownloadFileTask.Error error;

        @Override
        public void onStateChanged(DownloadFileTask task, DownloadFileTask.State state, long contentLen, long downloadSize, DownloadFileTask.Error error) {
            // Keeps only the two end states and ignores progress updates, so the latch counts down
            // once per run.
            if (state == DownloadFileTask.State.STATE_FINISHED || state == DownloadFileTask.State.STATE_FAILED) {
                this.state = state;
                this.error = error;
                ended.countDown();
            }
        }
    }

    @Test
    public void downloadsTheFileWhenItsMd5Matches() throws Exception {
        // The dl folder is not created here, so the task must produce it to write the destination.
        File dst = new File(tmp.getRoot(), "dl/file.bin");
        DownloadFileTask task = new DownloadFileTask(url(), md5(content), dst);
        EndListener listener = new EndListener();
        task.startDownload(0, 0, listener);
        assertTrue(listener.ended.await(20, TimeUnit.SECONDS));
        assertEquals(DownloadFileTask.State.STATE_FINISHED, listener.state);
        assertArrayEquals(content, Files.readAllBytes(dst.toPath()));
        // After success, no cache file is left next to the finished download.
        assertFalse(task.getDownloadCacheFile().exists());
    }

    @Test
    public void wrongMd5FailsAndDropsTheDownload() throws Exception {
        File dst = new File(tmp.getRoot(), "dl/file.bin");
        DownloadFileTask task = new DownloadFileTask(url(), "00000000000000000000000000000000", dst);
        EndListener listener = new EndListener();
        task.startDownload(0, 0, listener);
        assertTrue(listener.ended.await(20, TimeUnit.SECONDS));
        assertEquals(DownloadFileTask.State.STATE_FAILED, listener.state);
        // The Error carries a code field, which is compared with the MD5-mismatch code.
        assertEquals(DownloadFileTask.Error.ERROR_CHECK_MD5_NOT_MATCH, listener.error.code);
        assertFalse(dst.exists());
        assertFalse(task.getDownloadCacheFile().exists());
    }

    private static String md5(byte[] data) throws Exception {
        // Hex of the JDK digest, so the expected value does not come from MD5.md5.
        return MD5.byteArrayToHex(java.security.MessageDigest.getInstance("MD5").digest(data));
    }
}
