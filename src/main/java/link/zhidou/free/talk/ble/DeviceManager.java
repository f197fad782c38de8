/*
 * Finds, bonds and connects one BLE remote-control device over GATT, then relays its
 * notifications, key presses and connection changes to a DeviceCtrlService binder. Discovery comes
 * from three sources: bonded devices, a filtered LE scan that runs in five-second windows, and
 * classic discovery ACTION_FOUND broadcasts. All three feed connectDevice or the
 * MSG_CONNECT_KB_GATT message. Scanning, connecting, timeouts and paced command writes run as
 * messages on a single HandlerThread, and the broadcast receiver and the GATT and scan callbacks
 * post work there. The device, its GATT handle and the service-found flag together define a real
 * connection, and close() is the one place that resets all three and empties the command queues.
 */
package link.zhidou.free.talk.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import link.zhidou.app.base.BaseApp;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.process.ProcessUtil;
import link.zhidou.zdlibrary.string.StringUtil;

import androidx.core.content.ContextCompat;

/**
 * The log and loge calls are not declared in this class, so they come from IBltDeviceMgrLogTool,
 * and getLogTag at the end supplies their tag.
 */
public class DeviceManager implements IBltDeviceMgrLogTool {

    private static final boolean DEBUG = false;

    /**
     * Constant switch checked by setTransDone; while it is true, the clipboard copy and the paste
     * command are sent.
     */
    private static final boolean hasCrossAppFunction = true;

    // 遥控器BLE的名称必须包含的内容（比较时忽略大小写）
    private static final String[] KB_DEVICE_NAMES = {"DOU VOICE"};

    /**
     * The device kinds are single distinct bits (1, 2, 4), so they can be combined into a mask,
     * e.g. TWS | KB == 5.
     */
    public static final int TWS = 1;
    public static final int BS = 1 << 1;
    public static final int KB = 1 << 2;


    /**
     * Type string used where an event concerns every device kind, such as Bluetooth being off or a
     * missing permission; the single kinds are matched case-insensitively by the getters below.
     */
    public final static String TYPE_ALL = "tws-bs-kb";
    public final static String TYPE_TWS = "tws";
    public final static String TYPE_BS = "bs";
    public final static String TYPE_KB = "kb";

    /**
     * Label given to the ClipData that setTransDone puts on the clipboard.
     */
    public static final String CLIP_NAME = "FreeTalkTranslation";

    /**
     * Used only as one of the LE scan filters, so advertisers of this service are reported.
     */
    public static final UUID KB_UUID_HID_SERVICE = UUID.fromString("00001812-0000-1000-8000-00805F9B34FB");

