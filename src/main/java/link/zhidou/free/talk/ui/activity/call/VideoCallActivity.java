/*
 * Opens the voice call screen under its own class for a video invitation. The extras carry the
 * device type, the optional room number and RTC token, and whether to create a shared link. Both
 * starters build the same intent, and the fragment starter returns a result under the given
 * request code.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * The call screen opened for a video invitation. The room layout has no video surfaces, so the
 * call runs as the voice call with live translation.
 */
public class VideoCallActivity extends VoiceCallActivity {

    private static Intent intent(android.content.Context context, String deviceType, String roomNo, String rtcToken, boolean createSharedLink) {
        Intent starter = new Intent(context, VideoCallActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        // An empty room number or token is left out of the intent rather than stored as empty, so
        // the call screen sees the extra as absent.
        if (!TextUtils.isEmpty(roomNo)) {
            starter.putExtra(EXTRA_ROOM_NO, roomNo);
        }
        if (!TextUtils.isEmpty(rtcToken)) {
            starter.putExtra(EXTRA_RTC_TOKEN, rtcToken);
        }
        return starter.putExtra(EXTRA_CREATE_SHARE_LINK, createSharedLink);
    }

    public static void startSelf(Activity activity, String deviceType, String roomNo, String rtcToken, boolean createSharedLink) {
        activity.startActivity(intent(activity, deviceType, roomNo, rtcToken, createSharedLink));
    }

    public static void startSelfForResult(Fragment fragment, String deviceType, String roomNo, String rtcToken, boolean createSharedLink, int requestCode) {
        // requireContext throws when the fragment is not attached, so this must be called while it
        // is attached.
        fragment.startActivityForResult(intent(fragment.requireContext(), deviceType, roomNo, rtcToken, createSharedLink), requestCode);
    }
}
