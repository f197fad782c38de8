package common;

import android.app.Notification;
import android.content.Context;

import androidx.annotation.RequiresApi;

/**
 * Notification builders bound to a channel (Android 8 and later).
 */
@RequiresApi(26)
public final class NotificationBuilderCreator {

    private NotificationBuilderCreator() {}

    public static Notification.Builder create(Context context, String channelId) {
        return new Notification.Builder(context, channelId);
    }
}