    /**
     * Vendor service of the remote; its AB02 and AB04 characteristics get notifications enabled on
     * connect, and AB01 is the write target used by setTransDone.
     */
    public static final UUID KB_UUID_SERVICE = UUID.fromString("0000AB00-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_NOTIFY = UUID.fromString("0000AB02-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_WRITE = UUID.fromString("0000AB01-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_VOICE_NOTIFY = UUID.fromString("0000AB04-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_VOICE_RESPONSE_WRITE = UUID.fromString("0000AB03-0000-1000-8000-00805F9B34FB");

    /**
     * Configuration descriptor written with ENABLE_NOTIFICATION_VALUE so that the device starts
     * sending notifications for a characteristic.
     */
    public static final UUID KB_UUID_DESCRIPTOR = UUID.fromString("00002902-0000-1000-8000-00805F9B34FB");

    public static final UUID KB_UUID_CHARACTERISTIC_BATTERY_LEVEL = UUID.fromString("00002A19-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_BATTERY_STATE = UUID.fromString("00002A1A-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_HARDWARE_VERSION = UUID.fromString("00002A27-0000-1000-8000-00805F9B34FB");
    public static final UUID KB_UUID_CHARACTERISTIC_SOFTWARE_VERSION = UUID.fromString("00002A28-0000-1000-8000-00805F9B34FB");

    private Context mCxt;
    private ClipboardManager mClipboardManager;
    /**
     * Receives every outward event; release() sets it to null, which is why nearly every notify
     * call checks it first.
     */
    private DeviceCtrlService.DeviceCtrlServiceBinder mBinder;
    private BluetoothAdapter mBltAdapter;
    /**
     * Looper thread on which WorkCallback runs each MSG_* message one at a time, so searches,
     * connects and timeouts never overlap with one another.
     */
    private HandlerThread mWorkThread;
    private Handler mWorkHandler;
    private MBltStateReceiver mBltStateReceiver;

    /**
     * Message codes for the work handler; each is handled in WorkCallback, and a new one must be
     * given a case there.
     */
    private static final int MSG_SEARCH_BLE_DEVICE = 1;
    /**
     * 尝试连接KbGatt
     */
    private static final int MSG_CONNECT_KB_GATT = 5;
    /**
     * 连接KbGatt超时
     */
    private static final int MSG_CONNECT_GATT_KB_TIMEOUT = 6;
    /**
     * 蓝牙扫描超时
     */
    private static final int MSG_SEARCH_BLE_DEVICE_TIMEOUT = 200;
    /**
     * Drives dequeueAndSendOneCommand, which re-posts it while queued commands remain.
     */
    private static final int MSG_SEND_CMD = 100;
    /**
     * Carries a UUID in msg.obj for readCharacteristic.
     */
    private static final int MSG_READ_CHARACTERISTIC = 120;


    /**
     * Pause in ms before a new search after a scan window, a timeout or a failed connect.
     */
    private static final int SEARCH_INTERVAL = 2000;
    /**
     * Length in ms of one LE scan window before MSG_SEARCH_BLE_DEVICE_TIMEOUT stops it.
     */
    private static final int SEARCH_TIMEOUT_INTERVAL = 5000;
    private static final int HEART_BEAT_INTERVAL = 180000;

    public static final int BIT_MASK = 0xff;
    /**
     * Minimum gap in ms between two queued characteristic writes, unless onCharacteristicWrite
     * clears prevSendTime first.
     */
    public static final long SEND_INTERVAL = 200;

    /**
     * Set true only after onServicesDiscovered finds the vendor service; it is the last of the
     * three conditions in isKbRealConnected.
     */
    private boolean mIsKbGattServiceFounded = false;

    /**
     * Target remote for the next or current GATT connection; close() sets it back to null.
     */
    private BluetoothDevice mKbDevice;
    private BluetoothGatt mKbBltGatt;

    /**
     * Atomic flag so that a scan is started and stopped once per cycle, and scan callbacks ignore
     * results that arrive once it is false.
     */
    private final AtomicBoolean mIsSearching = new AtomicBoolean(false);

    /**
     * Unbonded device for which createBond was called; when a bond broadcast reports BOND_BONDED
     * for its address, connectDevice runs for it.
     */
    private BluetoothDevice connectIfBounded = null;

    /**
     * Outside the host process this returns right after logging, so no field is set there; in the
     * host process it registers the receiver, starts the work thread, and either queues the first
     * search or reports BLUETOOTH_DISABLED.
     */
    public DeviceManager(Context context, DeviceCtrlService.DeviceCtrlServiceBinder binder) {
        log("onCreate");
        if (!ProcessUtil.isHostProcess(context)) {
            return;
        }
        // The application context is kept because it outlives the context that is passed in.
        mCxt = context.getApplicationContext();
        mBinder = binder;
        mBltAdapter = BluetoothAdapter.getDefaultAdapter();

        // receiver事件注册
        mBltStateReceiver = new MBltStateReceiver();
        // These broadcasts cover adapter power, ACL links, bonding, profile connections and
        // classic discovery results, all handled by MBltStateReceiver.
        ReceiverCompat.registerReceiver(mCxt, mBltStateReceiver,
                BluetoothAdapter.ACTION_STATE_CHANGED,
                BluetoothDevice.ACTION_ACL_CONNECTED,
                BluetoothDevice.ACTION_ACL_DISCONNECTED,
                BluetoothDevice.ACTION_BOND_STATE_CHANGED,
                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED,
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED,
                BluetoothDevice.ACTION_FOUND);

        mWorkThread = new HandlerThread("BltDeviceMgrWorkThread");
        mWorkThread.start();
        // Messages sent to this handler are dispatched to WorkCallback.handleMessage on
        // mWorkThread.
        mWorkHandler = new Handler(mWorkThread.getLooper(), new WorkCallback());

        if (mBltAdapter.isEnabled()) {
            mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
        } else {
            log("Bluetooth is not enabled!");
            mBinder.notifyDeviceNotFound(TYPE_ALL, Cause.BLUETOOTH_DISABLED);
        }
    }

    /**
     * Runs every queued step of the search, connect and send state machine on the work thread.
     */
    public class WorkCallback implements Handler.Callback {

        private WorkCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            // Drops any other pending message of the same code, including delayed ones, so a burst
            // of posts such as several MSG_SEARCH_BLE_DEVICE collapses into a single run.
            mWorkHandler.removeMessages(msg.what);
            switch (msg.what) {
                case MSG_SEARCH_BLE_DEVICE: {
                    // isBluetoothDisabled also reports BLUETOOTH_DISABLED to the binder, so a
                    // search while the adapter is off gives feedback instead of a scan.
                    if (!isBluetoothDisabled() && !isKbRealConnected()) {
                        startScanBleDevice();
                    }
                    break;
                }
                case MSG_CONNECT_KB_GATT: {
                    log("handleMessage MSG_CONNECT_KB_GATT");
                    if (isBluetoothDisabled()) {
                        break;
                    }
                    // No target is set, for example after close() cleared it, so there is nothing
                    // to connect.
                    if (mKbDevice == null) {
                        break;
                    }
                    connectKbGatt();
                    break;
                }
                // Posted 10 s after a GATT connect attempt and removed by onServicesDiscovered, so
                // reaching this means setup never finished. The binder is told before close(),
                // because close() sets mKbDevice to null.
                case MSG_CONNECT_GATT_KB_TIMEOUT: {
                    log("handleMessage MSG_CONNECT_GATT_KB_TIMEOUT");
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);

                    if (null != mBinder && null != mKbDevice) {
                        mBinder.notifyConnectDeviceTimeout(mKbDevice);
                    }
                    close();
                    break;
                }
                // The five-second scan ended without a connection; scanning resumes after
                // SEARCH_INTERVAL, giving cycles of roughly 5 s on and 2 s off.
                case MSG_SEARCH_BLE_DEVICE_TIMEOUT: {
                    log("handleMessage MSG_SEARCH_BLE_DEVICE_TIMEOUT");
                    stopScanBleDevice();
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                    break;
                }
                case MSG_SEND_CMD: {
                    log("MSG_SEND_CMD");
                    dequeueAndSendOneCommand();
                    break;
                }
                case MSG_READ_CHARACTERISTIC: {
                    readCharacteristic((UUID) msg.obj);
                    break;
                }
                default: {

                }
            }

            // Returning true marks the message as handled, so the Handler's own handleMessage is
            // not called.
            return true;
        }
    }

    /**
     * Turns system Bluetooth broadcasts into searches, connects or teardown of the current remote.
     */
    public class MBltStateReceiver extends BroadcastReceiver {

        private MBltStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            log("MBltStateReceiver, action: " + action);
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // A missing extra defaults to STATE_OFF and is treated as the adapter going off.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
                log("MBltStateReceiver ACTION_STATE_CHANGED bluetooth state: " + bluetoothState2Str(state));
                // With the adapter off, the connection is torn down and reported, and then all
                // pending work, including search retries and queued sends, is discarded. A later
                // STATE_ON starts the searching again.
                if (state == BluetoothAdapter.STATE_OFF) {
                    if (isKbRealConnected()) {
                        close();
                        notifyDeviceConnectionStateChanged(TYPE_KB, isKbRealConnected());
                    }

                    mWorkHandler.removeCallbacksAndMessages(null);
                } else if (state == BluetoothAdapter.STATE_ON) {
                    mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
                }
            } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Any profile connection triggers a search, while a disconnection only matters
                // when it is the current, fully set-up remote.
                int connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_DISCONNECTED);
                BluetoothDevice device = getDevice(intent);
                log("MBltStateReceiver, ACTION_CONNECTION_STATE_CHANGED, state: " + connectionState2Str(connectState) + ", name: " + getName(device) + ", address: " + device.getAddress());
                if (connectState == BluetoothAdapter.STATE_CONNECTED) {
                    mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
                } else if (connectState == BluetoothAdapter.STATE_DISCONNECTED) {
                    // 已连接的设备断开连接
                    if (device.equals(mKbDevice) && isKbRealConnected()) {
                        close();
                        notifyDeviceConnectionStateChanged(TYPE_KB, isKbRealConnected());
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
                BluetoothDevice device = getDevice(intent);
                log("MBltStateReceiver, ACTION_BOND_STATE_CHANGED, state: " + bondState2Str(state) + ", name: " + getName(device) + ", address: " + device.getAddress());
                // Acts only on a completed bond while not connected: the device awaiting its bond
                // is connected directly, and any other newly bonded device triggers a search,
                // which checks bonded devices first.
                if (state != BluetoothDevice.BOND_BONDED || isKbRealConnected()) {
                    // skip
                } else if (connectIfBounded != null && connectIfBounded.getAddress().equals(device.getAddress())) {
                    connectDevice(device, false);
                } else {
                    mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                BluetoothDevice device = getDevice(intent);
                log("MBltStateReceiver, ACTION_ACL_CONNECTED, device: " + getName(device) + ", address: " + device.getAddress());

                // This is an ACL link for the device whose GATT connect is still inside its
                // timeout window, so the attempt in flight is left alone rather than restarted by
                // a search.
                if ((mKbDevice != null && mKbDevice.equals(device)) && mKbBltGatt != null && mWorkHandler.hasMessages(MSG_CONNECT_GATT_KB_TIMEOUT)) {
                    return;
                } else if (isKbRealConnected()) {
                    return;
                } else {
                    mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                BluetoothDevice device = getDevice(intent);
                log("MBltStateReceiver ACTION_ACL_DISCONNECTED, device: " + getName(device) + ", address: " + device.getAddress());

                // 已连接的设备断开连接
                if (device.equals(mKbDevice) && isKbRealConnected()) {
                    close();
                    notifyDeviceConnectionStateChanged(TYPE_KB, isKbRealConnected());
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // 找到设备
                BluetoothDevice device = getDevice(intent);
                // Classic discovery result: a name match becomes the target and is connected
                // through MSG_CONNECT_KB_GATT directly, without the bonding step in connectDevice,
                // and discovery is cancelled once a match is found.
                if (device == null || isKbRealConnected()) {
                    return;
                }
                log("ACTION_FOUND " + getName(device) + "-> " + device.getAddress());
                if (isValidKbDevice(device)) {
                    mKbDevice = device;
                    mWorkHandler.sendEmptyMessage(MSG_CONNECT_KB_GATT);
                    if (checkScanPermission()) {
                        mBltAdapter.cancelDiscovery();
                    }
                }
            }
        }
    }

    /**
     * Log helper for adapter power states; any value not listed gives "Unknown".
     */
    private static String bluetoothState2Str(int state) {
        if (BluetoothAdapter.STATE_OFF == state) {
            return "STATE_OFF";
        } else if (BluetoothAdapter.STATE_TURNING_OFF == state) {
            return "STATE_TURNING_OFF";
        } else if (BluetoothAdapter.STATE_TURNING_ON == state) {
            return "STATE_TURNING_ON";
        } else if (BluetoothAdapter.STATE_ON == state) {
            return "STATE_ON";
        } else {
            return "Unknown";
        }
    }

    /**
     * Log helper for bond states; any value not listed gives "Unknown".
     */
    private static String bondState2Str(int state) {
        if (BluetoothDevice.BOND_BONDED == state) {
            return "BOND_BONDED";
        } else if (BluetoothDevice.BOND_BONDING == state) {
            return "BOND_BONDING";
        } else if (BluetoothDevice.BOND_NONE == state) {
            return "BOND_NONE";
        } else {
            return "Unknown";
        }
    }

    /**
     * Log helper for profile connection states; any value not listed gives "Unknown".
     */
    private static String connectionState2Str(int state) {
        if (BluetoothAdapter.STATE_CONNECTED == state) {
            return "STATE_CONNECTED";
        } else if (BluetoothAdapter.STATE_CONNECTING == state) {
            return "STATE_CONNECTING";
        } else if (BluetoothAdapter.STATE_DISCONNECTED == state) {
            return "STATE_DISCONNECTED";
        } else if (BluetoothAdapter.STATE_DISCONNECTING == state) {
            return "STATE_DISCONNECTING";
        } else {
            return "Unknown";
        }
    }

    private boolean checkConnectPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && mBinder != null
                && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
            log("Lack android.permission.BLUETOOTH_CONNECT!");
            mBinder.notifyDeviceNotFound(TYPE_ALL, Cause.LACK_BLUETOOTH_CONNECT);
            return false;
        }
        return true;
    }

