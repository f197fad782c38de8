/*
 * Calls BleClient's GATT callbacks directly in their older two- and three-argument forms, where
 * the value is read off the characteristic. It checks that each value reaches the event callback
 * in call order. It then checks that release closes the GATT the constructor opened, even though
 * it never connected.
 */
package link.zhidou.zdlibrary.blt.le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BleClientTest {

    @Test
    public void valuesOfOlderPlatformsReachTheCallbackAndReleaseClosesTheUnconnectedGatt() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before construction, because the constructor already opens a GATT on the device.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:01");
        List<byte[]> got = new ArrayList<>();
        BleClient client = new BleClient(app, device, new BleClient.BleClientEventCallback() {
            @Override
            public void onCharacteristicChanged(BluetoothDevice d, UUID characteristicUuid, byte[] value) {
                got.add(value);
            }

            @Override
            public void onCharacteristicRead(BluetoothDevice d, UUID characteristicUuid, byte[] value) {
                got.add(value);
            }
        });
        // The GATT that the constructor opened, taken from the shadow device.
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // what Android 12 and older call: the value is on the characteristic
        characteristic.setValue(new byte[]{1});
        client.onCharacteristicChanged(gatt, characteristic);
        // The value changes between the two calls, so each callback must carry the value set just
        // before it.
        characteristic.setValue(new byte[]{2});
        client.onCharacteristicRead(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        assertArrayEquals(new byte[][]{{1}, {2}}, got.toArray(new byte[0][]));

        client.release();
        // True only if release closed the GATT that never connected.
        assertTrue(shadowOf(gatt).isClosed());
    }
}
