package common;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.activity.result.ActivityResult;

import java.util.List;
import java.util.Map;

/**
 * Runtime permissions of a screen (activity or fragment) and the permission groups each feature
 * needs. A feature key is the group of permissions the feature cannot work without.
 *
 * <p>Flow: {@link #checkAndRequestPermissions} asks for what is missing through
 * {@link #launchRequest}. The result comes back in {@link #onPermissionsResult}: all granted
 * runs {@link #afterPermissionGranted}; a first denial shows the rationale dialog
 * ({@link #getRationaleMsg}, {@link #createRationaleDialog}), whose confirm button asks again, or
 * opens the app's settings page ({@link #launchSettingsRequest}) when the system will not ask
 * again; the settings page reports back in {@link #handleActivityResult}. A second denial runs
 * {@link #onPermissionDenied}, refusing the rationale {@link #onRationaleRefused}.
 */
public interface FeatureKeys {

    String[] BLUETOOTH_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /** Empty below Android 13, where posting notifications needs no runtime grant. */
    String[] NOTIFICATION_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.POST_NOTIFICATIONS}
            : new String[0];

    String[] RECORD_PERMISSIONS = {Manifest.permission.RECORD_AUDIO};

    String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA};

    String[] GALLERY_PERMISSIONS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? new String[]{Manifest.permission.READ_MEDIA_IMAGES}
            : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

    String[] RECORD_AUDIO = RECORD_PERMISSIONS;

    /** What every device feature needs: reaching the card. */
    String[] BASE_KEYS = BLUETOOTH_PERMISSIONS;

    /** Cross-app translation records in the background and keeps a notification up. */
    String[] CROSS_APP_KEYS = PermissionHelper.combine(RECORD_PERMISSIONS, NOTIFICATION_PERMISSIONS);

    String[] VOICE_TRANS = RECORD_PERMISSIONS;
    String[] VOICE_RECORD = RECORD_PERMISSIONS;
    String[] RECORD = RECORD_PERMISSIONS;
    String[] RECORD_WITHOUT_CARD = RECORD_PERMISSIONS;
    String[] REALTIME_TRANSCRIBE = RECORD_PERMISSIONS;
    String[] STT_CONVERT = RECORD_PERMISSIONS;
    String[] KEY_TRANS = RECORD_PERMISSIONS;

    /** Earphone modes record through a Bluetooth headset. */
    String[] EAR_MODE = PermissionHelper.combine(BLUETOOTH_PERMISSIONS, RECORD_PERMISSIONS);

    /** Translation started by the device key. */
    String[] BLT_TRANS = PermissionHelper.combine(BLUETOOTH_PERMISSIONS, RECORD_PERMISSIONS);

    String[] FEATURE_FOREGROUND_SERVICE = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? new String[]{Manifest.permission.FOREGROUND_SERVICE}
            : new String[0];

    /** Starting from the background shows a foreground notification. */
    String[] FEATURE_BACKGROUND_START = NOTIFICATION_PERMISSIONS;

    /**
     * Texts of the rationale for one permission group.
     */
    class RationaleMessage {
        public final String title;
        public final String descTitle;
        public final String content;

        public RationaleMessage(String title, String descTitle, String content) {
            this.title = title;
            this.descTitle = descTitle;
            this.content = content;
        }
    }

    /** Whether every permission of the feature is granted (no request is made). */
    static boolean isFeatureOn(Context context, String... feature) {
        return PermissionHelper.hasPermissions(context, feature);
    }

    static boolean isEnabled(Context context, String... feature) {
        return isFeatureOn(context, feature);
    }

    /** Starts the system request; false when it could not be started. */
    boolean launchRequest(String[] permissions);

    /** Opens the app's settings page; false when it could not be opened. */
    boolean launchSettingsRequest(String[] permissions);

    default boolean hasPermissions(String... permissions) {
        Activity activity = PermissionHelper.activityOf(this);
        return activity != null && PermissionHelper.hasPermissions(activity, permissions);
    }

    /**
     * True when all are granted. Otherwise the missing ones are requested and false is returned;
     * the outcome arrives in afterPermissionGranted or onPermissionDenied.
     */
    default boolean checkAndRequestPermissions(String... permissions) {
        if (hasPermissions(permissions)) return true;
        if (PermissionHelper.activityOf(this) == null) return false;
        PermissionHelper.begin(this, permissions);
        if (!launchRequest(permissions)) {
            PermissionHelper.end(this);
        }
        return false;
    }

    default boolean checkPermissions(String... permissions) {
        return checkAndRequestPermissions(permissions);
    }

    default boolean checkPermission(String... permissions) {
        return checkAndRequestPermissions(permissions);
    }

    default boolean checkFeature(String... feature) {
        return checkAndRequestPermissions(feature);
    }

    default boolean hasFeature(String... feature) {
        return checkAndRequestPermissions(feature);
    }

    default boolean isFeatureEnabled(String... feature) {
        return checkAndRequestPermissions(feature);
    }

    default boolean isFeatureAvailable(String... feature) {
        return checkAndRequestPermissions(feature);
    }

    default boolean isFeatureAllowed(String... feature) {
        return checkAndRequestPermissions(feature);
    }

    /**
     * Result of launchRequest, keyed by permission.
     */
    default void onPermissionsResult(Map<String, Boolean> result) {
        PermissionHelper.onRequestResult(this, result);
    }

    /**
     * Return from the settings page opened by launchSettingsRequest.
     */
    default void handleActivityResult(ActivityResult result) {
        PermissionHelper.onSettingsResult(this);
    }

    default void afterPermissionGranted(String... permissions) {}

    default void onPermissionDenied(List<String> granted, String... permissions) {}

    default void onRationaleRefused(String... permissions) {}

    default Dialog createRationaleDialog(Activity context, String title, String content,
                                         DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, yes)
                .setNegativeButton(android.R.string.cancel, no)
                .create();
    }

    /**
     * One message per requested permission that is not granted, with the system's label and
     * description of the permission. Screens override this with their own texts.
     */
    default RationaleMessage[] getRationaleMsg(String... permissions) {
        Activity activity = PermissionHelper.activityOf(this);
        if (activity == null) return new RationaleMessage[0];
        return PermissionHelper.systemRationale(activity, permissions);
    }
}