    /**
     * Android 12 and later require BLUETOOTH_SCAN, and older versions require fine location for
     * scan results. A missing permission is reported as LACK_BLUETOOTH_SCAN in both cases, and
     * with no binder the check is skipped and true is returned.
     */
    private boolean checkScanPermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permission = Manifest.permission.BLUETOOTH_SCAN;
        } else {
            permission = Manifest.permission.ACCESS_FINE_LOCATION;
        }
        if (mBinder != null && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt, permission)) {
            log("Lack " + permission + "!");
            mBinder.notifyDeviceNotFound(TYPE_ALL, Cause.LACK_BLUETOOTH_SCAN);
            return false;
        }
        return true;
    }

    /**
     * Compares the device address against every bonded device. On Android 12 and later it answers
     * false without BLUETOOTH_CONNECT, because listing the bonded devices needs that permission.
     */
    private boolean isDeviceBounded(BluetoothDevice device) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
            return false;
        }
        for (BluetoothDevice dev : mBltAdapter.getBondedDevices()) {
            if (dev.getAddress().equals(device.getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * A GATT handle alone is not enough: only after the vendor service was found in
     * onServicesDiscovered does this return true, and close() makes it false again.
     */
    private boolean isKbRealConnected() {
        return mKbDevice != null && mKbBltGatt != null && mIsKbGattServiceFounded;
    }

    /**
     * Case-insensitive substring match of the advertised name, e.g. "My Dou Voice 2" becomes "my
     * dou voice 2", which contains "dou voice". A null device or a name hidden by getName for lack
     * of permission never matches.
     */
    private static boolean isValidKbDevice(BluetoothDevice device) {
        String name = device != null && !TextUtils.isEmpty(getName(device)) ? getName(device).toLowerCase() : "";
        for (String deviceName : KB_DEVICE_NAMES) {
            if (name.contains(deviceName.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Synchronized because scan callbacks, the receiver and outside callers all read and write
     * connectIfBounded and the target here. A bonded device replaces the current connection right
     * away, and an unbonded one is bonded first and connected from the bond broadcast.
     */
    public synchronized void connectDevice(BluetoothDevice device, boolean isScan) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
            return;
        }
        // A scan hit forgets the pending bond target, so onScanResult, which passes true, calls
        // createBond again on each hit of an unbonded device.
        if (isScan) {
            connectIfBounded = null;
        }
        // A null device just asks the work thread to search again.
        if (device == null) {
            mWorkHandler.sendEmptyMessage(MSG_SEARCH_BLE_DEVICE);
        } else if (isDeviceBounded(device)) {
            log("connectDevice direct connect");
            // The old GATT and the running scan are stopped before the new target is set, because
            // close() would otherwise clear mKbDevice again.
            close();
            stopScanBleDevice();
            mKbDevice = device;
            mWorkHandler.sendEmptyMessage(MSG_CONNECT_KB_GATT);
            connectIfBounded = null;
        } else if (connectIfBounded == null || !connectIfBounded.getAddress().equals(device.getAddress())) {
            // 设备未绑定时调用 createBond()，绑定成功后会收到 ACTION_BOND_STATE_CHANGED 广播事件
            log("connectDevice createBound: " + device.getAddress());
            connectIfBounded = device;// 需要bond的设备
            device.createBond();
        }
    }

    /**
     * Reuses the existing GATT handle when it belongs to the same address and connect() is
     * accepted; otherwise it opens a new LE connection. Both paths arm the 10 s
     * MSG_CONNECT_GATT_KB_TIMEOUT, which onServicesDiscovered removes.
     */
    private void connectKbGatt() {
        log("connectKbGatt");
        if (mKbBltGatt != null) {
            if (isKbRealConnected()) {
                log("connectKbGatt skip");
                return;
            }
            // A pending timeout means the previous connect attempt is still running, so a second
            // attempt is not started.
            if (mWorkHandler.hasMessages(MSG_CONNECT_GATT_KB_TIMEOUT)) {
                log("connectKbGatt wait for timeout");
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
                return;
            }
            if (mKbBltGatt.getDevice().getAddress().equals(mKbDevice.getAddress()) && mKbBltGatt.connect()) {
                log("connectGatt mBltGatt.connect()");
                mWorkHandler.sendEmptyMessageDelayed(MSG_CONNECT_GATT_KB_TIMEOUT, 10000);
                return;
            }
            close();
        }
        log("connectGatt mKbDevice.connectGatt(...)");
        if (mKbDevice != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
                // autoConnect false makes a direct, one-shot attempt, and TRANSPORT_LE forces LE
                // even on a dual-mode device.
                mKbBltGatt = mKbDevice.connectGatt(mCxt, false, mKbGattCallback, BluetoothDevice.TRANSPORT_LE);
            }
            if (null != mBinder) {
                mBinder.notifyConnectDevice(mKbDevice);
            }
            // Removing the message before posting keeps a single timeout and restarts its full 10
            // s window.
            mWorkHandler.removeMessages(MSG_CONNECT_GATT_KB_TIMEOUT);
            mWorkHandler.sendEmptyMessageDelayed(MSG_CONNECT_GATT_KB_TIMEOUT, 10000);
        }
    }

    /**
     * Tears down the current remote, reports it as disconnected and scans again at once on the
     * caller's thread.
     */
    public void disConnect(BluetoothDevice device) {
        close();
        notifyDeviceConnectionStateChanged(TYPE_KB, false);
        startScanBleDevice();
    }

    /**
     * Connected events carry the device from getConnectedDeviceByType, while disconnected events
     * carry no device.
     */
    private void notifyDeviceConnectionStateChanged(String type, boolean isConnected) {
        log("notifyDeviceConnectionStateChanged -> " + (isConnected ? "CONNECTED" : "DISCONNECTED") + ", type: " + type);
        if (mBinder == null) {
            return;
        }

        if (isConnected) {
            mBinder.notifyDeviceConnected(type, getConnectedDeviceByType(type));
        } else {
            mBinder.notifyDeviceDisConnected(type, null);
        }
    }

    /**
     * Only the kb type is tracked here; every other type string gives null.
     */
    public final BluetoothDevice getConnectedDeviceByType(String type) {
        if (TYPE_KB.equalsIgnoreCase(type)) {
            return isKbRealConnected() ? mKbDevice : null;
        }
        return null;
    }

    public final boolean isDeviceConnected(String type) {
        if (TYPE_KB.equalsIgnoreCase(type)) {
            return isKbRealConnected();
        }

        return false;
    }

    /**
     * The order matters here: close and stopScanBleDevice still need mCxt for their permission
     * checks and mBinder for notifyScanStop, so both are cleared only afterwards, and the thread
     * quits last after its queue is emptied.
     */
    public void release() {
        log("release");
        close();
        stopScanBleDevice();
        ReceiverCompat.unregisterReceiver(mCxt, mBltStateReceiver);
        mBinder = null;
        mCxt = null;
        mBltStateReceiver = null;
        mWorkHandler.removeCallbacksAndMessages(null);
        mWorkThread.quit();
    }

    /**
     * Android 13 and later use the typed overload; older versions use the untyped one. Either can
     * return null if the intent lacks the extra.
     */
    private static BluetoothDevice getDevice(Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
        }
        return intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
    }

    /**
     * Static, so it takes its context from BaseApp. It returns "" on Android 12 and later without
     * BLUETOOTH_CONNECT, which isValidKbDevice treats as no match.
     */
    public static String getName(BluetoothDevice device) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(BaseApp.getContext(), Manifest.permission.BLUETOOTH_CONNECT)) {
            return device.getName();
        }

        return "";
    }

    /**
     * Results are acted on only while mIsSearching is set and no remote is fully connected; the
     * binder can veto a device by returning false from notifyScanResult.
     */
    private final ScanCallback mBleScanCallback = new ScanCallback() {
        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            log("mBleScanCallback onBatchScanResults");
            if (!mIsSearching.get()
                    || results == null || results.isEmpty()
                    || isKbRealConnected()) {
                return;
            }
            for (ScanResult index : results) {
                log("mBleScanCallback onBatchScanResults device=" + getName(index.getDevice()) + " - " + index.getDevice().getAddress());
            }
            // Connects the first name-matching device the binder accepts, passing false so that a
            // pending bond target is kept, then stops looking at the batch.
            for (ScanResult index : results) {
                if (isValidKbDevice(index.getDevice())) {
                    if (null != mBinder && !mBinder.notifyScanResult(index.getDevice())) {
                        continue;
                    }
                    connectDevice(index.getDevice(), false);
                    break;
                }
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            log("mBleScanCallback onScanFailed");
            if (!mIsSearching.get()) {
                return;
            }
            String errCode = String.valueOf(errorCode);
            switch (errorCode) {
                case SCAN_FAILED_ALREADY_STARTED:
                    errCode += " -> SCAN_FAILED_ALREADY_STARTED";
                    break;
                case SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    errCode += " -> SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
                    break;
                case SCAN_FAILED_INTERNAL_ERROR:
                    errCode += " -> SCAN_FAILED_INTERNAL_ERROR";
                    break;
                case SCAN_FAILED_FEATURE_UNSUPPORTED:
                    errCode += " -> SCAN_FAILED_FEATURE_UNSUPPORTED";
                    break;
                case SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES:
                    errCode += " -> SCAN_FAILED_OUT_OF_HARDWARE_RESOURCES";
                    break;
                case SCAN_FAILED_SCANNING_TOO_FREQUENTLY:
                    errCode += " -> SCAN_FAILED_SCANNING_TOO_FREQUENTLY";
                    break;
                default:
                    errCode += " -> UNKNOWN";
            }
            log("mBleScanCallback onScanFailed " + errCode);
            // ALREADY_STARTED means a scan is running, so the state is kept; any other failure
            // clears mIsSearching and retries after 10 s instead of the usual SEARCH_INTERVAL.
            if (errorCode != SCAN_FAILED_ALREADY_STARTED) {
                stopScanBleDevice();
                mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, 10000);
            }
        }

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            log("mBleScanCallback onScanResult");
            if (!mIsSearching.get() || isKbRealConnected()) {
                return;
            }
            BluetoothDevice mBltDevice = result.getDevice();
            log("mBleScanCallback onScanResult device = " + getName(mBltDevice) + " - " + mBltDevice.getAddress());
            if (isValidKbDevice(mBltDevice)) {
                if (null != mBinder && !mBinder.notifyScanResult(mBltDevice)) {
                    return;
                }
                // Passing true clears connectIfBounded, so an unbonded match is sent to createBond
                // again.
                connectDevice(mBltDevice, true);
            }
        }
    };

    /**
     * Bonded devices are tried first: the first name match the binder accepts is connected and no
     * scan starts. Only when none qualifies does a low-latency LE scan begin.
     */
    private void startScanBleDevice() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT)) {
            for (BluetoothDevice dev : mBltAdapter.getBondedDevices()) {
                if (isValidKbDevice(dev)) {
                    if (null != mBinder && !mBinder.notifyScanResult(dev)) {
                        continue;
                    }
                    connectDevice(dev, false);
                    return;
                }
            }
        }

        log("startScanBleDevice");
        // The compareAndSet lets only one caller start a scan; later calls do nothing until
        // stopScanBleDevice clears the flag.
        if (mIsSearching.compareAndSet(false, true)) {
            // 扫描过滤条件：HID服务、遥控器服务或设备名称
            List<ScanFilter> filters = new ArrayList<>();
            ScanFilter filter1 = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(KB_UUID_HID_SERVICE)).build();
            ScanFilter filter2 = new ScanFilter.Builder().setServiceUuid(new ParcelUuid(KB_UUID_SERVICE)).build();
            // setDeviceName needs an exact name, unlike the substring test in isValidKbDevice; a
            // scan result passes if it matches any one of the three filters.
            ScanFilter filter3 = new ScanFilter.Builder().setDeviceName(KB_DEVICE_NAMES[0]).build();
            filters.add(filter1);
            filters.add(filter2);
            filters.add(filter3);
            ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

            BluetoothLeScanner scanner = mBltAdapter.getBluetoothLeScanner();
            if (scanner != null && checkScanPermission()) {
                if (null != mBinder) {
                    mBinder.notifyScanStart();
                }
                scanner.startScan(filters, settings, mBleScanCallback);
            }
            // The timeout is queued even when no scan started, for lack of a scanner or
            // permission, so stopScanBleDevice still clears mIsSearching and the search retries.
            mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE_TIMEOUT, SEARCH_TIMEOUT_INTERVAL);
        }
    }

    /**
     * Removing the timeout first keeps a stale MSG_SEARCH_BLE_DEVICE_TIMEOUT from stopping a later
     * scan; the compareAndSet makes repeated calls do nothing.
     */
    private void stopScanBleDevice() {
        mWorkHandler.removeMessages(MSG_SEARCH_BLE_DEVICE_TIMEOUT);
        if (mIsSearching.compareAndSet(true, false)) {
            log("stopScanBleDevice stopScan");
            BluetoothLeScanner scanner = mBltAdapter.getBluetoothLeScanner();
            if (scanner != null
                    && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_SCAN))) {
                if (null != mBinder) {
                    mBinder.notifyScanStop();
                }
                scanner.stopScan(mBleScanCallback);
            }
        }
    }

    /**
     * Has a side effect: each disabled result also reports BLUETOOTH_DISABLED to the binder.
     */
    private boolean isBluetoothDisabled() {
        if (mBltAdapter.isEnabled()) {
            return false;
        }
        log("isBluetoothDisabled Bluetooth is not enabled!");
        if (null != mBinder) {
            mBinder.notifyDeviceNotFound(TYPE_ALL, Cause.BLUETOOTH_DISABLED);
        }
        return true;
    }

    /**
     * Sends at most one queued write per SEND_INTERVAL. For example, with prevSendTime 1000 and
     * now 1050 the gap is 50 ms, so the message is re-posted after 200 + (1000 - 1050) = 150 ms,
     * which is 200 ms after the last send. When the gap is 200 ms or more, one command goes out
     * and the next check is posted 200 ms later if more remain.
     */
    private void dequeueAndSendOneCommand() {
        mWorkHandler.removeMessages(MSG_SEND_CMD);
        final long curTime = System.currentTimeMillis();
        // mCommands is filled by callers of sendCmd and drained here from the work thread and the
        // GATT callback, so every access locks it.
        synchronized (mCommands) {
            if (mCommands.isEmpty()) {
                return;
            }
        }
        if ((curTime - prevSendTime) >= SEND_INTERVAL) {
            synchronized (mCommands) {
                prevSendTime = curTime;
                if (!mCommands.isEmpty()) {
                    CMDInfo info = mCommands.remove(0);
                    sendCmd(info);
                }
                if (!mCommands.isEmpty()) {
                    mWorkHandler.removeMessages(MSG_SEND_CMD);
                    mWorkHandler.sendMessageDelayed(Message.obtain(mWorkHandler, MSG_SEND_CMD), SEND_INTERVAL);
                }
            }
        } else {
            mWorkHandler.removeMessages(MSG_SEND_CMD);
            mWorkHandler.sendMessageDelayed(Message.obtain(mWorkHandler, MSG_SEND_CMD), SEND_INTERVAL + (prevSendTime - curTime));
        }
    }

    /**
     * Every teardown goes through here: the GATT is disconnected and closed, then the target,
     * handle and service flag are reset and both command stores are emptied. It does not notify
     * the binder, so callers report the change themselves.
     */
    public final void close() {
        log("closeKbGatt");
        if (mKbBltGatt != null
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt, Manifest.permission.BLUETOOTH_CONNECT))) {
            mKbBltGatt.disconnect();
            mKbBltGatt.close();
        }
        mKbBltGatt = null;
        mKbDevice = null;
        mIsKbGattServiceFounded = false;
        clearCmd();
    }

    /**
     * One queued write: the service and characteristic to target and the bytes to write. The array
     * reference is stored as given.
     */
    public static class CMDInfo {
        UUID serviceUUID;
        UUID characterUUID;
        byte[] cmd;

        public CMDInfo(UUID serviceUUID, UUID characterUUID, byte[] value) {
            this.serviceUUID = serviceUUID;
            this.characterUUID = characterUUID;
            cmd = value;
        }
    }

    /**
     * GATT events for the remote: connection, service discovery that finishes setup, descriptor
     * chaining, write pacing and incoming notifications.
     */
    private final BluetoothGattCallback mKbGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothGatt.STATE_CONNECTED) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                        || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt,
                        Manifest.permission.BLUETOOTH_CONNECT)) {
                    // On connect, a high connection priority is requested and service discovery is
                    // started. If discovery cannot be started, the connection is dropped and a
                    // search is retried after SEARCH_INTERVAL.
                    boolean ret = gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    log("onConnectionStateChange requestConnectionPriority ret = " + ret);
                    ret = gatt.discoverServices();
                    log("onConnectionStateChange STATE_CONNECTED ret = " + ret);
                    if (!ret) {
                        close();
                        mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                    }
                }
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                log("onConnectionStateChange STATE_DISCONNECTED");
                // Only a disconnect after full setup is handled here; a drop during setup is left
                // to the pending connect timeout.
                if (isKbRealConnected()) {
                    close();
                    notifyDeviceConnectionStateChanged(TYPE_KB, isKbRealConnected());
                    mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Any discovery result, successful or not, ends the connect timeout, and the outcome
            // is settled below.
            mWorkHandler.removeMessages(MSG_CONNECT_GATT_KB_TIMEOUT);
            log("onServicesDiscovered received: " + status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                            || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt,
                            Manifest.permission.BLUETOOTH_CONNECT)) {
                        BluetoothGattService service = mKbBltGatt.getService(KB_UUID_SERVICE);
                        if (service != null) {
                            BluetoothGattCharacteristic characteristic = service.getCharacteristic(KB_UUID_CHARACTERISTIC_NOTIFY);
                            log("onServicesDiscovered set AB02 notify");
                            boolean ret = mKbBltGatt.setCharacteristicNotification(characteristic, true);
                            log("onServicesDiscovered AB02 ret: " + ret);
                            UUID eDescriptorUUID = KB_UUID_DESCRIPTOR;
                            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(eDescriptorUUID);
                            // Only one GATT operation may be outstanding at a time, so when the
                            // AB02 descriptor write was accepted, the AB04 write waits for
                            // onDescriptorWrite; if it was not accepted, AB04 is written here
                            // directly.
                            boolean descriptorPending = false;
                            if (descriptor != null) {
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                ret = mKbBltGatt.writeDescriptor(descriptor);
                                descriptorPending = ret;
                                log("onServicesDiscovered descriptor setValue ret: " + ret);
                            }

                            BluetoothGattCharacteristic characteristic2 = service.getCharacteristic(KB_UUID_CHARACTERISTIC_VOICE_NOTIFY);
                            ret = mKbBltGatt.setCharacteristicNotification(characteristic2, true);
                            log("onServicesDiscovered AB04 ret: " + ret);
                            BluetoothGattDescriptor descriptor2 = characteristic2.getDescriptor(eDescriptorUUID);
                            if (descriptor2 != null) {
                                descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                // Written in onDescriptorWrite once the AB02 descriptor write completes.
                                if (!descriptorPending) {
                                    ret = mKbBltGatt.writeDescriptor(descriptor2);
                                    log("onServicesDiscovered descriptor2 setValue ret: " + ret);
                                }
                            }
                            // Setup is complete: isKbRealConnected becomes true and the scan is no
                            // longer needed.
                            mIsKbGattServiceFounded = true;
                            stopScanBleDevice();
                        }
                    }
                } catch (Exception e) {
                    loge("set notify failed: ", e);
                }
            }
            // Reports the outcome either way: connected with the device, or disconnected.
            notifyDeviceConnectionStateChanged(TYPE_KB, isKbRealConnected());

            if (!isKbRealConnected()) {
                close();
                mWorkHandler.sendEmptyMessageDelayed(MSG_SEARCH_BLE_DEVICE, SEARCH_INTERVAL);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The AB04 descriptor is written once the AB02 one has completed.
            if (!KB_UUID_CHARACTERISTIC_NOTIFY.equals(descriptor.getCharacteristic().getUuid())) {
                return;
            }
            // Each step of the lookup is null-checked, so a missing service, characteristic or
            // descriptor just skips the AB04 write.
            BluetoothGattService service = gatt.getService(KB_UUID_SERVICE);
            BluetoothGattCharacteristic characteristic2 = service == null ? null : service.getCharacteristic(KB_UUID_CHARACTERISTIC_VOICE_NOTIFY);
            BluetoothGattDescriptor descriptor2 = characteristic2 == null ? null : characteristic2.getDescriptor(KB_UUID_DESCRIPTOR);
            if (descriptor2 != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mCxt,
                    Manifest.permission.BLUETOOTH_CONNECT))) {
                descriptor2.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                boolean ret = gatt.writeDescriptor(descriptor2);
                log("onDescriptorWrite descriptor2 setValue ret: " + ret);
            }
        }

        // A completed write resets the pacing timestamp, so the next queued command goes out at
        // once instead of waiting up to SEND_INTERVAL.
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            prevSendTime = 0;
            dequeueAndSendOneCommand();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] data = characteristic.getValue();
            if (null != mBinder && data != null && data.length > 0) {
                // Works on a copy, so the bytes passed to the binder do not change with later
                // values of the characteristic; frames whose first byte is 0x56 are not logged.
                byte[] newData = Arrays.copyOf(data, data.length);
                if (newData[0] != 0x56) {
                    log("onCharacteristicChanged data:" + StringUtil.toHexString(newData, ", "));
                }
                // KeyDown, KeyUp
                if (newData[0] == (byte) 0xEC && newData.length == 7 && newData[3] == (byte) 0xA0) {
                    if (newData[5] == (byte) 0x01) {
                        mBinder.notifyDeviceKeyDown(TYPE_KB, DeviceConsts.KeyConsts.keyCodeA());
                    } else {
                        mBinder.notifyDeviceKeyUp(TYPE_KB, DeviceConsts.KeyConsts.keyCodeA());
                    }
                }

                // 转发消息及其对应的已发送命令
                mBinder.notifyDeviceMessage(TYPE_KB, gatt.getDevice(),
                        characteristic.getService().getUuid(),
                        characteristic.getUuid(),
                        newData,
                        sentCommands.remove(CardRecorderCommand.cmdUnique(newData)));
            }
        }

        // Only logs the read status; the value read is not used.
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            log("onCharacteristicRead status=" + status);
        }
    };

    /**
     * FIFO of writes waiting for their turn, guarded by its own monitor.
     */
    private final LinkedList<CMDInfo> mCommands = new LinkedList<>();
    /**
     * Sent commands keyed by CardRecorderCommand.cmdUnique, waiting for a reply. A later command
     * with the same key replaces the earlier entry, and the map is concurrent because the send
     * path writes it while the GATT callback removes from it.
     */
    private final Map<Integer/*cmdUniqueKey*/, byte[]/*cmd*/> sentCommands = new ConcurrentHashMap<>();

    /**
     * 0 means the next send may go out at once, since the current time minus 0 is always at least
     * SEND_INTERVAL.
     */
    long prevSendTime = 0;

    /**
     * Queues the write and tries to send it straight away on the caller's thread; if the pacing
     * gap has not passed, a delayed MSG_SEND_CMD sends it later.
     */
    public void sendCmd(UUID serviceUUID, UUID characterUUID, byte[] value) {
        CMDInfo commandInfo = new CMDInfo(serviceUUID, characterUUID, value);
        synchronized (mCommands) {
            mCommands.add(commandInfo);
        }
        dequeueAndSendOneCommand();
    }

    /**
     * Empties both the queue and the pending replies; a MSG_SEND_CMD that is still posted finds an
     * empty queue and returns.
     */
    private void clearCmd() {
        synchronized (mCommands) {
            if (!mCommands.isEmpty()) {
                log("clearCmd");
                mCommands.clear();
            }
            sentCommands.clear();
        }
    }

    /**
     * A missing GATT, service or characteristic drops the whole queue, since later commands would
     * fail the same way. Without BLUETOOTH_CONNECT it returns and leaves the queue as it is.
     */
    private void sendCmd(CMDInfo command) {
        UUID serviceUUID = command.serviceUUID;
        UUID characterUUID = command.characterUUID;
        if (mKbBltGatt == null) {
            mWorkHandler.removeMessages(MSG_SEND_CMD);
            log("sendCmd --> mBltGatt = null");
            clearCmd();
            return;
        }
        BluetoothGattService service = mKbBltGatt.getService(serviceUUID);
        if (service == null) {
            mWorkHandler.removeMessages(MSG_SEND_CMD);
            log("sendCmd --> failed service = null");
            clearCmd();
            return;
        }
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
        if (characteristic == null) {
            mWorkHandler.removeMessages(MSG_SEND_CMD);
            log("sendCmd --> failed characteristic = null");
            clearCmd();
            return;
        }
        // writeCharacteristic sends the value stored on the characteristic, so the value is set
        // first.
        characteristic.setValue(command.cmd);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(mCxt,
                Manifest.permission.BLUETOOTH_CONNECT)) {
            return;
        }
        int cmdUniqueId = CardRecorderCommand.cmdUnique(command.cmd);
        // Recorded before the write is issued so the entry already exists when the device's reply
        // arrives; a refused write removes it again and reports notifySendCmdFailed.
        sentCommands.put(cmdUniqueId, command.cmd);
        boolean result = mKbBltGatt.writeCharacteristic(characteristic);
        // Commands with 0x5A at index 3 are not logged.
        if (command.cmd[3] != 0x5A) {
            log("sendCmd --> result : " + result + ", cmd: " + StringUtil.toHexString(command.cmd, ", "));
        }
        if (!result) {
            sentCommands.remove(cmdUniqueId);
            if (null != mBinder) {
                mBinder.notifySendCmdFailed(TYPE_KB, mKbBltGatt.getDevice(),
                        serviceUUID, characterUUID, command.cmd);
            }
        }
    }

    private void readCharacteristic(UUID characteristicUUID) {
    }

    /**
     * Needs a GATT handle and non-empty text. It puts the text on the clipboard under CLIP_NAME
     * and then queues the paste command to AB01, so the clipboard is set before the device acts on
     * the command. The ClipboardManager is fetched once and kept.
     */
    public void setTransDone(final String text) {
        if (hasCrossAppFunction) {
            if (mClipboardManager == null) {
                mClipboardManager = (ClipboardManager) mCxt.getSystemService(Context.CLIPBOARD_SERVICE);
            }
            log("setTransDone " + text);

            if(mKbBltGatt == null || TextUtils.isEmpty(text) || mClipboardManager == null) {
                log("setTransDone --> failed");
                return;
            }

            ClipData clipData = ClipData.newPlainText(CLIP_NAME, text);
            mClipboardManager.setPrimaryClip(clipData);
            sendCmd(KB_UUID_SERVICE, KB_UUID_CHARACTERISTIC_WRITE, CardRecorderCommand.cmdCrossAppPast());
        }
    }

    private byte[] getTransDoneData() {
        return null;
    }

    public void getCurrentDeviceVersion() {

    }

    public void ota(File hexFile, OnDeviceOtaCallback callback) {
    }

    /**
     * Tag used by the log and loge helpers for every message from this class.
     */
    @Override
    public String getLogTag() {
        return "DeviceManager";
    }

}
