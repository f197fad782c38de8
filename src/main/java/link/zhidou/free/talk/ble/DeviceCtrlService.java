/*
 * Runs the Bluetooth device control service. It keeps the app in the foreground with an ongoing
 * notification, owns the DeviceManager, and shows or hides a translation float window when a
 * settings broadcast arrives. Clients bind to get the DeviceCtrlServiceBinder. Its setEnabled
 * creates or releases the DeviceManager, and its notify* methods pass device events to weakly held
 * callbacks. A device key press starts voice translation with the binder itself as the translate
 * callback. onTranslateStatus then sends the result to the device and the float window before
 * passing it on to the registered translate callbacks. Every entry into the foreground is gated by
 * the same Huawei/Honor channel check.
 */
package link.zhidou.free.talk.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;

import common.FeatureKeys;
import common.ToastUtils;

import common.NotificationChannelCreator;

import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.TransResultBean;
import link.zhidou.free.talk.ui.activity.SplashActivity;
import link.zhidou.free.talk.ui.fragment.HomeCardCrossAppFragment;
import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.Translator;
import link.zhidou.translate.engine.Translator.OnTranslateCallback;
import link.zhidou.translate.engine.engines.ocr.OcrResult;
import link.zhidou.translate.engine.engines.stt.SttEngine;
import link.zhidou.translate.engine.engines.stt.SttResult;
import link.zhidou.translate.engine.engines.trans.TransResult;
import link.zhidou.translate.engine.engines.tts.TtsEngine;
import link.zhidou.translate.engine.engines.tts.TtsResult;
import link.zhidou.zdlibrary.compat.ReceiverCompat;
import link.zhidou.zdlibrary.deviceinfo.DeviceInfos;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdlibrary.ref.ComparableWeakRef;

import common.NotificationBuilderCreator;
import common.NotificationSetup;

public class DeviceCtrlService extends Service {
    /** used for debug */
    private MDebugReceiver mDebugReceiver;
    /**
     * MDebugReceiver maps this action to a "kb" key down with keyCode 1; any other action it
     * receives is treated as the matching key up.
     */
    public final static String DEBUG_RECEIVER_KEY_DOWN = "link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_DOWN";
    public final static String DEBUG_RECEIVER_KEY_UP = "link.zhidou.free.talk.DeviceCtrlService.DEBUG_RECEIVER_KEY_UP";

    /**
     * Serves as the log tag and also as the notification channel id and name in foreground().
     */
    public static final String TAG = "BltDeviceMgr";

    /**
     * Created lazily in onBind, so every client gets the same instance, and set to null in
     * onDestroy; MDebugReceiver checks it before forwarding key events.
     */
    private DeviceCtrlServiceBinder mBinder;
    /**
     * Created lazily by mBltTransSettingsReceiver the first time all show conditions hold, and
     * then reused.
     */
    private DeviceTransFloatWindow mFloatWindow;
    private NotificationManager mNm;
    private Context mCxt;
    /**
     * Null until the binder's setEnabled(true) runs; setEnabled(false) and onDestroy release it
     * and set it back to null, which is why nearly every binder method checks it first.
     */
    private DeviceManager mDeviceManager;
    /**
     * Bound to the main looper; the connection, battery and key notify methods post through it so
     * that callbacks and float window updates run on the UI thread.
     */
    private Handler mUIHandler;

