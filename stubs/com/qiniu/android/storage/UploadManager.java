// Stand-in for com.qiniu.android.storage.UploadManager (Qiniu Android SDK, not served; Qiniu's cloud
// can't be reached). Sends the file in one multipart form upload (fields token, key, x:/x-qn-meta-
// parameters, file) to the "upHost" named by the upload token's policy, as the backend stand-in
// issues it ("ak:sign:base64url(policy JSON)"), reporting progress while the body is written and
// stopping when the cancellation signal says so. put() calls back on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class UploadManager {
    private static final int CHUNK = 16 * 1024;
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "qiniu-upload");
        t.setDaemon(true);
        return t;
    });

    private final Configuration config;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UploadManager() {
        this(new Configuration.Builder().build());
    }

    public UploadManager(Configuration config) {
        this.config = config == null ? new Configuration.Builder().build() : config;
    }

    public void put(final File file, final String key, final String token, final UpCompletionHandler completion,
                    final UploadOptions options) {
        final UploadOptions opts = options == null ? UploadOptions.defaultOptions() : options;
        WORKERS.execute(() -> {
            // Each upload makes a single attempt and returns any failure as it is. It never calls
            // the options' netReadyHandler and never retries, unlike the SDK, which waits on that
            // handler and retries up to the Configuration's retry count.
            ResponseInfo info = upload(file, key, token, opts, true);
            if (completion != null) {
                main.post(() -> completion.complete(key, info, info.response));
            }
        });
    }

    public ResponseInfo syncPut(File file, String key, String token, UploadOptions options) {
        return upload(file, key, token, options == null ? UploadOptions.defaultOptions() : options, false);
    }

    private ResponseInfo upload(File file, String key, String token, UploadOptions opts, boolean onMain) {
        String upHost = upHost(token);
        if (upHost == null) {
            return new ResponseInfo(ResponseInfo.InvalidToken, "invalid token", null, null);
        }
        if (file == null || !file.isFile()) {
            return new ResponseInfo(ResponseInfo.InvalidFile, "file not exist", upHost, null);
        }
        if (file.length() == 0) {
            return new ResponseInfo(ResponseInfo.ZeroSizeFile, "file is empty", upHost, null);
        }
        if (cancelled(opts)) {
            return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", upHost, null);
        }
        String boundary = "qiniu" + UUID.randomUUID().toString().replace("-", "");
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("token", token);
        if (key != null) {
            fields.put("key", key);
        }
        for (Map.Entry<String, String> e : opts.params.entrySet()) {
            if (e.getKey() != null && e.getKey().startsWith("x:") && e.getValue() != null) {
                fields.put(e.getKey(), e.getValue());
            }
        }
        for (Map.Entry<String, String> e : opts.metaDataParam.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                fields.put(e.getKey(), e.getValue());
            }
        }
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
                    + e.getValue() + "\r\n");
        }
        write(head, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + file.getName().replace("\"", "_") + "\"\r\nContent-Type: " + opts.mimeType + "\r\n\r\n");
        byte[] tail = ("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8);
        long total = head.size() + file.length() + tail.length;

        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(upHost).openConnection();
            // Only the two timeouts are taken from the Configuration. The SDK also takes the
            // upload zone and the resume recorder from it, and neither has any effect here.
            conn.setConnectTimeout(config.connectTimeout * 1000);
            conn.setReadTimeout(config.responseTimeout * 1000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(total);
            long sent = 0;
            try (OutputStream out = conn.getOutputStream(); InputStream in = new FileInputStream(file)) {
                out.write(head.toByteArray());
                sent += head.size();
                byte[] buf = new byte[CHUNK];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled(opts)) {
                        conn.disconnect();
                        return new ResponseInfo(ResponseInfo.Cancelled, "cancelled by user", upHost, null);
                    }
                    out.write(buf, 0, n);
                    sent += n;
                    progress(opts, key, Math.min(0.95, sent * 1.0 / total), onMain);
                }
                out.write(tail);
            }
            int code = conn.getResponseCode();
            InputStream body = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            String text = body == null ? "" : new String(readAll(body), StandardCharsets.UTF_8);
            JSONObject json = null;
            try {
                json = text.isEmpty() ? null : new JSONObject(text);
            } catch (JSONException ignored) {
                // not JSON
            }
            if (code == 200) {
                progress(opts, key, 1.0, onMain);
                return new ResponseInfo(200, null, upHost, json);
            }
            String error = json == null ? text : json.optString("errMsg", json.optString("error", text));
            return new ResponseInfo(code, error.isEmpty() ? "upload failed" : error, upHost, json);
        } catch (IOException e) {
            return new ResponseInfo(ResponseInfo.NetworkError, String.valueOf(e.getMessage()), upHost, null);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /** The upload host named in the token's policy (third part, Base64-url JSON), or null. */
    private static String upHost(String token) {
        if (token == null) {
            return null;
        }
        String[] parts = token.split(":");
        if (parts.length != 3) {
            return null;
        }
        try {
            byte[] raw = Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            String host = new JSONObject(new String(raw, StandardCharsets.UTF_8)).optString("upHost", "");
            return host.startsWith("http://") || host.startsWith("https://") ? host : null;
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }

    private static boolean cancelled(UploadOptions opts) {
        return opts.cancellationSignal != null && opts.cancellationSignal.isCancelled();
    }

    private void progress(UploadOptions opts, String key, double percent, boolean onMain) {
        UpProgressHandler h = opts.progressHandler;
        if (h == null) {
            return;
        }
        if (onMain) {
            main.post(() -> h.progress(key, percent));
        } else {
            h.progress(key, percent);
        }
    }

    private static void write(ByteArrayOutputStream out, String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.write(b, 0, b.length);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
