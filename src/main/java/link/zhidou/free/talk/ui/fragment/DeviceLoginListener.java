/*
 * Shows device login progress in the translate fragment's connection banner and loading dialog,
 * and on success fetches the subscription that gates recording. Start and failure show the banner
 * with a retry label. Success hides the banner and keeps a loading dialog up while the
 * subscription request runs. The request is registered with the fragment's disposables, and its
 * result is handed to the fragment through onSubscription.
 */
package link.zhidou.free.talk.ui.fragment;

import android.bluetooth.BluetoothDevice;
import android.view.View;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.zdwidget.loading.LoadingDialog;

public class DeviceLoginListener implements OnDeviceLoginStateCallback {

    private final HomeFreeTranslateFragment fragment;

    /**
     * The fragment must outlive this listener's registration, because every callback reaches its
     * binding and activity.
     */
    public DeviceLoginListener(HomeFreeTranslateFragment f) {
        fragment = f;
    }

    @Override
    public void onDeviceLoginStart(String key, BluetoothDevice device) {
        // getActivity() is null once the fragment is detached, so the dialog is skipped then, but
        // the banner views are still updated.
        if (fragment.getActivity() != null) LoadingDialog.show(fragment.getActivity(), 0, R.string.common_waiting_for_login, true, 5000, 0.3F);

        fragment.binding().clytConnectState.setVisibility(View.VISIBLE);
        fragment.binding().tvConnectInfo.setText(R.string.common_waiting_for_login);
        fragment.binding().tvConnect.setText(R.string.retry);
    }

    @Override
    public void onDeviceLoginSuccess(String key, BluetoothDevice device, DeviceLoginResp bean) {
        fragment.binding().clytConnectState.setVisibility(View.GONE);
        if (fragment.getActivity() != null) LoadingDialog.show(fragment.getActivity(), 0, R.string.common_waiting_for_login, true, 5000, 0.3F);

        // The subscription category is always SYNC. Both outcomes dismiss the loading dialog. On
        // error the fragment's subscription is left as it was, so it stays null after a first
        // failed login and canStartRecording keeps refusing.
        fragment.trackDisposable(DataManager.from(MApp.get())
                .subscriptions(bean, DataManager.SubscriptionType.SYNC.category)
                .subscribe(response -> {
                    if (fragment.getActivity() != null) LoadingDialog.dismiss(fragment.getActivity());
                    fragment.onSubscription(response);
                }, error -> {
                    fragment.loge(error);
                    if (fragment.getActivity() != null) LoadingDialog.dismiss(fragment.getActivity());
                })
        );
    }

    @Override
    public void onDeviceLoginFailed(String key, BluetoothDevice device, Throwable e) {
        // The dialog may have been shown by onDeviceLoginStart, so it is dismissed before the
        // failure banner replaces the waiting text.
        if (fragment.getActivity() != null) LoadingDialog.dismiss(fragment.getActivity());

        fragment.binding().clytConnectState.setVisibility(View.VISIBLE);
        fragment.binding().tvConnectInfo.setText(R.string.common_device_login_failure);
        fragment.binding().tvConnect.setText(R.string.retry);
    }
}
