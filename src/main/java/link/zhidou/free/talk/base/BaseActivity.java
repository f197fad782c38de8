/*
 * Shared base for the app's activities that adds device-connection flows and permission rationale
 * texts on top of link.zhidou.app.base.BaseActivity. The three permission callbacks keep MApp's
 * device delegate enabled only while a user is logged in and the Bluetooth permissions are held.
 * connect and connectDevice check login, permissions and the card's state in turn, and open a
 * screen or dialog for whatever is missing. getRationaleMsg supplies the texts that
 * createRationaleDialog shows. onCreate and onConfigurationChanged rescale the window through
 * ScreenUtil, carrying the last ratio in a static field shared by all instances.
 */
package link.zhidou.free.talk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import common.FeatureKeys;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.CardConnectActivity;
import link.zhidou.free.talk.ui.activity.CardScanResultActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.smatch.ScreenUtil;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public abstract class BaseActivity<T extends ViewBinding>
extends link.zhidou.app.base.BaseActivity<T>
implements FeatureKeys {

    /**
     * When a request contains both of these, the record and camera rationales in getRationaleMsg
     * switch to the shared video-call text.
     */
    public static final String[] PERMISSIONS_FOR_VIDEO_CALL =
        new String[] {
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.RECORD_AUDIO
        };

    /** 窗口缩放比例 */
    private static float targetRatio = 0.5f;

    /**
     * Acts only when the granted set includes every Bluetooth permission. A logged-in user gets
     * the delegate enabled and moved to the foreground; anyone else gets it disabled.
     */
    @Override
    public void afterPermissionGranted(String... permissions) {
        super.afterPermissionGranted(permissions);

        if (ArrayUtil.containsAll(permissions, BLUETOOTH_PERMISSIONS)) {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                // The enabled flag follows a fresh hasPermissions check rather than relying on the
                // callback's grant.
                MApp.getDeviceDelegate().setEnabled(
                    hasPermissions(BLUETOOTH_PERMISSIONS)
                );
                MApp.getDeviceDelegate().foreground();
            }
            else {
                MApp.getDeviceDelegate().setEnabled(false);
            }
        }
    }

    /**
     * Does nothing until checkAndRequestPermissions returns true for Bluetooth. After that it
     * handles only the first unmet step: the delegate being disabled where
     * isTranslatorChannelHuaweiOrHonor is true, card kb not being connected, or the device not
     * being logged in. When all three are satisfied, the call has no effect.
     */
    public void connect() {
        if (checkAndRequestPermissions(BLUETOOTH_PERMISSIONS)) {
            // 华为/荣耀渠道需先启用设备服务
            if (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                !MApp.getDeviceDelegate().isEnabled()) {
                SimpleMsgDialog dialog = new SimpleMsgDialog(this);
                dialog.setMessage(R.string.huawei_forground_service_notice);
                dialog.setNegativeButton(R.string.common_cancel, (di, i) -> di.dismiss());
                dialog.setPositiveButton(R.string.common_device_connect, (di, i) -> {
                    di.dismiss();
                    // The delegate is enabled only if the user confirms. Cancelling leaves it off,
                    // and connect must be called again to continue.
                    MApp.getDeviceDelegate().setEnabled(true);
                });
                dialog.show();
            }
            else if (!MApp.getDeviceDelegate().isDeviceConnected("kb")) {
                // 跳转到系统蓝牙设置页面
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
            }
            else if (!LoginManager.getInstance().isDeviceLoggedIn("kb")) {
                LoginManager.getInstance().startDeviceLogin("kb");
            }
        }
    }

    public boolean connectDevice() {
        // Returns true only when someone is logged in and the card is already connected. Every
        // other path opens a screen or dialog and returns false.
        if (DataManager.from(MApp.get()).loginCache() == null) {
            // Login is judged here by loginCache() being null, while the permission callbacks use
            // isLoggedIn().
            LoginActivity.startSelf(this);
            return false;
        }
        if (!CardManager.getInstance().isCardConnected()) {
            SimpleMsgDialog simpleMsgDialog = new SimpleMsgDialog(this);
            simpleMsgDialog.setMessage(R.string.common_device_not_connected);
            simpleMsgDialog.setNegativeButton(R.string.common_cancel, (di, i) -> di.dismiss());
            simpleMsgDialog.setPositiveButton(R.string.common_confirm, (di, i) -> {
                di.dismiss();

                // Checked again when the button is tapped; if checkAndRequestPermissions returns
                // false, this tap ends here.
                if (!checkAndRequestPermissions(BLUETOOTH_PERMISSIONS)) return;

                // The screen chosen below depends on what CardManager reports right after this
                // call returns: connected opens CardConnectActivity, otherwise
                // CardScanResultActivity opens.
                MApp.getDeviceDelegate().connectDevice(null, true);

                if (CardManager.getInstance().isCardConnected()) {
                    CardConnectActivity.startSelf(this);
                }
                else {
                    CardScanResultActivity.startSelf(this);
                }
            });
            simpleMsgDialog.show();
            return false;
        }
        return true;
    }

    /**
     * The context argument is not used; the dialog is built on this activity with the platform OK
     * and Cancel labels.
     */
    @Override
    public Dialog createRationaleDialog(Activity context, String title, String content, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        return 
        new SimpleMsgDialog(this)
        .setTitleStr(title)
        .setMessage(content)
        .setPositiveButton(android.R.string.ok, yes)
        .setNegativeButton(android.R.string.cancel, no)
        ;
    }

    /**
     * Builds one message for each permission group that the request fully contains and that is not
     * yet held, in the order Bluetooth, notification, record, camera, gallery. The result is an
     * empty array when no group qualifies. For example, a request that contains
     * PERMISSIONS_FOR_VIDEO_CALL and fully contains both the record and camera groups, with
     * neither group held, yields two messages that share the video-call text.
     */
    @Override
    public RationaleMessage[] getRationaleMsg(String... permissions) {
        List<RationaleMessage> messages = new ArrayList<RationaleMessage>();
        if (ArrayUtil.containsAll(permissions, BLUETOOTH_PERMISSIONS)) {
            if (!hasPermissions(BLUETOOTH_PERMISSIONS)) {
                messages.add(
                    new RationaleMessage(
                        getString(R.string.permission_blt_title),
                        getString(R.string.permission_blt_desc_title),
                        getString(R.string.permission_blt_desc_content)
                    )
                );
            }
        }
        if (ArrayUtil.containsAll(permissions, NOTIFICATION_PERMISSIONS)) {
            if (!hasPermissions(NOTIFICATION_PERMISSIONS)) {
                messages.add(
                    new RationaleMessage(
                        getString(R.string.permission_notify_title),
                        getString(R.string.permission_notify_desc_title),
                        getString(R.string.permission_notify_desc_content_connect)
                    )
                );
            }
        }
        if (ArrayUtil.containsAll(permissions, RECORD_PERMISSIONS)) {
            if (!hasPermissions(RECORD_PERMISSIONS)) {
                String content = getString(R.string.permission_record_desc_content);
                if (ArrayUtil.containsAll(permissions, PERMISSIONS_FOR_VIDEO_CALL)) {
                    content = getString(R.string.permission_video_camera_desc_content);
                }
                messages.add(
                    new RationaleMessage(
                        getString(R.string.permission_record_title),
                        getString(R.string.permission_record_desc_title),
                        content
                    )
                );
            }
        }
        if (ArrayUtil.containsAll(permissions, CAMERA_PERMISSIONS)) {
            if (!hasPermissions(CAMERA_PERMISSIONS)) {
                String content = getString(R.string.permission_camera_desc_content);
                if (ArrayUtil.containsAll(permissions, PERMISSIONS_FOR_VIDEO_CALL)) {
                    content = getString(R.string.permission_video_camera_desc_content);
                }
                messages.add(
                    new RationaleMessage(
                        getString(R.string.permission_camera_title),
                        getString(R.string.permission_camera_desc_title),
                        content
                    )
                );
            }
        }
        if (ArrayUtil.containsAll(permissions, GALLERY_PERMISSIONS)) {
            if (!hasPermissions(GALLERY_PERMISSIONS)) {
                // Below API 33 (Android 13), the low_ variants of all three strings are used.
                int sdkInt = Build.VERSION.SDK_INT;
                String title = sdkInt >= 33 ?
                        getString(R.string.permission_gallery_title)
                        : getString(R.string.permission_gallery_low_title);
                String descTitle = sdkInt >= 33 ?
                        getString(R.string.permission_gallery_desc_title)
                        : getString(R.string.permission_gallery_low_desc_title);
                String descContent = sdkInt >= 33 ?
                        getString(R.string.permission_gallery_desc_content)
                        : getString(R.string.permission_gallery_low_desc_content);
                messages.add(
                    new RationaleMessage(title, descTitle, descContent)
                );
            }
        }
        return messages.toArray(new RationaleMessage[messages.size()]);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // The previous targetRatio is passed in and the result replaces it, so each change starts
        // from the last computed ratio.
        float ratio = ScreenUtil.scaleToRatio(this, MApp.get(), 0.7f, 0.3f, targetRatio);

        targetRatio = ratio;

        if (mBinding != null) {
            // Setting the same params object again makes the root view request a new layout under
            // the new ratio.
            mBinding.getRoot().setLayoutParams(mBinding.getRoot().getLayoutParams());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, so the stored ratio is updated before the base class carries
        // out its creation steps.
        float ratio = ScreenUtil.scaleToRatio(this, MApp.get(), 0.7f, 0.3f, targetRatio);

        targetRatio = ratio;

        super.onCreate(savedInstanceState);
    }

    /**
     * Same rule as afterPermissionGranted, without the foreground call.
     */
    @Override
    public void onPermissionDenied(List<String> granted, String... permissions) {
        super.onPermissionDenied(granted, permissions);

        if (ArrayUtil.containsAll(permissions, BLUETOOTH_PERMISSIONS)) {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                MApp.getDeviceDelegate().setEnabled(hasPermissions(BLUETOOTH_PERMISSIONS));
            }
            else {
                MApp.getDeviceDelegate().setEnabled(false);
            }
        }
    }

    /**
     * Declining the rationale dialog applies the same enable rule as a denial.
     */
    @Override
    public void onRationaleRefused(String... permissions) {
        super.onRationaleRefused(permissions);

        if (ArrayUtil.containsAll(permissions, BLUETOOTH_PERMISSIONS)) {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                MApp.getDeviceDelegate().setEnabled(hasPermissions(BLUETOOTH_PERMISSIONS));
            }
            else {
                MApp.getDeviceDelegate().setEnabled(false);
            }
        }
    }

    /**
     * Adds nothing to the base class's onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Confirming leads into connect, which makes its own permission and state checks.
     */
    public void showDeviceNotConnectedDialog() {
        SimpleMsgDialog simpleMsgDialog = new SimpleMsgDialog(this);
        simpleMsgDialog.setMessage(R.string.common_device_use_after_connect);
        simpleMsgDialog.setNegativeButton(R.string.common_cancel, (di, i) -> di.dismiss());
        simpleMsgDialog.setPositiveButton(R.string.common_device_connect, (di, i) -> {
            di.dismiss();
            connect();
        });
        simpleMsgDialog.show();
    }

}
