/*
 * Reacts to device login events for HomeSttConvertFragment: it shows a loading dialog and the
 * connect banner while logging in or after a failure, and on success it fetches the CONVERT
 * subscription into fragment.subscriptions. canStartRecording, saveRecordList and uploadRecords
 * all depend on that subscription being loaded.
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

public class LoginStateCallback implements OnDeviceLoginStateCallback {

    public final HomeSttConvertFragment fragment;

    public LoginStateCallback(HomeSttConvertFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDeviceLoginStart(String deviceType, BluetoothDevice device) {
        // The loading dialog needs an attached activity, but the binding is updated even without
        // one.
        if (fragment.getActivity() != null) {
            LoadingDialog.show(fragment.getActivity(), 0,
                    R.string.common_waiting_for_login, true, 5000L, 0.3f);
        }
        fragment.getSttBinding().clytConnectState.setVisibility(View.VISIBLE);
        fragment.getSttBinding().tvConnectInfo.setText(R.string.common_waiting_for_login);
        fragment.getSttBinding().tvConnect.setText(R.string.retry);
    }

    @Override
    public void onDeviceLoginFailed(String deviceType, BluetoothDevice device, Throwable e) {
        if (fragment.getActivity() != null) {
            LoadingDialog.dismiss(fragment.getActivity());
        }
        fragment.getSttBinding().clytConnectState.setVisibility(View.VISIBLE);
        fragment.getSttBinding().tvConnectInfo.setText(R.string.common_device_login_failure);
        fragment.getSttBinding().tvConnect.setText(R.string.retry);
    }

    @Override
    public void onDeviceLoginSuccess(String deviceType, BluetoothDevice device, DeviceLoginResp resp) {
        fragment.getSttBinding().clytConnectState.setVisibility(View.GONE);
        if (fragment.getActivity() != null) {
            LoadingDialog.show(fragment.getActivity(), 0,
                    R.string.common_waiting_for_login, true, 5000L, 0.3f);
        }
        // The request's Disposable is registered with the fragment so that the fragment's release
        // handling covers it; on error the subscription stays as it was, which leaves it null if
        // it was never loaded.
        fragment.addCallbackDisposable(
                DataManager
                        .from(MApp.get())
                        .subscriptions(resp, DataManager.SubscriptionType.CONVERT.category)
                        .subscribe(subscriptionsResp -> {
                            if (fragment.getActivity() != null) {
                                LoadingDialog.dismiss(fragment.getActivity());
                            }
                            fragment.subscriptions = subscriptionsResp;
                        }, error -> {
                            fragment.loge(error);
                            if (fragment.getActivity() != null) {
                                LoadingDialog.dismiss(fragment.getActivity());
                            }
                        })
        );
    }
}
