package link.zhidou.secret;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Backend address and the app's id and secret for signing requests. Each comes from a setting:
 * the SharedPreferences file {@link #PREFS} (keys {@link #KEY_BASE_URL}, {@link #KEY_APP_ID},
 * {@link #KEY_APP_SECRET}), else the system property of the same key, else a default that points
 * at this machine.
 */
public class SecretProvider {

    public static final String PREFS = "secret_provider";
    public static final String KEY_BASE_URL = "zhidou.base_url";
    public static final String KEY_APP_ID = "zhidou.app_id";
    public static final String KEY_APP_SECRET = "zhidou.app_secret";

    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:" + DEFAULT_PORT + "/";
    public static final String DEFAULT_APP_ID = "local-app";
    public static final String DEFAULT_APP_SECRET = "local-secret";

    public static String getBaseUrl(Context context) {
        String url = get(context, KEY_BASE_URL, DEFAULT_BASE_URL);
        // Retrofit needs a base URL that ends with '/'
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getAppId(Context context) {
        return get(context, KEY_APP_ID, DEFAULT_APP_ID);
    }

    public static String getAppSecret(Context context) {
        return get(context, KEY_APP_SECRET, DEFAULT_APP_SECRET);
    }

    private static String get(Context context, String key, String def) {
        if (context != null) {
            SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String value = prefs.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        String value = System.getProperty(key);
        return TextUtils.isEmpty(value) ? def : value;
    }
}
