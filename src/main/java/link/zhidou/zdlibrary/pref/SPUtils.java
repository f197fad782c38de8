/*
 * Static reads and writes of typed values in one private preference file, opened by name on each
 * call. Each put commits at once, so the value is on disk when the call returns, and get chooses
 * the typed reader from the type of the default it is given.
 */
package link.zhidou.zdlibrary.pref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values in the app's default preference file (package name + "_preferences"). Writes are
 * committed before the call returns.
 */
public class SPUtils {

    private static SharedPreferences prefs(Context context) {
        // The file is looked up by name on every call; the framework caches the SharedPreferences
        // object per name.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // commit writes to disk synchronously, so a call on the main thread blocks it until the
        // write finishes.
        prefs(context).edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Reads a value of the default's type (String, Integer, Long, Float or Boolean).
     */
    public static Object get(Context context, String key, Object defValue) {
        SharedPreferences sp = prefs(context);
        // The default's boxed type picks the reader, e.g. a default of 5 reads an int and returns
        // an Integer; a stored value of a different type makes the typed getter throw
        // ClassCastException.
        if (defValue instanceof Integer) return sp.getInt(key, (Integer) defValue);
        if (defValue instanceof Long) return sp.getLong(key, (Long) defValue);
        if (defValue instanceof Float) return sp.getFloat(key, (Float) defValue);
        if (defValue instanceof Boolean) return sp.getBoolean(key, (Boolean) defValue);
        // Any other default, including null or a Double, reads a string, e.g. a default of 1.5 is
        // returned as "1.5" when the key is absent.
        return sp.getString(key, defValue == null ? null : defValue.toString());
    }
}
