/*
 * Wraps the NotificationChannel constructor; a channel takes effect only once it is registered
 * through NotificationManager.createNotificationChannel.
 */
package common;

import android.app.NotificationChannel;

import androidx.annotation.RequiresApi;

/**
 * Notification channels (Android 8 and later).
 */
@RequiresApi(26)
public final class NotificationChannelCreator {

    private NotificationChannelCreator() {}

    public static NotificationChannel create(String id, CharSequence name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
