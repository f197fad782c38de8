package common;

import android.app.Application;

import link.zhidou.zdlibrary.log.LogUtils;

/**
 * Process-wide setup run from the Application's onCreate: an uncaught exception is written to
 * the crash log file before the previous handler (normally the system's) ends the process.
 */
public class AppInitializer {

    public AppInitializer(Application application) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                LogUtils.writeCrashLogToFile(application, throwable);
            } catch (Throwable ignored) {
                // the crash itself is reported by the previous handler below
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }
}
