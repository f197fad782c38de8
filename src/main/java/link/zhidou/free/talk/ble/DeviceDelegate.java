/*
 * Wraps the DeviceCtrlService binder so callers can control Bluetooth devices and receive their
 * events without binding the service themselves. tryInit starts the service and binds it two
 * seconds later. Once connected, the binder gets this object's two internal forwarding callbacks
 * and the last enabled flag. The forwarders fan each service event out to weakly held listeners in
 * two lists, which are only changed by runnables posted to the main looper. Control calls go
 * through only while a binder is held and are otherwise dropped, except startOta, which reports
 * -1; release unregisters, unbinds and purges pending posts before clearing the listeners.
 */
package link.zhidou.free.talk.ble;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import common.FeatureKeys;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import link.zhidou.app.base.BaseApp;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

public class DeviceDelegate implements IDeviceCtrlServiceBinder, IBltDeviceMgrLogTool {

    /**
     * Main-looper handler that runs the delayed bind and every listener-list change, so those
     * steps happen one at a time on the UI thread.
     */
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * Entries are ComparableWeakRef wrappers, so registering does not keep a listener reachable.
     * An entry whose referent was collected stays in the list and is skipped during dispatch.
     */
    private final List<ComparableWeakRef<OnDeviceStateCallback>> mOnDeviceStateCallbacks = new ArrayList<>();
    private final List<ComparableWeakRef<Translator.OnTranslateCallback>> mOnDeviceTransCallbacks = new ArrayList<>();

