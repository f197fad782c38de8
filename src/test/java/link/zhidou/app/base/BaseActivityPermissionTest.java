/*
 * Checks BaseActivity's permission flow in Robolectric, from a refused request to a grant made on
 * the settings page. A minimal subclass records each afterPermissionGranted call, and the single
 * test reads the shadow activity's last permission request and the activity it starts for a
 * result. The test moves through four steps: deny, request, feed back a refusal, then confirm the
 * rationale dialog. The permissions are granted on the shadow application before the settings
 * result is delivered, and only after that does the test expect one grant callback.
 */
package link.zhidou.app.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import common.FeatureKeys;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityPermissionTest {

    /**
     * Gives the activity a binding with an empty FrameLayout as its root, built from the
     * inflater's context, so no layout resource is needed; the test only checks that mBinding is
     * set after setup.
     */
    public static class PlainBinding implements ViewBinding {
        private final FrameLayout root;

        private PlainBinding(FrameLayout root) {
            this.root = root;
        }

        public static PlainBinding inflate(LayoutInflater inflater) {
            return new PlainBinding(new FrameLayout(inflater.getContext()));
        }

        @Override
        public View getRoot() {
            return root;
        }
    }

    /**
     * Calls super first, then keeps each permission array it is handed, so the test can count
     * grant callbacks and compare what was granted.
     */
    public static class BluetoothActivity extends BaseActivity<PlainBinding> {
        final List<String[]> granted = new ArrayList<>();

        @Override
        public void initView() {}

        @Override
        public void afterPermissionGranted(String... permissions) {
            super.afterPermissionGranted(permissions);
            granted.add(permissions);
        }
    }

    /** Denied once: the rationale shows; its confirm opens the settings page; granted there. */
    @Test
    public void bluetoothDeniedOnceThenGrantedThroughSettings() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // With the permissions refused up front, checkAndRequestPermissions must answer false and
        // issue a request instead of reporting a grant.
        app.denyPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS);
        BluetoothActivity activity = Robolectric.buildActivity(BluetoothActivity.class).setup().get();
        assertNotNull(activity.mBinding);

        assertFalse(activity.checkAndRequestPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(FeatureKeys.BLUETOOTH_PERMISSIONS, request.requestedPermissions);

        // Builds a result array the same length as the request, every entry PERMISSION_DENIED, as
        // if the user refused each permission in the system prompt.
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(rationale.isShowing());
        // A refusal must show the rationale without reaching afterPermissionGranted.
        assertTrue(activity.granted.isEmpty());

        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted to the main looper by the click, so the dialog's dismissal and the
        // settings start are visible to the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rationale.isShowing());
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        // The grant has to be in place before receiveResult, because the grant callback is
        // expected as soon as the result arrives. RESULT_CANCELED is used because a settings page
        // returns no result, so the result code cannot be what triggers the callback.
        app.grantPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, activity.granted.size());
        assertArrayEquals(FeatureKeys.BLUETOOTH_PERMISSIONS, activity.granted.get(0));
        // With the permissions now held, the check answers true.
        assertTrue(activity.checkAndRequestPermissions(FeatureKeys.BLUETOOTH_PERMISSIONS));
    }
}
