package link.zhidou.zdlibrary.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

/**
 * Registers a receiver for some actions the same way on every Android version (exported, as
 * before Android 13 made the choice explicit).
 */
public class ReceiverCompat {

    public static void registerReceiver(Context context, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        if (actions != null) {
            for (String action : actions) filter.addAction(action);
        }
        ContextCompat.registerReceiver(context, receiver, filter, ContextCompat.RECEIVER_EXPORTED);
    }

    /**
     * Unregisters the receiver; one that is not registered is ignored.
     */
    public static void unregisterReceiver(Context context, BroadcastReceiver receiver) {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // not registered
        }
    }
}
