/*
 * Base for response beans, giving them JSON parsing and a JSON toString through one lazily
 * created, shared Gson.
 */
package link.zhidou.appdata.bean;

import com.google.gson.Gson;

import androidx.annotation.NonNull;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class BaseResp {
  private static Gson gson;

  public static <T> T from(String json, Class<T> clazz) {
    return getGson().fromJson(json, clazz);
  }

  public static Gson getGson() {
    if (null == gson) {
      gson = new Gson();
    }
    return gson;
  }

  @Override
  @NonNull
  public String toString() {
    // Serializes the fields of the runtime subclass; the static gson field is left out.
    return getGson().toJson(this);
  }

}
