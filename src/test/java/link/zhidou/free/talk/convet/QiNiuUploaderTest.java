/*
 * Uploads a 200 KiB file through QiNiuUploader with a token fetched from a local backend,
 * recording the listener's progress and end events. Finally it downloads the object from the
 * token's domain and compares the bytes. The key is built from the token's own policy so the
 * upload falls under the prefix it allows. The test drives the main looper while it waits for an
 * end event.
 */
package link.zhidou.free.talk.convet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Random;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.UploadTokenResp;
import link.zhidou.free.talk.TestBackend;
import link.zhidou.stub.backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A file goes up through QiNiuUploader with an upload token from the backend stand-in, reporting
 * progress on the way, and the backend then holds it under the key.
 */
@RunWith(RobolectricTestRunner.class)
public class QiNiuUploaderTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void uploadsFileWithProgress() throws Exception {
        UploadTokenResp resp = DataManager.from(RuntimeEnvironment.getApplication()).fetchUploadToken().blockingGet();
        String token = resp.getToken();
        // the token's policy names the key prefix it may write under
        String scope = new JSONObject(new String(Base64.getUrlDecoder().decode(token.split(":")[2]),
                StandardCharsets.UTF_8)).getString("scope");
        // Everything after the scope's first colon is the prefix, so a scope of "b:user/" gives
        // the key "user/photo.jpg".
        String key = scope.substring(scope.indexOf(':') + 1) + "photo.jpg";
        byte[] data = new byte[200 * 1024];
        // A fixed seed gives the same content on each run.
        new Random(7).nextBytes(data);
        File file = File.createTempFile("upload", ".jpg");
        Files.write(file.toPath(), data);

        List<Integer> progress = new ArrayList<>();
        List<String> done = new ArrayList<>();
        QiNiuUploader uploader = new QiNiuUploader();
        uploader.addListener(new QiNiuUploader.UploadListener() {
            @Override
            public void onCancelled(QiNiuUploader.UploadItem item) {
                done.add("cancelled");
            }

            @Override
            public void onCompleted(QiNiuUploader.UploadItem item) {
                done.add("completed " + item.key);
            }

            @Override
            public void onFailure(QiNiuUploader.UploadItem item, int code, Throwable throwable) {
                done.add("failed " + code + " " + throwable.getMessage());
            }

            @Override
            public void onProgress(QiNiuUploader.UploadItem item) {
                progress.add(item.progress);
            }
        });
        uploader.upload(key, token, file);
        // Runs the main looper and sleeps until any end event arrives, for at most 1500 rounds of
        // 20 ms, about 30 seconds.
        for (int i = 0; i < 1500 && done.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        // Comparing against "nothing" on a timeout makes the failure message show that no event
        // came, instead of throwing on get.
        assertEquals("completed " + key, done.isEmpty() ? "nothing" : done.get(0));
        assertTrue("no progress between 0 and 100: " + progress,
                progress.stream().anyMatch(p -> p > 0 && p < 100));
        // The download through the domain and key must return exactly the bytes written.
        try (InputStream in = new URL(resp.getDomain() + key).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            assertArrayEquals(data, out.toByteArray());
        }
    }
}
