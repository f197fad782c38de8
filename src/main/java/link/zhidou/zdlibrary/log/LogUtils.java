/*
 * Each log call goes to logcat when sEnableLog is set and, independently, to a file when
 * enableLogToFile has set a directory. File lines are formatted on the calling thread and appended
 * by one background thread, so they keep their call order without blocking the caller. The
 * remaining methods turn throwables into text or into an ErrBody for display.
 */
package link.zhidou.zdlibrary.log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import link.zhidou.zdlibrary.bean.BaseBean;
import link.zhidou.zdlibrary.bean.ErrBody;

import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Static logger: logcat while enabled, and, once enableLogToFile is on, one file per day in
 * getLogFileDir. Crash logs go to the same directory.
 */
public class LogUtils {

    private static final String DEFAULT_TAG = "DEVELOP_LOG";

    /**
     * Logcat output is on until enableLog(false) is called.
     */
    private static volatile boolean sEnableLog = true;
    /**
     * Null means file logging is off; volatile so every thread sees a change at once.
     */
    private static volatile File sLogFileDir;
    /**
     * Created on first enable and kept afterwards; disabling only clears the directory, so later
     * calls skip the file.
     */
    private static ExecutorService sFileExecutor;

    public static void enableLog(boolean enable) {
        sEnableLog = enable;
    }

    /**
     * Starts or stops appending log lines to today's file in getLogFileDir(context).
     */
    public static synchronized void enableLogToFile(Context context, boolean enable) {
        if (enable) {
            sLogFileDir = getLogFileDir(context);
            // One thread, so lines are appended in the order they were logged.
            if (sFileExecutor == null) sFileExecutor = Executors.newSingleThreadExecutor();
        } else {
            sLogFileDir = null;
        }
    }

    public static File getLogFileDir(Context context) {
        // External storage can be unavailable, giving null; internal files are the fallback.
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        return new File(base, "logs");
    }

    public static void d(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) Log.d(tag, String.valueOf(msg));
        // Runs even when logcat output is off, so the file keeps lines that logcat skipped.
        toFile("D", tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnableLog) Log.w(tag, String.valueOf(msg));
        toFile("W", tag, msg);
    }

    public static void w(String tag, Throwable throwable) {
        w(tag, getThrowableStr(throwable));
    }

    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(Throwable throwable) {
        e(DEFAULT_TAG, getThrowableStr(throwable));
    }

    public static void e(String tag, String msg) {
        if (sEnableLog) Log.e(tag, String.valueOf(msg));
        toFile("E", tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        e(tag, getThrowableStr(throwable));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        e(tag, msg + getThrowableStr(throwable));
    }

    /**
     * The exception and its causes on one line, e.g. "IOException: closed <- EOFException: eof".
     */
    public static String getCause(Throwable throwable) {
        if (throwable == null) return "null";
        StringBuilder sb = new StringBuilder();
        Throwable t = throwable;
        // The depth cap of ten stops an endless walk through a cycle of causes.
        for (int depth = 0; t != null && depth < 10; depth++, t = t.getCause()) {
            if (depth > 0) sb.append(" <- ");
            sb.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
            // Also stops on a throwable that returns itself as its cause.
            if (t.getCause() == t) break;
        }
        return sb.toString();
    }

    /**
     * The full stack trace with causes.
     */
    public static String getThrowableStr(Throwable throwable) {
        if (throwable == null) return "null";
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        return writer.toString();
    }

    /**
     * An HTTP error gives the server's error body ({"errCode":..,"errMsg":..}); when it has none,
     * the code is "HTTP_" + status and the message the status message. Any other exception gives
     * its class name as code and its message (or class name) as message. Never null, nor its code.
     */
    public static ErrBody getErrorBody(Throwable throwable) {
        if (throwable == null) return new ErrBody("UNKNOWN", "unknown error");
        if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            ErrBody body = null;
            Response<?> response = httpException.response();
            ResponseBody errorBody = response == null ? null : response.errorBody();
            if (errorBody != null) {
                try {
                    // Reading the body with string() consumes it, so it can be parsed only once.
                    body = BaseBean.getGson().fromJson(errorBody.string(), ErrBody.class);
                } catch (Exception ignored) {
                    // not a JSON error body: falls back to the status below
                }
            }
            // Example: a 404 with no JSON body and an empty status message gives ("HTTP_404",
            // "HTTP 404").
            if (body == null || TextUtils.isEmpty(body.errCode)) {
                String message = httpException.message();
                return new ErrBody("HTTP_" + httpException.code(),
                        TextUtils.isEmpty(message) ? "HTTP " + httpException.code() : message);
            }
            // A body with a code but no message uses the code as message, so getErrorMsg gets no
            // null from it.
            if (body.errMsg == null) body.errMsg = body.errCode;
            return body;
        }
        String message = throwable.getMessage();
        // Example: new IOException() gives ("IOException", "IOException").
        return new ErrBody(throwable.getClass().getSimpleName(),
                TextUtils.isEmpty(message) ? throwable.getClass().getSimpleName() : message);
    }

    public static String getErrorMsg(Throwable throwable) {
        return getErrorBody(throwable).errMsg;
    }

    /**
     * Writes the throwable to crash-<time>.log in the log directory at once, on the calling thread.
     */
    public static void writeCrashLogToFile(Context context, Throwable throwable) {
        File dir = getLogFileDir(context);
        if (!dir.exists() && !dir.mkdirs()) return;
        // Names have second precision; the file is opened for append, so two crashes in the same
        // second share one file.
        String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "crash-" + time + ".log");
        try (OutputStream os = new FileOutputStream(file, true)) {
            os.write(getThrowableStr(throwable).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(DEFAULT_TAG, "writeCrashLogToFile failed", e);
        }
    }

    private static void toFile(String level, String tag, String msg) {
        // Both are read once, so a concurrent enable or disable cannot change them mid-call.
        final File dir = sLogFileDir;
        final ExecutorService executor = sFileExecutor;
        if (dir == null || executor == null) return;
        final Date now = new Date();
        // A new formatter each call, since SimpleDateFormat is not thread-safe; the time is taken
        // here so it is the moment of the call, not of the write.
        final String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(now)
                + " " + level + "/" + tag + ": " + msg + "\n";
        // The day file, named yyyyMMdd.log from the same instant, so a line near midnight lands in
        // the file of its own timestamp.
        final String name = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + ".log";
        executor.execute(() -> {
            // The directory is created on demand, also when it was removed after enabling.
            if (!dir.exists() && !dir.mkdirs()) return;
            try (OutputStream os = new FileOutputStream(new File(dir, name), true)) {
                os.write(line.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                Log.e(DEFAULT_TAG, "log to file failed", e);
            }
        });
    }
}
