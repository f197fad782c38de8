/*
 * Holds at most one pending Request per FeatureKeys host in a static weak map and decides each
 * outcome. begin stores the request. onRequestResult finishes it or keeps it while a rationale
 * dialog is up. onSettingsResult and the dialog's cancel button always finish it. The confirm
 * button launches again under the same entry, whose rationaleShown flag makes the next denial
 * final.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The request state behind {@link FeatureKeys}: which permissions each screen is asking for and
 * whether its rationale was shown already.
 */
public final class PermissionHelper {

    /**
     * One request in flight; rationaleShown turns true at most once, so a rationale appears at
     * most once per request.
     */
    private static final class Request {
        final String[] permissions;
        boolean rationaleShown;

        Request(String[] permissions) {
            this.permissions = permissions;
        }
    }

    /**
     * Weak keys let a destroyed screen's entry go away without end being called.
     */
    private static final Map<FeatureKeys, Request> PENDING = new WeakHashMap<>();

    private PermissionHelper() {}

    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context counts as not granted, and an empty list counts as granted.
        if (context == null) return false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The permissions of the groups, each once, in order. */
    static String[] combine(String[]... groups) {
        // Keeps insertion order and drops duplicates. On Android 12 and later,
        // combine(BLUETOOTH_PERMISSIONS, RECORD_PERMISSIONS) gives BLUETOOTH_SCAN,
        // BLUETOOTH_CONNECT, RECORD_AUDIO.
        LinkedHashSet<String> all = new LinkedHashSet<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        return all.toArray(new String[0]);
    }

    /** The activity of a screen: itself, or the activity a fragment is attached to. */
    static Activity activityOf(Object host) {
        if (host instanceof Activity) return (Activity) host;
        // A fragment that is not attached to an activity yields null.
        if (host instanceof Fragment) return ((Fragment) host).getActivity();
        return null;
    }

    static void begin(FeatureKeys host, String[] permissions) {
        // A new request replaces any earlier one of the same host, including its rationale flag.
        PENDING.put(host, new Request(permissions));
    }

    static void end(FeatureKeys host) {
        PENDING.remove(host);
    }

    static void onRequestResult(FeatureKeys host, Map<String, Boolean> result) {
        Request request = PENDING.get(host);
        // A fragment's result reaches its activity too: a host that asked nothing ignores it.
        if (request == null) return;
        String[] permissions = request.permissions;
        Activity activity = activityOf(host);
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            Boolean ok = result.get(permission);
            // A permission missing from the answer, as after an interrupted request, is judged by
            // its current grant state.
            if (ok != null ? ok : hasPermissions(activity, permission)) {
                granted.add(permission);
            }
        }
        // Example: requesting CAMERA and RECORD_AUDIO with the answer CAMERA true, RECORD_AUDIO
        // false gives granted [CAMERA], 1 of 2, so the rationale branch is tried.
        if (granted.size() == permissions.length) {
            PENDING.remove(host);
            host.afterPermissionGranted(permissions);
            return;
        }
        // The entry stays in PENDING while the dialog is up. No rationale is shown for a finishing
        // activity or when getRationaleMsg returns none, and the denial is then final.
        if (!request.rationaleShown && activity != null && !activity.isFinishing()) {
            FeatureKeys.RationaleMessage[] messages = host.getRationaleMsg(permissions);
            if (messages != null && messages.length > 0) {
                request.rationaleShown = true;
                showRationale(host, activity, permissions, messages);
                return;
            }
        }
        PENDING.remove(host);
        host.onPermissionDenied(granted, permissions);
    }

    static void onSettingsResult(FeatureKeys host) {
        // The entry is removed first, so this always ends the request; a host with no entry is
        // ignored.
        Request request = PENDING.remove(host);
        if (request == null) return;
        Activity activity = activityOf(host);
        List<String> granted = new ArrayList<>();
        for (String permission : request.permissions) {
            // With no activity, every permission counts as denied.
            if (hasPermissions(activity, permission)) granted.add(permission);
        }
        if (granted.size() == request.permissions.length) {
            host.afterPermissionGranted(request.permissions);
        } else {
            host.onPermissionDenied(granted, request.permissions);
        }
    }

    /**
     * One dialog for all messages. Confirm asks the system again while it still shows its own
     * prompt for one of the denied permissions, and opens the settings page otherwise.
     */
    private static void showRationale(FeatureKeys host, Activity activity, String[] permissions,
                                      FeatureKeys.RationaleMessage[] messages) {
        StringBuilder title = new StringBuilder();
        StringBuilder content = new StringBuilder();
        for (FeatureKeys.RationaleMessage message : messages) {
            // Example: messages titled Camera and Microphone give the title Camera / Microphone,
            // with their texts separated by a blank line.
            if (title.length() > 0) title.append(" / ");
            title.append(message.title);
            if (content.length() > 0) content.append("\n\n");
            // The description title is added only when it says more than the title.
            // systemRationale passes the label as both, so only its description shows.
            if (!TextUtils.isEmpty(message.descTitle) && !TextUtils.equals(message.descTitle, message.title)) {
                content.append(message.descTitle).append('\n');
            }
            content.append(message.content);
        }
        Dialog dialog = host.createRationaleDialog(activity, title.toString(), content.toString(),
                (di, which) -> {
                    di.dismiss();
                    boolean systemWillAsk = false;
                    for (String permission : permissions) {
                        if (!hasPermissions(activity, permission)
                                && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            systemWillAsk = true;
                            break;
                        }
                    }
                    // Launching under the same entry keeps rationaleShown true, so the next answer
                    // ends in afterPermissionGranted or onPermissionDenied.
                    boolean launched = systemWillAsk ? host.launchRequest(permissions) : host.launchSettingsRequest(permissions);
                    if (!launched) {
                        // When nothing could be launched, the current grants decide the outcome at
                        // once.
                        onSettingsResult(host);
                    }
                },
                (di, which) -> {
                    di.dismiss();
                    // Cancel ends the request without calling onPermissionDenied.
                    PENDING.remove(host);
                    host.onRationaleRefused(permissions);
                });
        dialog.show();
    }

    static FeatureKeys.RationaleMessage[] systemRationale(Context context, String... permissions) {
        PackageManager pm = context.getPackageManager();
        List<FeatureKeys.RationaleMessage> messages = new ArrayList<>();
        for (String permission : permissions) {
            // Granted permissions get no message, so an all-granted list yields an empty array.
            if (hasPermissions(context, permission)) continue;
            // Fallback for a permission the device has no entry for: android.permission.CAMERA
            // becomes CAMERA.
            String label = permission.substring(permission.lastIndexOf('.') + 1);
            String description = label;
            try {
                PermissionInfo info = pm.getPermissionInfo(permission, 0);
                CharSequence l = info.loadLabel(pm);
                CharSequence d = info.loadDescription(pm);
                if (!TextUtils.isEmpty(l)) label = l.toString();
                if (!TextUtils.isEmpty(d)) description = d.toString();
            } catch (PackageManager.NameNotFoundException ignored) {
                // unknown to this device: the permission's own name is shown
            }
            messages.add(new FeatureKeys.RationaleMessage(label, label, description));
        }
        return messages.toArray(new FeatureKeys.RationaleMessage[0]);
    }
}
