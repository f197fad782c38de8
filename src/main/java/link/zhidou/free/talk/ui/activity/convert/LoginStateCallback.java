/*
 * Updates a BaseSttConvertActivity's status views as device login starts, fails or succeeds. On
 * failure and success it also calls the activity's matching hook. On success it loads the convert
 * subscription into activity.subscriptionsResp. Every view comes from the activity's nullable
 * getters and is skipped when absent.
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
import link.zhidou.zdwidget.loading.LoadingDialog;

public class LoginStateCallback implements OnDeviceLoginStateCallback {

    public final BaseSttConvertActivity activity;

    public LoginStateCallback(BaseSttConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDeviceLoginFailed(String deviceId, BluetoothDevice device, Throwable e) {
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.GONE);
        }
        if (activity.getStatusLayout() != null) {
            activity.getStatusLayout().setVisibility(View.VISIBLE);
        }
        if (activity.getStatusText() != null) {
            activity.getStatusText().setText(R.string.common_device_login_failure);
        }
        if (activity.getActionButton() != null) {
            activity.getActionButton().setText(R.string.retry);
        }

        if (activity.getActionButton() != null) {
            activity.getActionButton().setOnClickListener(v -> LoginManager.getInstance().startDeviceLogin("kb"));
        }

        activity.onDeviceLoginFailedHook(deviceId, device, e);

    }

    @Override
    public void onDeviceLoginStart(String deviceId, BluetoothDevice device) {
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.VISIBLE);
        }
        if (activity.getStatusLayout() != null) {
            activity.getStatusLayout().setVisibility(View.VISIBLE);
        }
        if (activity.getStatusText() != null) {
            activity.getStatusText().setText(R.string.common_waiting_for_login);
        }
        if (activity.getActionButton() != null) {
            activity.getActionButton().setText(R.string.retry);
        }

        if (activity.getActionButton() != null) {
            activity.getActionButton().setOnClickListener(v ->
                    LoginManager.getInstance().startDeviceLogin("kb"));
        }
    }

    @Override
    public void onDeviceLoginSuccess(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.GONE);
        }
        if (activity.getStatusLayout() != null) {
            activity.getStatusLayout().setVisibility(View.GONE);
        }

        LoadingDialog.show(activity, 0, R.string.common_waiting_for_login,
                true, 5000L, 0.3f);

        // The request is tracked by the activity's disposables. On success the result replaces
        // activity.subscriptionsResp; on error it is only logged.
        BaseSttConvertActivity.addSubscriptionDisposable(activity, DataManager.from(MApp.get()).subscriptions(
                loginResp, DataManager.SubscriptionType.CONVERT.category)
                .subscribe(subs -> {
                    LoadingDialog.dismiss(activity);
                    activity.subscriptionsResp = subs;
                },
                error -> {
                    activity.loge(error);
                    LoadingDialog.dismiss(activity);
                }));

        // The hook runs right after the request is started, not after it completes, so
        // subscriptionsResp may still hold the earlier value.
        activity.onDeviceLoginSucceededHook(deviceId, device, loginResp);
    }
}
