/*
 * Wraps one Android BLE GATT connection to a single device. The constructor checks the connect
 * permission on Android 12+ and starts an auto-connecting connectGatt, with this object as the
 * callback. Platform callbacks are logged and forwarded to an optional BleClientEventCallback,
 * together with the device and the characteristic UUID. A connected report stores the gatt in
 * mGatt and starts service discovery; a successful discovery then turns on notifications for each
 * configured NotifiableItem. readCharacteristic and writeCharacteristic only act while mGatt is
 * set, and release closes the gatt handles.
 */
package link.zhidou.zdlibrary.blt.le;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.UUID;

import link.zhidou.zdlibrary.blt.BluetoothDeviceUtil;
import link.zhidou.zdlibrary.blt.BluetoothStateReceiver;
import link.zhidou.zdlibrary.log.IDefaultLogTool;

import androidx.core.content.ContextCompat;

public class BleClient extends BluetoothGattCallback implements BluetoothStateReceiver.OnBluetoothStateListener,
        IDefaultLogTool {

    private final BluetoothDevice mDevice;
    private final Context mCxt;
    /**
     * Set on a STATE_CONNECTED report and cleared on STATE_DISCONNECTED or release. It is volatile
     * because the GATT callbacks write it and the public methods read it, possibly from other
     * threads.
     */
    private volatile BluetoothGatt mGatt;
    /**
     * May be null; every forward checks it first, so events are then only logged.
     */
    private final BleClientEventCallback mCallback;
    /**
     * Notification targets in the order they will be enabled; an empty array when the caller
     * passes none.
     */
    private final NotifiableItem[] mNotifiableItems;
    /**
     * The client that connectGatt returned; release closes it, connected or not.
     */
    private final BluetoothGatt mClientGatt;

    public BleClient(Context cxt,
                      @NonNull BluetoothDevice device,
                      BleClientEventCallback callback,
                      NotifiableItem... items) {

        // BLUETOOTH_CONNECT is a runtime permission only from Android 12 (S), so a missing grant
        // fails here with SecurityException before any connect is attempted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(cxt, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED) {
                throw new SecurityException("Require permission BLUETOOTH_CONNECT");
            }
        }

        mDevice = device;
        mCallback = callback;
        mNotifiableItems = items;
        // The application context keeps the long-lived GATT client from holding a shorter-lived
        // context such as an Activity.
        mCxt = cxt.getApplicationContext();
        log("connect: " + device.getAddress());
        // autoConnect is true, so the platform connects when the device becomes available instead
        // of failing at once; progress arrives in onConnectionStateChange.
        mClientGatt = mDevice.connectGatt(mCxt, true, this);
    }

    @Override
    public String getLogTag() {
        return "BleClient";
    }

    /**
     * Turns a connection state into a readable name for the logs only; an unknown value prints as
     * its number, e.g. 5 becomes "5".
     */
    private String gattSate2String(int state) {

        String ret;

        switch (state) {
            case BluetoothGatt.STATE_DISCONNECTED:
                ret = "STATE_DISCONNECTED";
                break;
            case BluetoothGatt.STATE_CONNECTING:
                ret = "STATE_CONNECTING";
                break;
            case BluetoothGatt.STATE_CONNECTED:
                ret = "STATE_CONNECTED";
                break;
            case BluetoothGatt.STATE_DISCONNECTING:
                ret = "STATE_DISCONNECTING";
                break;
            default:
                ret = String.valueOf(state);
                break;
        }
        return ret;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Called directly by the platform on Android 13+, where the value comes as a parameter; the
     * older overload below funnels into this one.
     */
    @Override
    public void onCharacteristicChanged(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value) {
        log("onCharacteristicChanged: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true) + ", uuid: " + characteristic.getUuid());
        if (mCallback != null) {
            mCallback.onCharacteristicChanged(mDevice, characteristic.getUuid(), value);
        }
    }

    /**
     * Before Android 13 the platform calls this overload, and the value is on the characteristic.
     */
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
    }

    @Override
    public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
        log("onCharacteristicRead: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true)
                + ", status: " + status);
        if (mCallback != null) {
            mCallback.onCharacteristicRead(mDevice, characteristic.getUuid(), value);
        }
    }

    /**
     * Before Android 13 the platform calls this overload, and the value is on the characteristic.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        onCharacteristicRead(gatt, characteristic, characteristic.getValue(), status);
    }

    /**
     * The reported value is whatever is on the characteristic now, and success is true only when
     * status equals GATT_SUCCESS.
     */
    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        log("onCharacteristicWrite: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true)
                + ", status: " + status);
        if (mCallback != null) {
            mCallback.onCharacteristicWrite(mDevice, characteristic.getUuid(),
                    characteristic.getValue(), status == BluetoothGatt.GATT_SUCCESS);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

        log("onConnectionStateChange: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true)
                + ", state: " + gattSate2String(newState));

        // Only the connected and disconnected states change mGatt; connecting and disconnecting
        // leave it as is, while the callback still receives every newState.
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            mGatt = gatt;
            // The outcome arrives later in onServicesDiscovered, which is where notifications get
            // enabled.
            mGatt.discoverServices();
        } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
            mGatt = null;
        }

        if (mCallback != null) {
            mCallback.onConnectionStateChanged(mDevice, newState);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        log("onServicesDiscovered: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, new boolean[]{true})
                + ", status: " + status);

        // On a failed discovery nothing is forwarded and no notification is enabled.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (mCallback != null) {
                mCallback.onServiceDiscovered(mDevice);
            }

            // Items are handled in order. A missing service, characteristic or descriptor returns
            // from the whole method, so later items are skipped: with items A and B, if A's
            // service is absent, B is never enabled.
            for (NotifiableItem item : mNotifiableItems) {

                BluetoothGattService service = gatt.getService(item.uuidService);
                if (service == null) {
                    log("tryEnableNotify service not found: " + item.uuidService);
                    return;
                }


                BluetoothGattCharacteristic characteristic = service.getCharacteristic(item.uuidCharacteristic);
                if (characteristic == null) {
                    log("tryEnableNotify characteristic not found: " + item.uuidCharacteristic);
                    return;
                }

                // This only registers locally for notification callbacks; the remote side is told
                // separately through the descriptor write below.
                boolean ret = gatt.setCharacteristicNotification(characteristic, true);
                log("tryEnableNotify setCharacteristicNotification ret: " + ret);

                // onNotifyEnabled fires after the local registration succeeds and before the
                // descriptor write is attempted, so it does not mean the remote side has accepted
                // it.
                if (ret && mCallback != null) {
                    mCallback.onNotifyEnabled(mDevice, item);
                }

                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(item.uuidDescriptor);
                if (descriptor == null) {
                    log("tryEnableNotify descriptor not found: " + item.uuidDescriptor);
                    return;
                }

                // Writing ENABLE_NOTIFICATION_VALUE into the item's descriptor asks the remote
                // device to start sending notifications for this characteristic.
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                ret = gatt.writeDescriptor(descriptor);
                log("tryEnableNotify writeDescriptor ret: " + ret);
            }

        }
    }

    /**
     * Returns true only when a read request was queued; the value arrives later through
     * onCharacteristicRead. Returns false when not connected or when the service or characteristic
     * is absent.
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean readCharacteristic(UUID serviceUuid, UUID characteristicUuid) {

        if (mGatt == null) return false;

        BluetoothGattService service = mGatt.getService(serviceUuid);
        if (service == null) {
            log("readCharacteristic service not found: " + serviceUuid);
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            log("readCharacteristic characteristic not found: " + characteristicUuid);
            return false;
        }

        return mGatt.readCharacteristic(characteristic);
    }

    /**
     * Closes the client from connectGatt even if no connection was ever reported, then the
     * connected handle; afterwards isConnected returns false.
     */
    @SuppressLint("MissingPermission")
    public synchronized void release() {
        log("release: " + BluetoothDeviceUtil.getDeviceAddress(mDevice, true));
        if (mClientGatt != null) {
            mClientGatt.close();
        }

        if (mGatt != null) {
            mGatt.close();
            mGatt = null;
        }
    }

    /**
     * Puts the value on the characteristic and queues the write; a true return only means the
     * request was accepted, and the outcome arrives in onCharacteristicWrite with its success
     * flag.
     */
    @SuppressLint("MissingPermission")
    public synchronized boolean writeCharacteristic(UUID serviceUuid, UUID characteristicUuid, byte[] value) {

        boolean ret;

        if (mGatt == null) return false;

        BluetoothGattService service = mGatt.getService(serviceUuid);
        if (service == null) {
            log("writeCharacteristic service not found: " + serviceUuid);
            return false;
        }

        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
        if (characteristic == null) {
            log("writeCharacteristic characteristic not found: " + characteristicUuid);
            return false;
        }

        characteristic.setValue(value);
        ret = mGatt.writeCharacteristic(characteristic);
        return ret;
    }

    /**
     * True from a STATE_CONNECTED report until a disconnect report or release; it does not mean
     * service discovery has finished.
     */
    public synchronized boolean isConnected() {
        return mGatt != null;
    }

    /**
     * Names the service, the characteristic inside it and that characteristic's descriptor that
     * onServicesDiscovered writes to turn notifications on.
     */
    public static class NotifiableItem {
        public final UUID uuidService;

        public final UUID uuidCharacteristic;

        public final UUID uuidDescriptor;

        public NotifiableItem(UUID uuidService, UUID uuidCharacteristic, UUID uuidDescriptor) {
            this.uuidService = uuidService;
            this.uuidCharacteristic = uuidCharacteristic;
            this.uuidDescriptor = uuidDescriptor;
        }
    }

    /**
     * Every method has an empty default, so implementers override only the events they need.
     */
    public interface BleClientEventCallback {

        default void onConnectionStateChanged(BluetoothDevice device, int newState) {

        }

        default void onServiceDiscovered(BluetoothDevice device) {

        }

        default void onCharacteristicChanged(BluetoothDevice device, UUID characteristicUuid, byte[] value) {

        }

        default void onCharacteristicWrite(BluetoothDevice device, UUID characteristicUuid, byte[] value, boolean success) {

        }

        /**
         * The value comes either from the Android 13+ parameter or from the characteristic on
         * older versions.
         */
        default void onCharacteristicRead(BluetoothDevice device, UUID characteristicUuid, byte[] value) {

        }

        default void onNotifyEnabled(BluetoothDevice device, NotifiableItem item) {

        }
    }
}
