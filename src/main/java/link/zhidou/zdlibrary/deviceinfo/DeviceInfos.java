/*
 * Reads app and device facts: manifest meta-data, the build channel taken from it, the debuggable
 * flag, the Android ID and the version code and name. Lookup failures give fallbacks (the default
 * value, 0, an empty name or false) rather than exceptions.
 */
package link.zhidou.zdlibrary.deviceinfo;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

public class DeviceInfos {

    private static final String META_TRANSLATOR_CHANNEL = "TRANSLATOR_CHANNEL";
    /**
     * Channel used when the manifest has no TRANSLATOR_CHANNEL entry.
     */
    private static final String DEFAULT_CHANNEL = "doudou";

    /**
     * The manifest meta-data value for key, as a string, or defValue when it is absent.
     */
    public static String getMetaData(Context context, String key, String defValue) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) return defValue;
            Object value = metaData.get(key);
            // String.valueOf also turns a numeric meta-data value such as 123 into "123".
            return value == null ? defValue : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return defValue;
        }
    }

    /**
     * The distribution channel this build was made for (manifest meta-data TRANSLATOR_CHANNEL).
     */
    public static String getTranslatorChannel(Context context) {
        return getMetaData(context, META_TRANSLATOR_CHANNEL, DEFAULT_CHANNEL);
    }

    public static boolean isTranslatorChannelHuaweiOrHonor(Context context) {
        String channel = getTranslatorChannel(context);
        // Matched ignoring case, so HUAWEI or Honor count too.
        return "huawei".equalsIgnoreCase(channel) || "honor".equalsIgnoreCase(channel);
    }

    /**
     * True when the running app is a debuggable build.
     */
    public static boolean isDebug() {
        Application app = currentApplication();
        // False when the application cannot be obtained, as well as for a non-debuggable build.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @SuppressLint({"HardwareIds", "PrivateApi"})
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) return 0;
        // From API 28 the long code is cast to int, which keeps only its low 32 bits; older
        // releases read the int field directly.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Empty rather than null, both when the package cannot be found and when it has no version
        // name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @SuppressLint("PrivateApi")
    private static Application currentApplication() {
        try {
            // Reads the running Application through the hidden ActivityThread.currentApplication
            // by reflection, so no Context has to be passed; any failure gives null.
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
