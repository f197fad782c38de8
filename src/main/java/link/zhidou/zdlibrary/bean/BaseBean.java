package link.zhidou.zdlibrary.bean;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

/**
 * Base of the plain data classes: one shared Gson, and toString prints the fields as JSON.
 */
public class BaseBean {

    private static Gson sGson;

    public static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }
        return sGson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return getGson().fromJson(json, clazz);
    }

    @NonNull
    @Override
    public String toString() {
        return getGson().toJson(this);
    }
}