    /**
     * Builds the launcher notification and promotes the service with startForeground; it can be
     * called many times from onCreate, onBind, onStartCommand and the binder.
     */
    private void foreground() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 向 Notification Manager 注册 channel
            final String channelId = TAG;
            NotificationChannel channel = mNm.getNotificationChannel(channelId);
            // The channel is created only when the manager does not already have it, so repeated
            // calls reuse the existing channel.
            if (channel == null) {
                channel = NotificationChannelCreator.create(channelId, TAG,
                        NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                mNm.createNotificationChannel(channel);
            }
            NotificationSetup.setup();
            // 构建 Notification.Builder
            builder = NotificationBuilderCreator.create(getApplicationContext(), channelId);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        // Any exception from building the notification or from startForeground is caught and
        // logged, so the service keeps running even if it fails to enter the foreground.
        try {
            // Tapping the notification launches SplashActivity the way the home screen launcher
            // would, in a new task or by resetting the existing one.
            Intent nfIntent = new Intent(Intent.ACTION_MAIN);
            nfIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            nfIntent.setClass(mCxt, SplashActivity.class);
            nfIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent on each call. From Android 12
            // (S) onward a mutability flag is mandatory, so FLAG_IMMUTABLE is added there.
            int pendingFlag = PendingIntent.FLAG_CANCEL_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingFlag |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(mCxt, 0, nfIntent, pendingFlag))
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_blue))
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setSmallIcon(R.mipmap.ic_launcher_blue)
                    .setContentText(getResources().getString(R.string.app_name))
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            // An ongoing event cannot be swiped away by the user while the service is in the
            // foreground.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            // Because the id is fixed, each call updates the same notification instead of adding a
            // new one.
            startForeground(0x2BB2, notification);

            log("startForeground");
        } catch (Exception e) {
            e.printStackTrace();
            log("startForeground error : " + e.toString());
        }
    }

    /**
     * Prefixes the message with the simple class name, e.g. log("onBind") writes
     * "DeviceCtrlService --> onBind" under the BltDeviceMgr tag.
     */
    public void log(String txt) {
        LogUtils.d(TAG, String.format(Locale.getDefault(), "%s --> %s", this.getClass().getSimpleName(), txt));
    }

    /**
     * Handles "ACTION_BLT_TRANS_SETTINGS" by bringing the float window in line with the current
     * settings. Without overlay permission it returns at once and leaves any window that is
     * already shown untouched.
     */
    private final BroadcastReceiver mBltTransSettingsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (!Settings.canDrawOverlays(MApp.get())) {
                return;
            }
            // All three conditions must hold to show the window: the show-float setting, the
            // cross-app card being selected, and cross-app mode being open. If any one fails, a
            // shown window is removed.
            if (DeviceConsts.BltTransConsts.isEnableShowFloat(mCxt)
                    && HomeCardCrossAppFragment.isSelected
                    && CardManager.getInstance().status.crossAppOpen) {
                if (mFloatWindow == null) {
                    mFloatWindow = new DeviceTransFloatWindow(DeviceCtrlService.this);
                }
                // The translate and TTS flags are refreshed on every broadcast, even when the
                // window is already on screen.
                mFloatWindow
                        .setTransEnabled(DeviceConsts.BltTransConsts.isEnableTrans(mCxt))
                        .setTtsEnabled(DeviceConsts.BltTransConsts.isEnableTts(mCxt));
                // Mic state, last result and the "kb" connection indicator are reset only when the
                // window is newly added, so a visible window keeps its state.
                if (!mFloatWindow.isAdded()) {
                    mFloatWindow
                            .setMicPressed(false)
                            .setTransResult(null)
                            .setConnected(mDeviceManager != null && mDeviceManager.isDeviceConnected("kb"))
                            .addToWindow();
                }
            } else {
                if (mFloatWindow != null) {
                    if (mFloatWindow.isAdded()) {
                        mFloatWindow.removeFromWindow();
                    }
                }
            }
        }
    };

    /**
     * Creates the binder on the first bind and returns that same instance on later binds, entering
     * the foreground each time unless the channel gate blocks it.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        log("onBind");
        if (mBinder == null) {
            mBinder = new DeviceCtrlServiceBinder();
        }
        // The condition reduces to "not a Huawei/Honor channel, or MApp.huaweiForeground is true";
        // onStartCommand and the binder's foreground() use the same gate.
        if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) ||
                (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                        MApp.huaweiForeground)) {
            foreground();
        }
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mCxt = getApplicationContext();
        mUIHandler = new Handler(Looper.getMainLooper());
        mNm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Receivers are registered before the foreground check, so they are active even when
        // onCreate returns early below.
        ReceiverCompat.registerReceiver(this, mBltTransSettingsReceiver, "ACTION_BLT_TRANS_SETTINGS");
        registerDebugReceiver();
        log("onCreate");
        // This reduces to "Huawei/Honor channel and huaweiForeground false", the exact opposite of
        // the gate in onBind, so foreground() runs here only when that gate allows it.
        if (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) ||
                !MApp.huaweiForeground)) {
            return;
        }

        foreground();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing the manager first and then clearing both callback lists means no registered
        // callback is reached through this binder afterwards.
        if (mDeviceManager != null) {
            mDeviceManager.release();
        }
        if (mBinder != null) {
            mBinder.mOnDeviceStateCallbacks.clear();
            mBinder.mOnDeviceTransCallbacks.clear();
        }
        // Once mBinder is null, MDebugReceiver ignores later debug broadcasts.
        mBinder = null;
        mDeviceManager = null;
        ReceiverCompat.unregisterReceiver(this, mBltTransSettingsReceiver);
        ReceiverCompat.unregisterReceiver(this, mDebugReceiver);
        // Removes the overlay so that no window remains after the service is gone.
        if (mFloatWindow != null && mFloatWindow.isAdded()) {
            mFloatWindow.removeFromWindow();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log("onStartCommand");
        // Each start command enters the foreground again under the same gate; the default start
        // mode from super is returned.
        if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) ||
                (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                        MApp.huaweiForeground)) {
            foreground();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    // ===== debug =====
    public void registerDebugReceiver() {
        // The debug receiver exists only when DeviceInfos reports a debug build.
        if (!DeviceInfos.isDebug()) {
            return;
        }
        mDebugReceiver = new MDebugReceiver();
        ReceiverCompat.registerReceiver(this, mDebugReceiver,
                DEBUG_RECEIVER_KEY_DOWN, DEBUG_RECEIVER_KEY_UP);
    }
    public final class MDebugReceiver extends BroadcastReceiver {
        /**
         * The private constructor means only registerDebugReceiver creates it.
         */
        private MDebugReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before any client has bound (so before mBinder exists) are
            // dropped.
            if (mBinder == null || intent == null) {
                return;
            }
            if (DEBUG_RECEIVER_KEY_DOWN.equals(intent.getAction())) {
                mBinder.notifyDeviceKeyDown("kb", 1);
            } else {
                mBinder.notifyDeviceKeyUp("kb", 1);
            }
        }
    }
    // ===== /debug =====

    public class DeviceCtrlServiceBinder extends Binder implements IDeviceCtrlServiceBinder, OnTranslateCallback {
        /**
         * Callbacks are held weakly, so a client that is collected without unregistering is
         * skipped rather than leaked. Dead entries are never pruned; every notify loop checks
         * get() for null. Lookups build a fresh ComparableWeakRef and rely on its equality to
         * match the existing entry.
         */
        private final List<ComparableWeakRef<OnDeviceStateCallback>> mOnDeviceStateCallbacks = new ArrayList<>();
        /**
         * Receives every translate status forwarded at the end of onTranslateStatus.
         */
        private final List<ComparableWeakRef<OnTranslateCallback>> mOnDeviceTransCallbacks = new ArrayList<>();
        /**
         * Gives the posted lambdas access to the outer service's context, float window and log.
         */
        private DeviceCtrlService getService() {
            return DeviceCtrlService.this;
        }

        /*
         * debug
         */
        private boolean useRecordCache = false;
        /**
         * Names recording cache files as yyyyMMdd_HHmmss.wav under "recordCache" in the external
         * cache dir; they are used only while useRecordCache is true.
         */
        private final SimpleDateFormat cacheRecordFileSdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());

        @Override
        public void setEnabled(boolean enabled) {
            // Calling it again in the same state does nothing: enabling keeps an existing manager
            // and disabling with no manager is a no-op. The manager is built with the service's
            // current mBinder.
            if (enabled && mDeviceManager == null) {
                mDeviceManager = new DeviceManager(getApplicationContext(), mBinder);
            } else if (!enabled && mDeviceManager != null) {
                // Each connected type ("bs", "tws", "kb", in that order) gets a disconnect
                // notification before release, so listeners see the drop. Because these are posted
                // to the UI handler, they run after release() has returned.
                if (mDeviceManager.isDeviceConnected("bs")) {
                    notifyDeviceDisConnected("bs", null);
                }
                if (mDeviceManager.isDeviceConnected("tws")) {
                    notifyDeviceDisConnected("tws", null);
                }
                if (mDeviceManager.isDeviceConnected("kb")) {
                    notifyDeviceDisConnected("kb", null);
                }
                mDeviceManager.release();
                mDeviceManager = null;
            }
        }

        @Override
        public boolean isDeviceConnected(String deviceType) {
            // Reports false for every type while the manager is disabled.
            return mDeviceManager != null && mDeviceManager.isDeviceConnected(deviceType);
        }

        @Override
        public void getDeviceVersion() {
            // Asks the device only when "kb" is connected; nothing is returned here.
            if (isDeviceConnected("kb")) {
                mDeviceManager.getCurrentDeviceVersion();
            }
        }

        @Override
        public BluetoothDevice getConnectedDevice() {
            // Always looks up the "kb" device; use getConnectedDeviceByType for other types.
            if (mDeviceManager != null) {
                return mDeviceManager.getConnectedDeviceByType("kb");
            }
            return null;
        }

        @Override
        public BluetoothDevice getConnectedDeviceByType(String deviceType) {
            if (mDeviceManager != null) {
                return mDeviceManager.getConnectedDeviceByType(deviceType);
            }
            return null;
        }
        @Override
        public void connectDevice(BluetoothDevice device, boolean isAutoConnect) {
            // Silently ignored while disabled; connection progress comes back through the notify*
            // methods.
            if (mDeviceManager != null) {
                mDeviceManager.connectDevice(device, isAutoConnect);
            }
        }

        @Override
        public void disConnectDevice(BluetoothDevice device) {
            if (mDeviceManager != null) {
                mDeviceManager.disConnect(device);
            }
        }

        @Override
        public void registerDeviceStateCallback(OnDeviceStateCallback callback) {
            // A callback already in the list is not added again.
            ComparableWeakRef<OnDeviceStateCallback> cb = new ComparableWeakRef<>(callback);
            if (!mOnDeviceStateCallbacks.contains(cb)) {
                mOnDeviceStateCallbacks.add(cb);
            }
        }

        @Override
        public void unRegisterDeviceStateCallback(OnDeviceStateCallback callback) {
            mOnDeviceStateCallbacks.remove(new ComparableWeakRef<>(callback));
        }

        @Override
        public void registerDeviceTransCallback(OnTranslateCallback callback) {
            ComparableWeakRef<OnTranslateCallback> cb = new ComparableWeakRef<>(callback);
            if (!mOnDeviceTransCallbacks.contains(cb)) {
                mOnDeviceTransCallbacks.add(cb);
            }
        }

        @Override
        public void unRegisterDeviceTransCallback(OnTranslateCallback callback) {
            mOnDeviceTransCallbacks.remove(new ComparableWeakRef<>(callback));
        }

        @Override
        public void startOta(File otaFile, OnDeviceOtaCallback callback) {
            // When "kb" is not connected, the callback gets onOtaEnd(-1) at once instead of
            // waiting; a null callback is simply skipped.
            if (isDeviceConnected("kb")) {
                mDeviceManager.ota(otaFile, callback);
            } else if (callback != null) {
                callback.onOtaEnd(-1);
            }
        }

        @Override
        public void sendCommand(UUID serviceUUID, UUID uuid, byte[] bytes) {
            // The command is dropped without any error while the manager is disabled.
            if (mDeviceManager != null) {
                mDeviceManager.sendCmd(serviceUUID, uuid, bytes);
            }
        }

        /**
         * 让服务进入前台
         */
        @Override
        public void foreground() {
            // Applies the same Huawei/Honor gate as onBind, because the outer foreground() has no
            // gate of its own.
            if (!DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) ||
                    (DeviceInfos.isTranslatorChannelHuaweiOrHonor(MApp.get()) &&
                            MApp.huaweiForeground)) {
                DeviceCtrlService.this.foreground();
            }
        }

        public void notifyDeviceBatteryChanged(final String deviceType, final int battery) {
            // Posted to the main looper; every live state callback is notified in list order.
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        cb.get().onDeviceBatteryChanged(deviceType, battery);
                    }
                }
            });
        }

        public void notifyDeviceConnected(final String deviceType, final BluetoothDevice device) {
            mUIHandler.post(() -> {
                // The float window's connection indicator changes only when the show-float setting
                // is on and a window has already been created; nothing is created here.
                if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                    if (getService().mFloatWindow != null) {
                        getService().mFloatWindow.setConnected(true);
                    }
                }
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        cb.get().onDeviceConnected(deviceType, device);
                    }
                }
            });
        }

        public void notifyDeviceDisConnected(final String deviceType, final BluetoothDevice device) {
            mUIHandler.post(() -> {
                if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                    if (getService().mFloatWindow != null) {
                        getService().mFloatWindow.setConnected(false);
                    }
                }
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        cb.get().onDeviceDisConnected(deviceType, device);
                    }
                }
            });
        }

        /**
         * A device that is not found is shown the same way as a disconnect in the float window.
         */
        public void notifyDeviceNotFound(final String deviceType, final Cause cause) {
            mUIHandler.post(() -> {
                if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                    if (getService().mFloatWindow != null) {
                        getService().mFloatWindow.setConnected(false);
                    }
                }
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        cb.get().onDeviceNotFound(deviceType, cause);
                    }
                }
            });
        }
        /**
         * Callbacks are asked in order. The first one that returns true consumes the release, and
         * the remaining callbacks and the default handling are skipped.
         */
        public void notifyDeviceKeyUp(final String deviceType, final int keyCode) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        if (cb.get().onDeviceKeyUp(deviceType, keyCode)) {
                            return;
                        }
                    }
                }
                // If the translator is not ready yet, it is booted quietly and this release is
                // dropped instead of stopping anything.
                if (!Translator.from(getService().mCxt).isReady()) {
                    Translator.from(getService().mCxt).bootQuietly(true);
                    getService().log("notifyDeviceKeyUp Translator bootQuietly");
                    return;
                }
                // Ends the listening that notifyDeviceKeyDown started in HUMAN_CONTROL mode and
                // clears the mic indicator.
                Translator.from(getService().mCxt).stopListening();
                if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                    if (getService().mFloatWindow != null) {
                        getService().mFloatWindow.setMicPressed(false);
                    }
                }
            });
        }

        /**
         * The press starts translation only after passing, in order: no callback consumes it, the
         * translator is ready (otherwise it is booted and the press is dropped), the BLT_TRANS
         * feature is enabled, and the network is up (otherwise a toast is shown).
         */
        public void notifyDeviceKeyDown(final String deviceType, final int keyCode) {
            mUIHandler.post(() -> {
                for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                    if (cb != null && cb.get() != null) {
                        if (cb.get().onDeviceKeyDown(deviceType, keyCode)) {
                            return;
                        }
                    }
                }
                if (!Translator.from(getService().mCxt).isReady()) {
                    Translator.from(getService().mCxt).bootQuietly(true);
                    getService().log("notifyDeviceKeyDown Translator bootQuietly");
                    return;
                }
                if (!FeatureKeys.isEnabled(getService().mCxt, FeatureKeys.BLT_TRANS)) {
                    return;
                }
                if (!NetworkState.from(MApp.get()).isConnected()) {
                    ToastUtils.show(MApp.get(), R.string.common_error_network);
                    return;
                }

                // Calls the binder's gated foreground(), so the service is promoted before
                // recording begins.
                foreground();

                File cacheRecordFile = null;
                // Turned on or off by recognised speech in onTranslateStatus; when it is on, the
                // audio is also written to a timestamped wav file.
                if (useRecordCache) {
                    cacheRecordFile = new File(getService().mCxt.getExternalCacheDir(), "recordCache"
                            + File.separator + cacheRecordFileSdf.format(new Date()) + ".wav");
                }
                Language origLanguage = PolicyManager.from(getService().mCxt).getCustomLanguage("PREF_BLT_ORIG_LANG");
                Language transLanguage = PolicyManager.from(getService().mCxt).getCustomLanguage("PREF_BLT_TRANS_LANG", new Language[]{origLanguage});

                // Automatic recognition needs the setting to be on and both languages to support
                // it. For example, if the source language supports it but the target does not,
                // languages is just {orig} and to is the target language.
                boolean autoRecognize = DeviceConsts.BltTransConsts.isEnableAutoTrans(MApp.get())
                        && PolicyManager.isAutoRecognizeSupported(origLanguage)
                        && PolicyManager.isAutoRecognizeSupported(transLanguage);

                // In auto mode both languages are passed as candidates and to is null; otherwise
                // only the source language is listened for and the target is fixed.
                Language[] languages = autoRecognize ? new Language[]{origLanguage, transLanguage} : new Language[]{origLanguage};
                Language to = autoRecognize ? null : transLanguage;
                // Passing this binder as the callback routes every result to onTranslateStatus.
                // The translate, TTS and gender flags are read from settings at the moment of the
                // press.
                Translator.from(MApp.get()).startVoiceTranslate(KbCredentialProvider.get(), languages, to, false,
                        DeviceConsts.BltTransConsts.isEnableTrans(getService().mCxt),
                        DeviceConsts.BltTransConsts.isEnableTts(getService().mCxt),
                        TtsEngine.Gender.valueOf(DeviceConsts.BltTransConsts.getTtsGender(getService().mCxt)),
                        cacheRecordFile,
                        this,
                        SttEngine.Mode.HUMAN_CONTROL);

                // Lights the float window's mic indicator only after translation has started.
                if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                    if (getService().mFloatWindow != null) {
                        getService().mFloatWindow.setMicPressed(true);
                    }
                }
            });
        }
        /**
         * Unlike the connection and key methods, this and the scan/connect notifiers below run on
         * the caller's thread and are not posted to the UI handler.
         */
        public void notifyDeviceMessage(final String deviceType, final BluetoothDevice device, final UUID serviceUUID, final UUID characteristicUUID, final byte[] value, final byte[] response) {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onDeviceMessage(deviceType, device, serviceUUID, characteristicUUID, value, response);
                }
            }
        }

        public void notifySendCmdFailed(final String deviceType, final BluetoothDevice device, final UUID serviceUUID, final UUID characteristicUUID, final byte[] value) {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onSendCmdFailed(deviceType, device, serviceUUID, characteristicUUID, value);
                }
            }
        }

        public void notifyScanStart() {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onScanStart();
                }
            }
        }

        /**
         * Stops at the first callback that returns true and reports true so the caller can stop
         * scanning. For example, with three callbacks where the second returns true, the third is
         * never called.
         */
        public boolean notifyScanResult(final BluetoothDevice device) {
            boolean shouldStopScan = false;
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    if (cb.get().onScanResult(device)) {
                        shouldStopScan = true;
                        break;
                    }
                }
            }
            return shouldStopScan;
        }

        public void notifyScanStop() {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onScanStop();
                }
            }
        }

        public void notifyConnectDevice(final BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onConnectDevice(device);
                }
            }
        }

        public void notifyConnectDeviceTimeout(final BluetoothDevice device) {
            for (ComparableWeakRef<OnDeviceStateCallback> cb : mOnDeviceStateCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onConnectTimeout(device);
                }
            }
        }

        @Override
        public void onTranslateStatus(EngError status,
                                      int type,
                                      SttResult sttResult,
                                      TransResult transResult,
                                      TtsResult ttsResult,
                                      OcrResult ocrResult,
                                      Object... data) {
            String transOutput;
            // For ERR_STOP_ALL or type 30040 the method returns here, so these statuses are not
            // forwarded to the translate callbacks either.
            if (!EngError.ERR_NONE.equals(status)) {
                if (EngError.ERR_STOP_ALL.equals(status) ||
                        type == 30040) {
                    // 主动结束
                    return;
                } else {
                    // Other errors show their message, clear the float window result, and are
                    // still forwarded at the end.
                    ToastUtils.show(mCxt, status.errorMsgRes);
                    if (DeviceConsts.BltTransConsts.isEnableShowFloat(getService().mCxt)) {
                        if (getService().mFloatWindow != null) {
                            getService().mFloatWindow.setTransResult(null);
                        }
                    }
                }
            } else {
                // Only type 20020 is handled locally; every other successful type is just
                // forwarded.
                switch (type) {
                    case 20020:
                        // If the recognised text contains the phrase for enabling or disabling the
                        // recording cache, that switches useRecordCache for the next key press;
                        // the text is still translated and shown as usual.
                        if (transResult.orig.contains("开启录音缓存")) {
                            useRecordCache = true;
                        } else if (transResult.orig.contains("关闭录音缓存")) {
                            useRecordCache = false;
                        }

                        // The original and translated text are formatted together and sent to the
                        // device, but only while a manager exists.
                        transOutput = DeviceConsts.fromatDeviceOutputString(mCxt, transResult.orig, transResult.result);
                        log("setTransDone : " + transOutput);
                        if (mDeviceManager != null) {
                            mDeviceManager.setTransDone(transOutput);
                        }
                        if (DeviceConsts.BltTransConsts.isEnableShowFloat(mCxt)) {
                            if (getService().mFloatWindow != null) {
                                // The result is marked with the current time and shown in the
                                // float window only when the show-float setting is on and a window
                                // exists.
                                getService().mFloatWindow.setTransResult(new TransResultBean(
                                        System.currentTimeMillis(),
                                        transResult.langOrig,
                                        transResult.langTrans,
                                        transResult.orig,
                                        transResult.result,
                                        true
                                ));
                            }
                        }
                        break;
                }
            }

            // Forwards the status, type and results, but not the extra data arguments, to every
            // live translate callback.
            for (ComparableWeakRef<OnTranslateCallback> cb : mOnDeviceTransCallbacks) {
                if (cb != null && cb.get() != null) {
                    cb.get().onTranslateStatus(status, type, sttResult, transResult, ttsResult, ocrResult);
                }
            }
        }
    }
}
