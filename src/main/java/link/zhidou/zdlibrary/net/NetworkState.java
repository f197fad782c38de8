/*
 * Keeps one process-wide record of whether the device has an active connection and whether it is
 * mobile, and tells registered listeners on the main thread when either value changes. The first
 * call to from builds the instance from the application context, seeds the last-known values and,
 * on API 24 and later, registers a default-network callback. Each callback posts checkChanged to
 * the main looper, which compares fresh readings with the stored pair and notifies only on a
 * difference. Without the callback (older API or a failed registration) listeners are never
 * called, though isConnected still answers.
 */
package link.zhidou.zdlibrary.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-wide view of the network: whether it is connected now, and listeners told on the
 * main thread whenever that (or mobile vs. other) changes.
 */
public class NetworkState {

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected, boolean isMobile);
    }

    public interface OnGoogleAvailableStateChangedListener {
        void onGoogleAvailableStateChanged(boolean googleAvailable);
    }

    /**
     * Volatile so the double-checked locking in from publishes a fully built instance to other
     * threads.
     */
    private static volatile NetworkState sInstance;

    private final ConnectivityManager mConnectivityManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<NetworkStateListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Last values reported; written in the constructor and afterwards only by checkChanged on the
     * main thread, so they are the baseline for the next comparison.
     */
    private boolean mLastConnected;
    private boolean mLastMobile;

    public static NetworkState from(Context context) {
        if (sInstance == null) {
            synchronized (NetworkState.class) {
                if (sInstance == null) {
                    // The application context is kept, not the caller's, so an activity passed in
                    // is not held by the singleton.
                    sInstance = new NetworkState(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private NetworkState(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Seeded before the callback is registered, so the first callback only notifies if the
        // state really differs from startup.
        mLastConnected = isConnected();
        mLastMobile = isMobile();
        if (mConnectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                mConnectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Posted rather than run here because the callback arrives on a system
                        // thread and listeners are promised the main thread.
                        mMainHandler.post(NetworkState.this::checkChanged);
                    }

                    @Override
                    public void onLost(Network network) {
                        mMainHandler.post(NetworkState.this::checkChanged);
                    }
                });
            } catch (RuntimeException ignored) {
                // without the callback, isConnected still answers from the current state
            }
        }
    }

    @SuppressWarnings("deprecation")
    public boolean isConnected() {
        if (mConnectivityManager == null) return false;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @SuppressWarnings("deprecation")
    private boolean isMobile() {
        if (mConnectivityManager == null) return false;
        NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public void addNetworkStateListener(NetworkStateListener listener) {
        // Duplicates and null are ignored, so a listener added twice is called once per change.
        if (listener != null && !mListeners.contains(listener)) mListeners.add(listener);
    }

    public void removeNetworkStateListener(NetworkStateListener listener) {
        mListeners.remove(listener);
    }

    private void checkChanged() {
        boolean connected = isConnected();
        boolean mobile = isMobile();
        // Nothing is sent when neither value changed, e.g. an onLost followed by onAvailable that
        // end on the same Wi-Fi state produce no call.
        if (connected == mLastConnected && mobile == mLastMobile) return;
        mLastConnected = connected;
        mLastMobile = mobile;
        // The copy-on-write list lets a listener remove itself during this loop without breaking
        // it.
        for (NetworkStateListener listener : mListeners) {
            listener.onNetworkStateChanged(connected, mobile);
        }
    }
}
