/*
 * Runs the OCR engine that PolicyManager picks against a local HTTP server serving as the online
 * service, and checks what reaches the server and what the engine emits. setUp starts the server,
 * points the engine-server preference at its port and loads the config, in that order, before any
 * test asks for an engine. Each test runs startOcr to completion and reads the ordered OcrResult
 * steps. The status field chooses between a two-line success body and a quota error body.
 */
package link.zhidou.translate.engine.engines.ocr;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.CredentialProvider;

@RunWith(RobolectricTestRunner.class)
public class DogOcrEngineTest {
    private HttpServer server;
    /**
     * The server's handler thread writes these and the test thread reads them, so both are
     * volatile.
     */
    private volatile String authorization;
    private volatile int status = 200;

    private final CredentialProvider provider = new CredentialProvider() {
        @Override
        public Credential provide(String engineCode) {
            Credential credential = new Credential();
            // The token is built from the engine code, so the header the server sees tells which
            // code the engine passed.
            credential.setToken("t-" + engineCode);
            credential.setAppId("app");
            credential.setUserId("42");
            return credential;
        }

        @Override
        public DeviceLoginResp getDeviceLoginResp() {
            return null;
        }
    };

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, read back later through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v1/ocr", exchange -> {
            authorization = exchange.getRequestHeaders().getFirst("Authorization");
            // Drains the upload before replying, so the client finishes sending the image.
            exchange.getRequestBody().readAllBytes();
            // On success two lines come back, and only the first has its four corner points.
            byte[] body = (status == 200
                    ? "{\"lines\":[{\"text\":\"Hello\",\"points\":[[0,0],[9,0],[9,5],[0,5]]},{\"text\":\"world\"}]}"
                    : "{\"code\":8,\"message\":\"quota\"}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The preference that points the online engines at this machine's service.
        Context context = PolicyManager.from(RuntimeEnvironment.getApplication()).mCxt;
        context.getSharedPreferences(PolicyManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(PolicyManager.PREF_ENGINE_SERVER, "127.0.0.1:" + server.getAddress().getPort()).commit();
        // blockingGet waits for the config to load, so the lookup in ocr() already uses the local
        // address; commit is synchronous for the same reason.
        PolicyManager.from(context).initConfig().blockingGet();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private List<OcrResult> ocr(Language language) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xff, (byte) 0xd8, 1, 2, 3});
        }
        OcrEngine engine = PolicyManager.from(RuntimeEnvironment.getApplication()).getOcrEngine(language, false);
        // toList gathers every emitted result in order, and blockingGet waits for the stream to
        // end.
        return engine.startOcr(provider, language, Language.zh_CN, image, true).toList().blockingGet();
    }

    @Test
    public void recognizesImageThroughSpeechService() throws Exception {
        List<OcrResult> results = ocr(Language.en_US);

        assertEquals(2, results.size());
        assertEquals(40010, results.get(0).step);
        OcrResult found = results.get(1);
        // On failure, the message shows the result's extra error text.
        assertEquals(found.error.getExtraMsg(), 40020, found.step);
        // The recognized lines are joined with a newline, in server order.
        assertEquals("Hello\nworld", found.result);
        assertEquals(4, found.linePositions.get(0).size());
        assertEquals("Bearer t-D6", authorization);
    }

    @Test
    public void serviceQuotaErrorBecomesResourceExhausted() throws Exception {
        // Set before ocr() runs, so the handler answers 429 with the quota body.
        status = 429;
        List<OcrResult> results = ocr(Language.none_none);

        assertEquals(40040, results.get(1).step);
        assertEquals(EngError.ERR_RESOURCE_EXHAUSTED, results.get(1).error);
    }
}