    /**
     * Stays null until onServiceConnected and becomes null again on disconnect or release; every
     * forwarding method checks it before use.
     */
    private DeviceCtrlService.DeviceCtrlServiceBinder mBinder;
    /**
     * Remembered so that a setEnabled call made before the service connects is applied once the
     * binder arrives.
     */
    private boolean mIsEnabled = false;
    /**
     * Becomes true only when the delayed bindService actually runs, so release calls unbindService
     * only after a bind was made.
     */
    private boolean mIsBound = false;
    private final ServiceConnection mDeviceCtrlServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("onServiceConnected");
            // The cast succeeds only when the service returns its own DeviceCtrlServiceBinder
            // instance, as a service in the same process does; any other binder would throw
            // ClassCastException here.
            mBinder = (DeviceCtrlService.DeviceCtrlServiceBinder) service;
            mBinder.registerDeviceStateCallback(mOnDeviceStateCallback);
            mBinder.registerDeviceTransCallback(mOnDeviceTransCallback);
            // Replays the enabled flag recorded while unbound, so the service matches the latest
            // setEnabled call.
            mBinder.setEnabled(mIsEnabled);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log("onServiceDisconnected");
            mBinder = null;
        }
    };

    /**
     * Single listener registered with the service. Each method walks the current list, skips null
     * entries and collected referents, and passes the event on unchanged.
     */
    private final OnDeviceStateCallback mOnDeviceStateCallback = new OnDeviceStateCallback() {

        @Override
        public void onConnectDevice(BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                OnDeviceStateCallback cb = ref != null ? ref.get() : null;
                if (cb != null) {
                    cb.onConnectDevice(device);
                }
            }
        }

        @Override
        public void onConnectTimeout(BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onConnectTimeout(device);
                }
            }
        }

        @Override
        public void onDeviceBatteryChanged(String deviceType, int battery) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onDeviceBatteryChanged(deviceType, battery);
                }
            }
        }

        @Override
        public void onDeviceConnected(String deviceType, BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onDeviceConnected(deviceType, device);
                }
            }
        }

        @Override
        public void onDeviceDisConnected(String deviceType, BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onDeviceDisConnected(deviceType, device);
                }
            }
        }

        @Override
        public boolean onDeviceKeyDown(String deviceType, int keyCode) {
            // Every live listener is offered the key even after one consumes it, and the result is
            // true if any returned true. For example, listeners returning false, true and false
            // are all called, and the result is true.
            boolean consumed = false;
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    if (ref.get().onDeviceKeyDown(deviceType, keyCode)) {
                        consumed = true;
                    }
                }
            }

            return consumed;
        }

        @Override
        public boolean onDeviceKeyUp(String deviceType, int keyCode) {
            boolean consumed = false;
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    if (ref.get().onDeviceKeyUp(deviceType, keyCode)) {
                        consumed = true;
                    }
                }
            }
            return consumed;
        }

        @Override
        public void onDeviceMessage(String deviceType, BluetoothDevice device, UUID service, UUID character,
                                    byte[] value, byte[] extend) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onDeviceMessage(deviceType, device, service, character, value, extend);
                }
            }
        }

        @Override
        public void onDeviceNotFound(String deviceType, Cause cause) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onDeviceNotFound(deviceType, cause);
                }
            }
        }

        @Override
        public boolean onScanResult(BluetoothDevice device) {
            // Unlike the key methods, this stops at the first listener that returns true, so
            // listeners later in the list never see that device.
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    if (ref.get().onScanResult(device)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void onScanStart() {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onScanStart();
                }
            }
        }

        @Override
        public void onScanStop() {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onScanStop();
                }
            }
        }

        @Override
        public void onSendCmdFailed(String deviceType, BluetoothDevice device, UUID service,
                                    UUID character, byte[] value) {
            for (ComparableWeakRef<OnDeviceStateCallback> ref : mOnDeviceStateCallbacks) {
                if (ref != null && ref.get() != null) {
                    ref.get().onSendCmdFailed(deviceType, device, service, character, value);
                }
            }
        }
    };

    /**
     * The service's seven-argument status is passed on without the extend value, as the
     * six-argument onTranslateStatus.
     */
    private final Translator.OnTranslateCallback mOnDeviceTransCallback = (err, engine, ocrRet, sttRet, transRet, ttsRet, extend) -> {
        for (ComparableWeakRef<Translator.OnTranslateCallback> ref : mOnDeviceTransCallbacks) {
            if (ref != null && ref.get() != null) {
                ref.get().onTranslateStatus(err, engine, ocrRet, sttRet, transRet, ttsRet);
            }
        }
    };

    public DeviceDelegate() {
    }

    /**
     * Returns this for chaining. When a binder is already held, nothing is started. Each call made
     * before the connection completes starts the service again and schedules another bind.
     */
    public DeviceDelegate tryInit() {
        if (mBinder != null) {
            return this;
        }

        try {
            final Intent serviceIntent = new Intent(BaseApp.getContext(), DeviceCtrlService.class);
            // The foreground start is used only on API 26 and later, outside the Huawei/Honor
            // channel, and when either the foreground-service or the background-start feature is
            // on; every other case uses a plain startService.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                    !DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                    (FeatureKeys.isFeatureOn(MApp.get(), FeatureKeys.FEATURE_FOREGROUND_SERVICE) ||
                    FeatureKeys.isFeatureOn(MApp.get(), FeatureKeys.FEATURE_BACKGROUND_START))) {
                log("startForegroundService");
                BaseApp.getContext().startForegroundService(serviceIntent);
            } else {
                BaseApp.getContext().startService(serviceIntent);
            }
            // The bind runs 2000 ms later on the main looper. Until onServiceConnected fires,
            // mBinder stays null and control calls are dropped.
            mUIHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // BIND_AUTO_CREATE creates the service if it is not running; the other two
                    // flags raise the service's importance relative to this client.
                    BaseApp.getContext().bindService(serviceIntent, mDeviceCtrlServiceConnection,
                            Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
                    mIsBound = true;
                }
            }, 2000);
        } catch (Exception e) {
            // If starting the service throws, the delayed bind is never scheduled and this is
            // still returned with no binder.
            loge("tryInit DeviceDelegate err: ", e);
        }
        return this;
    }

    @Override
    public void registerDeviceStateCallback(OnDeviceStateCallback callback) {
        // Posted, so the listener is not in the list until the main looper runs this. A listener
        // that is already present is not added again and gets no state replay.
        mUIHandler.post(()-> {
            log("registerDeviceStateCallback");
            ComparableWeakRef weakRef = new ComparableWeakRef(callback);
            if (!mOnDeviceStateCallbacks.contains(weakRef)) {
                mOnDeviceStateCallbacks.add(weakRef);
                // Report the current state of each device type to the new callback
                if (isDeviceConnected("bs")) {
                    log("registerDeviceStateCallback call onDeviceConnected: bs");
                    // mBinder is non-null here, because isDeviceConnected just returned true and
                    // that requires a binder.
                    callback.onDeviceConnected("bs", mBinder.getConnectedDeviceByType("bs"));
                } else {
                    callback.onDeviceNotFound("bs", Cause.NORMAL);
                }
                if (isDeviceConnected("tws")) {
                    log("registerDeviceStateCallback call onDeviceConnected: tws");
                    callback.onDeviceConnected("tws", mBinder.getConnectedDeviceByType("tws"));
                } else {
                    callback.onDeviceNotFound("tws", Cause.NORMAL);
                }
                if (isDeviceConnected("kb")) {
                    log("registerDeviceStateCallback call onDeviceConnected: kb");
                    callback.onDeviceConnected("kb", mBinder.getConnectedDeviceByType("kb"));
                } else {
                    callback.onDeviceNotFound("kb", Cause.NORMAL);
                }
            }
        });
    }

    public void release() {
        log("release");
        // Detaching both forwarders first stops the service from delivering events into lists that
        // are about to be cleared.
        if (mBinder != null) {
            mBinder.unRegisterDeviceStateCallback(mOnDeviceStateCallback);
            mBinder.unRegisterDeviceTransCallback(mOnDeviceTransCallback);
            mBinder = null;
        }
        if (mIsBound) {
            mIsBound = false;
            BaseApp.getContext().unbindService(mDeviceCtrlServiceConnection);
        }
        // This cancels a pending delayed bind and any queued register or unregister posts.
        // Clearing is posted afterwards so it runs after the purge. Both callback lists are
        // cleared here.
        mUIHandler.removeCallbacksAndMessages(null);
        mUIHandler.post(()-> {
            log("unRegisterAllDeviceStateCallbacks");
            mOnDeviceStateCallbacks.clear();
            mOnDeviceTransCallbacks.clear();
        });
    }

    @Override
    public void unRegisterDeviceStateCallback(OnDeviceStateCallback callback) {
        mUIHandler.post(()-> {
            log("unRegisterDeviceStateCallback");
            // Removal builds a fresh wrapper and relies on ComparableWeakRef equality to match the
            // entry stored at registration.
            mOnDeviceStateCallbacks.remove(new ComparableWeakRef(callback));
        });
    }

    @Override
    public boolean isDeviceConnected(String deviceType) {
        // Returns false whenever unbound, whatever the device state.
        return mBinder != null && mBinder.isDeviceConnected(deviceType);
    }

    public boolean isDeviceConnected() {
        // The no-argument form checks only the "kb" device type.
        return isDeviceConnected("kb");
    }

    @Override
    public void foreground() {
        if (mBinder != null) {
            mBinder.foreground();
        }
    }

    @Override
    public void sendCommand(UUID serviceUuid, UUID characteristicUuid, byte[] data) {
        if (mBinder != null) {
            mBinder.sendCommand(serviceUuid, characteristicUuid, data);
        }
    }

    /**
     * Returns null while unbound; otherwise returns whatever the service reports.
     */
    @Override
    public BluetoothDevice getConnectedDevice() {
        if (mBinder != null) {
            return mBinder.getConnectedDevice();
        }
        return null;
    }

    @Override
    public BluetoothDevice getConnectedDeviceByType(String type) {
        if (mBinder != null) {
            return mBinder.getConnectedDeviceByType(type);
        }
        return null;
    }

    @Override
    public void connectDevice(BluetoothDevice device, boolean startScan) {
        if (mBinder != null) {
            mBinder.connectDevice(device, startScan);
        }
    }

    @Override
    public void disConnectDevice(BluetoothDevice device) {
        if (mBinder != null) {
            mBinder.disConnectDevice(device);
        }
    }

    @Override
    public void setEnabled(boolean bEnable) {
        // The flag is stored even when unbound, so it can be replayed in onServiceConnected.
        mIsEnabled = bEnable;
        if (mBinder != null) {
            mBinder.setEnabled(bEnable);
        }
    }

    /**
     * Reports the last requested value, not the service's actual state.
     */
    public final boolean isEnabled() {
        return mIsEnabled;
    }

    @Override
    public void registerDeviceTransCallback(Translator.OnTranslateCallback callback) {
        // Posted like the state registration; a duplicate registration is ignored, but there is no
        // state replay for this list.
        mUIHandler.post(() -> {
            log("registerDeviceTransCallback");
            ComparableWeakRef weakRef = new ComparableWeakRef(callback);
            if (!mOnDeviceTransCallbacks.contains(weakRef)) {
                mOnDeviceTransCallbacks.add(weakRef);
            }
        });
    }

    @Override
    public void unRegisterDeviceTransCallback(Translator.OnTranslateCallback callback) {
        mUIHandler.post(() -> {
            log("unRegisterDeviceTransCallback");
            mOnDeviceTransCallbacks.remove(new ComparableWeakRef(callback));
        });
    }

    @Override
    public void getDeviceVersion() {
        if (mBinder != null) {
            mBinder.getDeviceVersion();
        }
    }

    @Override
    public void startOta(File file, OnDeviceOtaCallback callback) {
        // With no binder, a non-null callback gets onOtaEnd(-1) right away, so the caller's OTA
        // flow still ends; a null callback means nothing happens.
        if (mBinder != null) {
            mBinder.startOta(file, callback);
        } else if (callback != null) {
            callback.onOtaEnd(-1);
        }
    }
}
