package common;

/**
 * Step between registering a notification channel and building on it. The platform needs
 * nothing here: a channel is usable as soon as createNotificationChannel returns, so this does
 * no work.
 */
public final class NotificationSetup {

    private NotificationSetup() {}

    public static void setup() {}
}
