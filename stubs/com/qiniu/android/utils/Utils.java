// Stand-in for com.qiniu.android.utils.Utils (Qiniu Android SDK, not served): the SDK's own folder.
package com.qiniu.android.utils;

import android.app.Application;

import java.io.File;

public final class Utils {
    private Utils() {
    }

    /** "qiniu" in the app's cache folder (the JVM temp folder when no app is running). */
    public static String sdkDirectory() {
        File base = null;
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            if (app != null) {
                base = app.getCacheDir();
            }
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // no application
        }
        if (base == null) {
            base = new File(System.getProperty("java.io.tmpdir"));
        }
        return new File(base, "qiniu").getAbsolutePath();
    }
}
