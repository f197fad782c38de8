/*
 * Methods a Bluetooth device control service exposes to its clients: paired register and
 * unregister calls for device-state and translation callbacks, an enable switch, connecting and
 * disconnecting a device, and writing a byte command addressed by a service UUID and a
 * characteristic UUID. It also declares queries for the connected device, overall or by type, plus
 * an OTA update from a file with progress callbacks, a version request and a foreground call.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

import java.io.File;
import java.util.UUID;

import link.zhidou.translate.engine.Translator;

public interface IDeviceCtrlServiceBinder {

    /**
     * Each register call has a matching unregister taking the same callback object.
     */
    void registerDeviceStateCallback(OnDeviceStateCallback callback);
    void unRegisterDeviceStateCallback(OnDeviceStateCallback callback);

    void registerDeviceTransCallback(Translator.OnTranslateCallback callback);
    void unRegisterDeviceTransCallback(Translator.OnTranslateCallback callback);

    /**
     * 设置是否启用
     * @param enabled
     */
    void setEnabled(boolean enabled);
    void sendCommand(UUID serviceUUID, UUID characterUUID, byte[] command);
    void connectDevice(BluetoothDevice device, boolean directConnect);
    void disConnectDevice(BluetoothDevice device);

    /**
     * 判断指定类型的设备是否已经连接
     *
     * @param deviceType 设备类型
     */
    boolean isDeviceConnected(String deviceType);

    /**
     * 获取当前已经连接的设备.
     * @return 当前已连接的设备, 为null时表示无设备已连接
     */
    BluetoothDevice getConnectedDevice();

    /**
     * 获取指定的已经连接的设备
     * @param dt 设备类型
     */
    BluetoothDevice getConnectedDeviceByType(String dt);

    /**
     * 进行设备OTA升级
     */
    void startOta(File otaBin, OnDeviceOtaCallback onDeviceOtaCallback);

    void getDeviceVersion();

    void foreground();
}
