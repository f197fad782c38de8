/*
 * Listener for Bluetooth device events: scans, connection changes, devices not found, key presses,
 * battery, messages, failed commands and connect timeouts. Most carry the product code of the
 * device. Only connected, disconnected and not-found must be implemented; the other methods
 * default to doing nothing, and the boolean ones return false.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

public interface OnDeviceStateCallback {

	default boolean onScanResult(BluetoothDevice device) {
		return false;
	}

	/**
	 * 当连接成功后
	 *
	 * @param device 返回连接的设备
	 */
	void onDeviceConnected(String productCode, BluetoothDevice device);

	/**
	 * 当连接断开后, 你将不能对指定设备进程配置,设置操作
	 *
	 * @param device 返回当前断开的设备
	 */
	void onDeviceDisConnected(String productCode, BluetoothDevice device);

	default void onScanStart() {
	}

	default void onScanStop() {
	}

	/**
	 * 当设备未被发现是回调
	 *
	 * @param cause 返回的原因
	 */
	void onDeviceNotFound(String productCode, Cause cause);

	/**
	 * 当连接指定设备按键发送的命令
	 *
	 * @param keyCode 按键的code
	 * @return 返回true代表拦截按键事件 false 代表继续分发按键事件
	 */
	default boolean onDeviceKeyDown(String productCode, int keyCode) {
		return false;
	}

	default boolean onDeviceKeyUp(String productCode, int keyCode) {
		return false;
	}

	default void onConnectDevice(BluetoothDevice device) {
	}

	/**
	 * Gives the target service and characteristic UUIDs and the bytes of the command that could
	 * not be sent.
	 */
	default void onSendCmdFailed(String productCode, BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] data) {
	}

	default void onDeviceBatteryChanged(String productCode, int battery) {
	}

	/**
	 * Passes both the originating bytes and the bytes read, along with the service and
	 * characteristic they belong to.
	 */
	default void onDeviceMessage(String productCode, BluetoothDevice device, UUID serviceUUID, UUID characteristicUUID, byte[] originData, byte[] readData) {
	}

	default void onConnectTimeout(BluetoothDevice device) {
	}
}
