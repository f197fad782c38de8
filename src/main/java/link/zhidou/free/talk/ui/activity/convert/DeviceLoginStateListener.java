/*
 * Reflects device login events on a NewSttConvertActivity screen. Start shows a waiting dialog and
 * the connection strip. Failure swaps the strip to a failure message with a retry button. Success
 * hides the strip and fetches the convert subscriptions for the device. Each callback reaches the
 * activity's view binding through its static getters and casts it to ActivityNewSttConvertBinding.
 * The subscription request is registered through addConvertDisposable, which ties its lifetime to
 * the activity's disposables.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.databinding.ActivityNewSttConvertBinding;
import link.zhidou.zdwidget.loading.LoadingDialog;

/**
 * OnDeviceLoginStateCallback implementation for handling device login state events.
 */
public class DeviceLoginStateListener implements OnDeviceLoginStateCallback {
    private final NewSttConvertActivity activity;

    public DeviceLoginStateListener(NewSttConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceLoginFailed(String destroyInst, BluetoothDevice device, Throwable throwable) {
        // The failure path first closes the dialog opened by onDeviceLoginStart or
        // onDeviceLoginSuccess. Its retry button restarts login through LoginManager with the same
        // "kb" argument that onDeviceLoginStart wires up.
        LoadingDialog.dismiss(activity);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getFailedStateBinding(activity)).clytConnectState.setVisibility(View.VISIBLE);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getFailedInfoBinding(activity)).tvConnectInfo.setText(R.string.common_device_login_failure);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getFailedRetryTextBinding(activity)).tvConnect.setText(R.string.retry);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getFailedRetryClickBinding(activity)).tvConnect.setOnClickListener(v -> LoginManager.getInstance().startDeviceLogin("kb"));

    }

    @Override
    public void onDeviceLoginStart(String destroyInst, BluetoothDevice device) {
        // While login is pending, the strip already carries a retry button, so the user can
        // restart login without waiting for the dialog.
        LoadingDialog.show(activity, 0, R.string.common_waiting_for_login, true, 5000, 0.3f);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getStartStateBinding(activity)).clytConnectState.setVisibility(View.VISIBLE);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getStartInfoBinding(activity)).tvConnectInfo.setText(R.string.common_waiting_for_login);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getStartRetryTextBinding(activity)).tvConnect.setText(R.string.retry);
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getStartRetryClickBinding(activity)).tvConnect.setOnClickListener(v -> LoginManager.getInstance().startDeviceLogin("kb"));

    }

    @Override
    public void onDeviceLoginSuccess(String destroyInst, BluetoothDevice device, DeviceLoginResp resp) {
        ((ActivityNewSttConvertBinding) NewSttConvertActivity.getSuccessStateBinding(activity)).clytConnectState.setVisibility(View.GONE);
        // The loading dialog stays up until the subscription query finishes; both its success and
        // error branches dismiss it.
        LoadingDialog.show(activity, 0, R.string.common_waiting_for_login, true, 5000, 0.3f);
        NewSttConvertActivity.addConvertDisposable(activity, DataManager
            .from(MApp.get())
            .subscriptions(resp, DataManager.SubscriptionType.CONVERT.category)
            .subscribe(resp1 -> {
                LoadingDialog.dismiss(activity);
                NewSttConvertActivity.handleSubscriptions(activity, resp1);
            }, e -> {
                // Errors are only logged, so the user sees no message and the strip stays hidden.
                activity.loge(e);
                LoadingDialog.dismiss(activity);
            }));
        // Stores the device's Bluetooth address as the device id, but only when the activity
        // already holds a device info object; none is created here.
        if (null != NewSttConvertActivity.getDeviceInfo(activity)) {
            NewSttConvertActivity.getDeviceInfo(activity).deviceId = device.getAddress();
        }
    }
}
