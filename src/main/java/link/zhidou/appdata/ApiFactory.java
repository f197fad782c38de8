/*
 * Builds Retrofit service proxies and caches them in two process-wide maps: one Retrofit per base
 * URL and one proxy per service interface. A public create call looks up the proxy cache first. On
 * a miss it builds an OkHttp client from the timeout and interceptors, then gets or builds the
 * Retrofit for the URL with Gson conversion and RxJava2 call adapters, and asks it for the proxy.
 * clear empties both maps, so the next create builds everything afresh.
 */
package link.zhidou.appdata;

import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import retrofit2.converter.gson.GsonConverterFactory;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

public class ApiFactory {
  /**
   * Keyed by the exact base URL string; a cached entry keeps the client settings of the first call
   * made for that URL.
   */
  private static final Map<String, Retrofit> sRetrofits = new ConcurrentHashMap<>();
  /**
   * Keyed by the service interface alone, so a later create for the same interface with another
   * URL, timeout or interceptors returns the first proxy until clear is called.
   */
  private static final Map<Class, Object> sApis = new ConcurrentHashMap<>();

  public static void clear() {
    sRetrofits.clear();
    sApis.clear();

  }

  /**
   * Applies a 5000 ms timeout to connect, read and write.
   */
  public static <T> T create(String apiUrl, Class<T> apiClass, Interceptor... interceptors) {
    return create(apiUrl, apiClass, 5000, interceptors);
  }

  @SuppressWarnings({"RedundantSuppression", "unused"})
  public static OkHttpClient getOkHttpClient(long timeoutMs, Interceptor... interceptors) {
    final OkHttpClient.Builder builder = new OkHttpClient.Builder();

    // Timeouts and interceptors are only applied for a positive timeout
    if (timeoutMs > 0) {
      builder
          .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
          .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
          .readTimeout(timeoutMs, TimeUnit.MILLISECONDS);

      if (interceptors != null) {
        for (final Interceptor interceptor : interceptors) {
          if (interceptor != null) {
            builder.addInterceptor(interceptor);
          }
        }
      }
    }

    return builder.build();
  }
  /**
   * Double-checked: the unlocked get keeps cache hits cheap, and the second get inside the lock
   * stops two threads from both building and storing a proxy for the same class. The cast is
   * unchecked because the map stores Object, but each entry was created from its own class key.
   */
  @SuppressWarnings("unchecked")
  public static <T> T create(String apiUrl, Class<T> apiClass, long timeoutMs, Interceptor... interceptors) {
    // One cached instance per API class
    Object api = sApis.get(apiClass);
    //noinspection ConstantValue
    if (null == api) {
      synchronized (sApis) {
        api = sApis.get(apiClass);
        if (null == api) {
          api = create(apiUrl, timeoutMs, interceptors).create(apiClass);
          sApis.put(apiClass, api);
        }
      }
    }
    return (T) api;
  }

  /**
   * The client is built on every call, but it is attached only when this URL has no cached
   * Retrofit yet.
   */
  private static Retrofit create(String apiUrl, long timeoutMs, Interceptor... interceptors) {
    final OkHttpClient client = getOkHttpClient(timeoutMs, interceptors);

    // One cached instance per base URL
    Retrofit retrofit = sRetrofits.get(apiUrl);
    //noinspection ConstantValue
    if (null == retrofit) {
      synchronized (sRetrofits) {
        retrofit = sRetrofits.get(apiUrl);
        if (null == retrofit) {
          retrofit = new Retrofit.Builder()
              .baseUrl(apiUrl)
              .addConverterFactory(GsonConverterFactory.create())
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .client(client)
              .build();
          sRetrofits.put(apiUrl, retrofit);

        }
      }
    }
    return retrofit;
  }
}
