package link.zhidou.zdlibrary.blt;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.lang.reflect.Method;

public class BluetoothDeviceUtil {

    /**
     * The device's address; with withName true, "name(address)" when the name can be read.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceAddress(BluetoothDevice device, boolean... withName) {
        if (device == null) return "null";
        String address = device.getAddress();
        if (withName != null && withName.length > 0 && withName[0]) {
            try {
                String name = device.getName();
                if (name != null) return name + "(" + address + ")";
            } catch (SecurityException ignored) {
                // no BLUETOOTH_CONNECT: address only
            }
        }
        return address;
    }

    /**
     * Removes the pairing with the device at that address, if paired.
     */
    @SuppressLint("MissingPermission")
    public static void removeBond(Context context, String address) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) return;
        try {
            BluetoothDevice device = adapter.getRemoteDevice(address);
            if (device.getBondState() == BluetoothDevice.BOND_NONE) return;
            Method removeBond = device.getClass().getMethod("removeBond");
            removeBond.invoke(device);
        } catch (Exception ignored) {
            // not paired, or the platform refused
        }
    }
}
