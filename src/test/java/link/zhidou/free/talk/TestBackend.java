package link.zhidou.free.talk;

import android.content.Context;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Field;

import link.zhidou.secret.SecretProvider;
import link.zhidou.stub.backend.BackendServer;

/**
 * The setup the account tests share: the backend stand-in the app is pointed at, Rx in the calling
 * thread, and singletons cleared.
 */
public final class TestBackend {

    private TestBackend() {
    }

    /** Starts the backend stand-in on 127.0.0.1 and points the app at it through SecretProvider's setting. */
    public static BackendServer start(Context context) throws IOException {
        BackendServer server = BackendServer.start(0);
        context.getSharedPreferences(SecretProvider.PREFS, Context.MODE_PRIVATE).edit()
                .putString(SecretProvider.KEY_BASE_URL, server.getBaseUrl()).commit();
        return server;
    }

    /** Runs RxJava's io and Android main schedulers in the calling thread. */
    public static void trampolineSchedulers() {
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    /** Clears the static field name of cls: a singleton that keeps an earlier test's application. */
    public static void reset(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
