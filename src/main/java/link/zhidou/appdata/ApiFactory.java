package link.zhidou.appdata;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lk.z_2;

import mk.g_2;

import nk.a_2;

import vg.d0_2;
import vg.y_2;

/**
 * Keeps one built instance per base URL and one API object per interface class, both held until
 * clear() empties the two caches.
 */
public class ApiFactory {
  private static final Map<String, z_2> sRetrofits = new HashMap<>();
  private static final Map<Class, Object> sApis = new HashMap<>();

  public static void clear() {
    sRetrofits.clear();
    sApis.clear();

  }

  /**
   * Uses a 5000 ms timeout.
   */
  public static <T> T create(String apiUrl, Class<T> apiClass, y_2... interceptors) {
    return create(apiUrl, apiClass, 5000, interceptors);
  }

  @SuppressWarnings({"RedundantSuppression", "unused"})
  public static d0_2 getOkHttpClient(long timeoutMs, y_2... interceptors) {
    final d0_2.a_2 builder = new d0_2.a_2();

    // Timeouts and interceptors are only applied for a positive timeout
    if (timeoutMs > 0) {
      builder
          .k(timeoutMs, TimeUnit.MILLISECONDS)
          .R0(timeoutMs, TimeUnit.MILLISECONDS)
          .j0(timeoutMs, TimeUnit.MILLISECONDS);

      // A null array or null elements are skipped, so callers may pass gaps.
      if (interceptors != null) {
        for (final y_2 interceptor : interceptors) {
          if (interceptor != null) {
            builder.c(interceptor);
          }
        }
      }
    }

    return builder.f();
  }
  @SuppressWarnings("unchecked")
  public static <T> T create(String apiUrl, Class<T> apiClass, long timeoutMs, y_2... interceptors) {
    // One cached instance per API class
    Object api = sApis.get(apiClass);
    //noinspection ConstantValue
    if (null == api) {
      synchronized (sApis) {
        // Re-read under the lock so two threads that both missed build only one instance.
        api = sApis.get(apiClass);
        if (null == api) {
          // Keyed by class alone: a later call with another URL, timeout or interceptors still
          // gets this first instance.
          api = create(apiUrl, timeoutMs, interceptors).g(apiClass);
          sApis.put(apiClass, api);
        }
      }
    }
    return (T) api;
  }

  private static z_2 create(String apiUrl, long timeoutMs, y_2... interceptors) {
    // Built on every call, but only the client from the first call for a URL is kept in the cache.
    final d0_2 client = getOkHttpClient(timeoutMs, interceptors);

    // One cached instance per base URL
    z_2 retrofit = sRetrofits.get(apiUrl);
    //noinspection ConstantValue
    if (null == retrofit) {
      synchronized (sRetrofits) {
        retrofit = sRetrofits.get(apiUrl);
        if (null == retrofit) {
          retrofit = new z_2.b_2()
              .c(apiUrl)
              .b(a_2.f())
              .a(g_2.d())
              .j(client)
              .f();
          sRetrofits.put(apiUrl, retrofit);

        }
      }
    }
    return retrofit;
  }
}
