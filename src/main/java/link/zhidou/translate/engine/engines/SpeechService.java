/*
 * A blocking HTTP client for one speech service address and one credential. post builds the URL
 * from interface_url, the path and the query. It adds the credential headers, runs the request on
 * the calling thread and returns the raw body. A non-2xx reply becomes a StatusRuntimeException.
 * postForJson runs post and then parses the body as a JSON object. All instances share one
 * OkHttpClient.
 */
package link.zhidou.translate.engine.engines;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.grpc.Status;
import io.grpc.StatusRuntimeException;

import link.zhidou.translate.engine.bean.EngineConfig;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP client of the speech service the online STT, TTS and OCR engines and the call translation
 * use. The service is at EngineConfig.interface_url ("host:port" or a full http URL). Requests are
 * POSTs to /v1/stt, /v1/tts, /v1/ocr and /v1/speech-translate carrying the credential in the
 * Authorization, X-App-Id and X-User-Id headers. A failed request throws a
 * StatusRuntimeException whose description is the service's error body
 * ({"code": n, "message": "..."}), so EngError.fromException maps it like a gRPC error.
 */
public class SpeechService {
    public static final MediaType WAV = MediaType.get("audio/wav");
    public static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    public static final MediaType IMAGE = MediaType.get("image/jpeg");

    /**
     * Connecting fails after 5 seconds, and each read waits at most 30 seconds.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(5, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private final EngineConfig config;
    private final Credential credential;

    public SpeechService(EngineConfig config, Credential credential) {
        this.config = config;
        this.credential = credential;
    }

    public JsonObject postForJson(String path, Map<String, String> query, RequestBody body) throws IOException {
        byte[] bytes = post(path, query, body);
        // A body that is not a JSON object throws here, even when the HTTP status was a success.
        return JsonParser.parseString(new String(bytes, "UTF-8")).getAsJsonObject();
    }

    public byte[] post(String path, Map<String, String> query, RequestBody body) throws IOException {
        Request.Builder request = new Request.Builder().url(url(path, query)).post(body);
        if (credential != null) {
            // Each header is sent only when its value is non-empty.
            if (!TextUtils.isEmpty(credential.getToken())) request.header("Authorization", "Bearer " + credential.getToken());
            if (!TextUtils.isEmpty(credential.getAppId())) request.header("X-App-Id", credential.getAppId());
            if (!TextUtils.isEmpty(credential.getUserId())) request.header("X-User-Id", credential.getUserId());
        }
        // Try-with-resources closes the response and frees its connection on both return and
        // throw.
        try (Response response = CLIENT.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            // The whole body is read before the status check, so error replies keep their text.
            byte[] bytes = responseBody == null ? new byte[0] : responseBody.bytes();
            if (!response.isSuccessful()) {
                String description = new String(bytes, "UTF-8");
                // HTTP 401 maps to UNAUTHENTICATED and 429 to RESOURCE_EXHAUSTED. Every other
                // failure, such as 500 or 503, maps to UNKNOWN.
                Status status = Status.fromCodeValue(response.code() == 401 ? Status.Code.UNAUTHENTICATED.value()
                        : response.code() == 429 ? Status.Code.RESOURCE_EXHAUSTED.value() : Status.Code.UNKNOWN.value());
                // An empty error body still gives a description, for example "HTTP 503".
                throw new StatusRuntimeException(status.withDescription(description.isEmpty() ? "HTTP " + response.code() : description));
            }
            return bytes;
        }
    }

    private HttpUrl url(String path, Map<String, String> query) throws IOException {
        String base = config == null ? null : config.interface_url;
        if (TextUtils.isEmpty(base)) throw new IOException("no speech service configured");
        if (!base.startsWith("http://") && !base.startsWith("https://")) base = "http://" + base;
        HttpUrl parsed = HttpUrl.parse(base);
        // HttpUrl.parse returns null for an address it cannot read.
        if (parsed == null) throw new IOException("bad speech service address: " + base);
        HttpUrl.Builder builder = parsed.newBuilder().addPathSegments(path.startsWith("/") ? path.substring(1) : path);
        if (query != null) {
            for (Map.Entry<String, String> entry : query.entrySet()) {
                // Null values are skipped. addQueryParameter percent-encodes the rest.
                if (entry.getValue() != null) builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build();
    }

    /**
     * A JSON string member, "" when missing or null.
     */
    public static String string(JsonObject json, String name) {
        // A numeric member comes back as its text, so {"code": 8} gives "8".
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : "";
    }
}
