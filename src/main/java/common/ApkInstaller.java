/*
 * Streams an APK from a content Uri into a new PackageInstaller session and commits it, naming a
 * broadcast PendingIntent whose action carries the session id. A receiver registered only for that
 * action handles each report. A request for user confirmation starts the system's activity and
 * keeps the receiver registered. Any other status unregisters it and becomes a Result for the
 * listener, which is read only when that report arrives.
 */
package common;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Installs an APK through a PackageInstaller session. The outcome is reported once to the
 * listener; when the system needs the user's confirmation, its confirmation screen is opened and
 * the outcome follows after it.
 */
public class ApkInstaller {

    /** Result status of a completed install. */
    public static final int STATUS_INSTALLED = 1;

    public interface OnInstalledListener {
        void onInstalled(Result result);
    }

    public static class Result {
        private final int status;
        private final String message;

        Result(int status, String message) {
            this.status = status;
            this.message = message;
        }

        /**
         * {@link #STATUS_INSTALLED}, or the negated PackageInstaller failure status (for example
         * -1 for STATUS_FAILURE, -3 for STATUS_FAILURE_ABORTED).
         */
        public int getStatus() {
            return status;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Middle of the per-session broadcast action: for session 42 the action is the package name
     * followed by .apkinstaller.RESULT.42, so each install gets its own receiver.
     */
    private static final String ACTION_RESULT = ".apkinstaller.RESULT.";

    private final Context mContext;
    private OnInstalledListener mListener;

    public ApkInstaller(Context context) {
        // The receiver registered on this context stays registered after install() returns, so the
        // application context is kept when there is one.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setOnInstalledListener(OnInstalledListener listener) {
        mListener = listener;
    }

    /**
     * Copies the APK into a new session and commits it.
     *
     * @throws IOException when the APK cannot be read or the session cannot be written
     */
    public void install(Uri apk) throws IOException {
        PackageInstaller installer = mContext.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params =
                new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        int sessionId = installer.createSession(params);
        try (PackageInstaller.Session session = installer.openSession(sessionId)) {
            try (InputStream in = mContext.getContentResolver().openInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, -1)) {
                if (in == null) {
                    throw new IOException("cannot open " + apk);
                }
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                // Flushes the written bytes to storage before the session is committed.
                session.fsync(out);
            }
            String action = mContext.getPackageName() + ACTION_RESULT + sessionId;
            // The receiver is registered before commit, so no report can arrive before it exists.
            ContextCompat.registerReceiver(mContext, new ResultReceiver(), new IntentFilter(action),
                    ContextCompat.RECEIVER_NOT_EXPORTED);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // the installer adds the status extras to this intent
                flags |= PendingIntent.FLAG_MUTABLE;
            }
            // Using the session id as the request code keeps one PendingIntent per session, so
            // FLAG_UPDATE_CURRENT never rewrites another install's intent.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, sessionId,
                    new Intent(action).setPackage(mContext.getPackageName()), flags);
            session.commit(pendingIntent.getIntentSender());
        } catch (IOException | RuntimeException e) {
            // Any failure before or during commit discards the session's written data, and then
            // the exception goes to the caller.
            installer.abandonSession(sessionId);
            throw e;
        }
    }

    private class ResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A report without a status counts as STATUS_FAILURE.
            int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
            // When the system asks for confirmation, its activity is started and the receiver
            // stays registered, because the final status comes in a later broadcast. NEW_TASK is
            // needed to start an activity from a non-activity context.
            if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                if (confirm != null) {
                    confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(confirm);
                    return;
                }
            }
            // From here the outcome is final, so the receiver removes itself.
            mContext.unregisterReceiver(this);
            String message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
            // STATUS_SUCCESS maps to STATUS_INSTALLED and other statuses are negated. A
            // confirmation request without an activity intent (status -1) also ends here and is
            // reported as -1.
            int result = status == PackageInstaller.STATUS_SUCCESS ? STATUS_INSTALLED : -Math.abs(status);
            // Without a listener the outcome is dropped.
            if (mListener != null) {
                mListener.onInstalled(new Result(result, message));
            }
        }
    }
}
