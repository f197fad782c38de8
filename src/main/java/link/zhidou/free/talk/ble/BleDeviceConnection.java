/*
 * Holds the BluetoothDevice passed at construction.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;

public class BleDeviceConnection {
    private BluetoothDevice mDevice;

    public BleDeviceConnection(BluetoothDevice mDevice, String sn) {
        this.mDevice = mDevice;
    }

}
