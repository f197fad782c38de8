/*
 * Base for the home screen's child fragments that mirrors BaseActivity's device and permission
 * helpers for fragment use and adds hooks subclasses can override. The permission callbacks switch
 * MApp's device delegate only when the callback's permissions equal BLUETOOTH_PERMISSIONS exactly.
 * initListener registers one TokenChannelChangeReceiver that forwards the token-channel broadcast
 * to onTokenChannelChanged, and release unregisters it. The empty hooks for busy state, locale
 * changes, speech-to-text conversion and upload progress are left for subclasses to fill in.
 * onSelectStateChanged records the selection in a field they can read.
 */
package link.zhidou.free.talk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import androidx.viewbinding.ViewBinding;

import common.BaseMvvmFragment;
import common.FeatureKeys;
import common.ToastUtils;

import androidx.annotation.CallSuper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import link.zhidou.appdata.DataManager;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.ble.CardManager;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ui.activity.CardConnectActivity;
import link.zhidou.free.talk.ui.activity.CardScanResultActivity;
import link.zhidou.free.talk.ui.activity.LoginActivity;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdlibrary.arrays.ArrayUtil;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

/**
 * 功能: 首页子 Fragment 共有的基类
 */
public abstract class BaseHomeFragment<T extends ViewBinding>
    extends BaseMvvmFragment<T>
    implements FeatureKeys {

    /**
     * Null until initListener first runs with a context; the null check there stops repeated calls
     * from registering a second receiver.
     */
    protected BaseHomeFragment<T>.TokenChannelChangeReceiver mTokenChannelChangeReceiver;
    
    /**
     * Starts false and is changed only through onSelectStateChanged.
     */
    protected boolean mIsSelected = false;

    /**
     * Unlike the activity version, Arrays.equals needs the same permissions in the same order and
     * count. A callback carrying Bluetooth plus notification permissions therefore does not match.
     * Nothing happens where isTranslatorChannelHuaweiOrHonor is true or when no user is logged in.
     */
    @Override
    public void afterPermissionGranted(String... permissions) {
        // Calls the FeatureKeys default method rather than a superclass method.
        FeatureKeys.super.afterPermissionGranted(permissions);
        if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
            Arrays.equals(permissions, BLUETOOTH_PERMISSIONS)) {
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                // Sets true directly, without the hasPermissions recheck the activity makes.
                MApp.getDeviceDelegate().setEnabled(true);
                MApp.getDeviceDelegate().foreground();
            }
        }
    }

    /**
     * Reports readiness without trying to connect. A logged-out user gets the login screen, a
     * disconnected card gets a toast, and only a logged-in user with a connected card gets true.
     */
    public boolean checkDeviceConnection() {
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            LoginActivity.startSelf(getContext());
            return false;
        }
        else if (!CardManager.getInstance().isCardConnected()) {
            ToastUtils.showTextRes(MApp.get(), R.string.common_device_use_after_connect);
            return false;
        }
        return true;
    }

    /**
     * Differs from BaseActivity.connect: there is no channel dialog, and a disconnected card kb
     * opens CardConnectActivity instead of the system Bluetooth settings. requireActivity throws
     * IllegalStateException if the fragment is not attached.
     */
    public void connect() {
        if (checkAndRequestPermissions(BLUETOOTH_PERMISSIONS)) {
            if (!MApp.getDeviceDelegate().isDeviceConnected("kb")) {
                CardConnectActivity.startSelf(requireActivity());
            }
            else if (!LoginManager.getInstance().isDeviceLoggedIn("kb")) {
                LoginManager.getInstance().startDeviceLogin("kb");
            }
        }
    }

    public boolean connectDevice() {
        // Same flow as BaseActivity.connectDevice, starting screens from getContext() and showing
        // a different message in the not-connected dialog.
        if (DataManager.from(MApp.get()).loginCache() == null) {
            LoginActivity.startSelf(getContext());
            return false;
        }
        if (!CardManager.getInstance().isCardConnected()) {
            SimpleMsgDialog simpleMsgDialog = new SimpleMsgDialog(getContext());
            simpleMsgDialog.setMessage(R.string.common_device_use_after_connect);
            simpleMsgDialog.setNegativeButton(R.string.common_cancel, (di, i) -> di.dismiss());
            simpleMsgDialog.setPositiveButton(R.string.common_confirm, (di, i) -> {
                di.dismiss();

                // Checked again when the button is tapped; if checkAndRequestPermissions returns
                // false, this tap ends here.
                if (!checkAndRequestPermissions(BLUETOOTH_PERMISSIONS)) return;

                MApp.getDeviceDelegate().connectDevice(null, true);

                // The screen is chosen by what CardManager reports right after connectDevice
                // returns.
                if (CardManager.getInstance().isCardConnected()) {
                    CardConnectActivity.startSelf(getContext());
                }
                else {
                    CardScanResultActivity.startSelf(getContext());
                }
            });
            simpleMsgDialog.show();
            return false;
        }
        return true;
    }

    /**
     * The context argument is ignored; the dialog is built on the host activity returned by
     * getActivity().
     */
    @Override
    public Dialog createRationaleDialog(Activity context, String title, String content, DialogInterface.OnClickListener yes, DialogInterface.OnClickListener no) {
        SimpleMsgDialog dialog = new SimpleMsgDialog(getActivity());
        SimpleMsgDialog result
            = dialog.setTitleStr(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, yes)
                .setNegativeButton(android.R.string.cancel, no)
                ;
        return result;
    }

    /**
     * Same grouping and order as BaseActivity.getRationaleMsg, reusing its
     * PERMISSIONS_FOR_VIDEO_CALL to pick the video-call text for record and camera.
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
                if (ArrayUtil.containsAll(permissions, BaseActivity.PERMISSIONS_FOR_VIDEO_CALL)) {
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
                if (ArrayUtil.containsAll(permissions, BaseActivity.PERMISSIONS_FOR_VIDEO_CALL)) {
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
                // Below API 33, the low_ variants of all three strings are used.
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
    public void initListener() {
        Context ctx = getContext();
        // Without a context, registration is skipped and the field stays null, so a later call
        // made once the fragment is attached still registers.
        if (null == ctx) return;
        if (null == mTokenChannelChangeReceiver) {
            mTokenChannelChangeReceiver = new TokenChannelChangeReceiver();
            ReceiverCompat.registerReceiver(
                ctx,
                mTokenChannelChangeReceiver,
                "link.zhidou.appdata.ACTION_DEVICE_DOG_TOKEN_CHANNEL_CHANGED"
            );
        }
    }

    /**
     * On an exact Bluetooth match, the delegate is disabled whether or not a user is logged in.
     * The activity instead ties the flag to a live permission check.
     */
    @Override
    public void onPermissionDenied(List<String> granted, String... permissions) {
        FeatureKeys.super.onPermissionDenied(granted, permissions);

        if (Arrays.equals(permissions, BLUETOOTH_PERMISSIONS)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

    @Override
    public void onRationaleRefused(String... permissions) {
        FeatureKeys.super.onRationaleRefused(permissions);

        // Refusing the rationale has the same effect as a denial.
        if (Arrays.equals(permissions, BLUETOOTH_PERMISSIONS)) {
            MApp.getDeviceDelegate().setEnabled(false);
        }
    }

    /**
     * Overrides must call super so mIsSelected stays current.
     */
    @CallSuper
    public void onSelectStateChanged(boolean isSelected) {
        mIsSelected = isSelected;
    }

    @Override
    public void release() {
        // Unregisters the receiver that initListener registered, using the context current at
        // release time.
        super.release();
        Context ctx = getContext();
        ReceiverCompat.unregisterReceiver(ctx, mTokenChannelChangeReceiver);
    }

    public void showDeviceNotConnectedDialog() {
        // Returns without a dialog when the fragment is detached or checkAndRequestPermissions
        // returns false.
        if (getActivity() == null ||
            !checkAndRequestPermissions(BLUETOOTH_PERMISSIONS)) return;
        // The message depends on card kb: connected picks the login-failure text, not connected
        // picks the connect-first text.
        boolean deviceConnected = MApp.getDeviceDelegate().isDeviceConnected("kb");
        SimpleMsgDialog simpleMsgDialog = new SimpleMsgDialog(getActivity());
        simpleMsgDialog.setMessage(
            deviceConnected ?
            R.string.common_device_login_failure
            : R.string.common_device_use_after_connect
        );
        simpleMsgDialog.setNegativeButton(R.string.common_cancel, (di, i) -> di.dismiss());
        simpleMsgDialog.setPositiveButton(R.string.common_device_connect, (di, i) -> {
            di.dismiss();
            connect();
        });
        simpleMsgDialog.show();
    }

    /**
     * 是否处于忙碌状态
     */
    public boolean isBusy() { return false; }

    /**
     * 国际化语言发生改变
     */
    public void onLocaleChanged() { }

    /**
     * 语音转文字完成
     */
    public void onStartConvertComplete(SttConvertUtils.RecordInfo record) { }

    /**
     * 语音转文字 error
     */
    public void onStartConvertError(SttConvertUtils.RecordInfo record, Throwable t) { }

    /**
     * 开始上传录音
     */
    public void onStartUpload(SttConvertUtils.RecordInfo record) { }

    /**
     * 通道发生改变
     */
    public void onTokenChannelChanged() { }

    /**
     * 上传录音进度
     */
    public void uploadProgress(SttConvertUtils.RecordInfo record, double progressRatio) { }

    /**
     * Non-static inner class, so onReceive reaches this fragment's onTokenChannelChanged; the
     * private constructor leaves creation to the enclosing fragment.
     */
    public class TokenChannelChangeReceiver extends BroadcastReceiver {
        private TokenChannelChangeReceiver() {}

        @Override public void onReceive(Context ctx, Intent intent) {
            // The intent's contents are not read; each delivery of the registered action triggers
            // the hook.
            onTokenChannelChanged();
        }
    }
}
