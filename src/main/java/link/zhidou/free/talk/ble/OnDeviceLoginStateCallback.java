/*
 * Listener for LoginManager's login progress: only success must be implemented, while start and
 * failure default to doing nothing.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

import link.zhidou.appdata.bean.DeviceLoginResp;

public interface OnDeviceLoginStateCallback {

	default void onDeviceLoginStart(String productCode, BluetoothDevice device) {
	}

	default void onDeviceLoginFailed(String productCode, BluetoothDevice device, Throwable throwable) {
	}

	void onDeviceLoginSuccess(String productCode, BluetoothDevice device, DeviceLoginResp loginResp);
}
