package link.zhidou.translate.engine.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Base of the engine's beans: they print as JSON and share one Gson.
 */
public class BaseBean implements Serializable {

    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
