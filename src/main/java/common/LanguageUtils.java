package common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * The system's language settings.
 */
public final class LanguageUtils {

    private LanguageUtils() {}

    /**
     * Opens the per-app language page (Android 13 and later) or the system language page. Returns
     * quietly when neither screen exists on the device.
     */
    public static void openLocalization(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(Settings.ACTION_APP_LOCALE_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        } else {
            intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) == null
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent = new Intent(Settings.ACTION_LOCALE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException ignored) {
            // no language settings screen on this device
        }
    }
}
