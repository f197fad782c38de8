/*
 * Connects the app to three bound call services, keyed by the device types "tws", "bs" and "kb",
 * each reached through its own ICall client and guarded by its own mutex. After login,
 * fetchCallInfoAndLogin gets a CallRoomInfo, stores it in mInfoMap and binds the service if
 * needed. It then runs init, login and subscribeSelf in that order, and reports the result to the
 * caller's ICallback array. Events from every service come in through one IRtmMsgListener stub and
 * are re-posted to the registered RtmMsgListeners on the main thread; a "callback" message may
 * instead open a call screen. Login changes are followed only after start() has run, and a dead
 * binder is rebound and logged in again.
 */
package link.zhidou.free.talk.call;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import common.ToastUtils;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleObserver;
import io.reactivex.SingleOnSubscribe;

import io.reactivex.schedulers.Schedulers;

import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;
import io.agora.rtm.PublishOptions;
import io.agora.rtm.RtmConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.disposables.Disposable;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.CacheStrategy;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.SubscriptionsResp2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.service.BsCallService;
import link.zhidou.free.talk.service.KbCallService;
import link.zhidou.free.talk.service.TwsCallService;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.free.talk.ui.activity.call.VoiceCallActivity;
import link.zhidou.translate.engine.Translator;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class CallManager implements IDefaultLogTool {

    private static final String TAG = "CallManager";

    /**
     * volatile is needed for the double-checked locking below, so that a thread never sees a
     * reference to a half-built instance.
     */
    private static volatile CallManager INSTANCE;

    /**
     * The first null check skips the lock once the instance exists; the second check, inside the
     * lock, stops two racing threads from each building one.
     */
    public static CallManager getInstance() {
        if (INSTANCE == null) {
            synchronized (CallManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CallManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Application context taken when the singleton is built; the three services are bound through
     * it.
     */
    private Context mContext = BaseApp.getContext();

    /**
     * Call room info keyed by device type. Every access locks on the map itself. initCallAndLogin
     * adds entries, logout removes them, and the quota and getter methods read them.
     */
    private Map<String, CallRoomInfo> mInfoMap = new HashMap<>();

    /**
     * Controls whether an incoming CALL_CALLBACK message opens a call screen. When it is false,
     * such messages go to the listeners like any other message.
     */
    private boolean mEnableAcceptCallback = true;

    public final void disableAcceptCallback() {
        mEnableAcceptCallback = false;
    }

    public final void enableAcceptCallback() {
        mEnableAcceptCallback = true;
    }

    /**
     * Each mutex guards one client field below and is also the monitor that waitForReady waits on
     * and that onServiceConnected wakes with notifyAll.
     */
    private final Object mTwsMutex = new Object();
    private final Object mBsMutex = new Object();
    private final Object mKbMutex = new Object();
    private ICall mTwsCallClient = null;
    private ICall mBsCallClient = null;
    private ICall mKbCallClient = null;

    /**
     * When the TWS service process dies, the client is cleared so isCallReady returns false, and
     * the service is bound again. Its onServiceConnected then links a new death recipient and logs
     * in again.
     */
    final IBinder.DeathRecipient mTwsDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.e(TAG, "TWS binderDied");
            synchronized (mTwsMutex) {
                if (mTwsCallClient != null) {
                    // 取消死亡监听
                    mTwsCallClient.asBinder().unlinkToDeath(mTwsDeathRecipient, 0);
                }
                mTwsCallClient = null;
                // 死后重连
                bindService("tws");
            }
        }
    };

    /**
     * Same as the TWS recipient, for the "bs" client and its mutex.
     */
    final IBinder.DeathRecipient mBsDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.e(TAG, "BS binderDied");
            synchronized (mBsMutex) {
                if (mBsCallClient != null) {
                    // 取消死亡监听
                    mBsCallClient.asBinder().unlinkToDeath(mBsDeathRecipient, 0);
                }
                mBsCallClient = null;
                // 死后重连
                bindService("bs");
            }
        }
    };

    /**
     * Same as the TWS recipient, for the "kb" client and its mutex.
     */
    final IBinder.DeathRecipient mKbDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            LogUtils.e(TAG, "KB binderDied");
            synchronized (mKbMutex) {
                if (mKbCallClient != null) {
                    // 取消死亡监听
                    mKbCallClient.asBinder().unlinkToDeath(mKbDeathRecipient, 0);
                }
                mKbCallClient = null;
                // 死后重连
                bindService("kb");
            }
        }
    };

    /**
     * Runs on the main thread when the bind completes. It stores the client, links the death
     * recipient, registers the shared RTM listener and starts a login on an io thread. The
     * notifyAll runs even if a remote call threw, so a thread in waitForReady is always woken and
     * then checks for the client itself.
     */
    private ServiceConnection mTwsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("TWS SERVICE BOND.");
            synchronized (mTwsMutex) {
                mTwsCallClient = ICall.Stub.asInterface(service);
                try {
                    mTwsCallClient.asBinder().linkToDeath(mTwsDeathRecipient, 0);
                    mTwsCallClient.setRtmMsgListener(mIRtmMsgListener);
                    loginCallAsync("tws");
                } catch (RemoteException exception) {
                    LogUtils.e(TAG, exception);
                }
                mTwsMutex.notifyAll();
            }
        }

        // Only clears the client; rebinding is left to the death recipient.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mTwsMutex) {
                mTwsCallClient = null;
            }
        }
    };

    /**
     * Same flow as the TWS connection, for BsCallService.
     */
    private ServiceConnection mBsServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("BS SERVICE BOND.");
            synchronized (mBsMutex) {
                mBsCallClient = ICall.Stub.asInterface(service);
                try {
                    mBsCallClient.asBinder().linkToDeath(mBsDeathRecipient, 0);
                    mBsCallClient.setRtmMsgListener(mIRtmMsgListener);
                    loginCallAsync("bs");
                } catch (RemoteException exception) {
                    LogUtils.e(TAG, exception);
                }
                mBsMutex.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mBsMutex) {
                mBsCallClient = null;
            }
        }
    };

    /**
     * Same flow as the TWS connection, for KbCallService.
     */
    private ServiceConnection mKbServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log("KB SERVICE BOND.");
            synchronized (mKbMutex) {
                mKbCallClient = ICall.Stub.asInterface(service);
                try {
                    mKbCallClient.asBinder().linkToDeath(mKbDeathRecipient, 0);
                    mKbCallClient.setRtmMsgListener(mIRtmMsgListener);
                    loginCallAsync("kb");
                } catch (RemoteException exception) {
                    LogUtils.e(TAG, exception);
                }
                mKbMutex.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mKbMutex) {
                mKbCallClient = null;
            }
        }
    };

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while dispatch takes a
     * snapshot.
     */
    private List<RtmMsgListener> mRtmMsgListeners = new CopyOnWriteArrayList<>();

    /**
     * The contains check keeps a listener from being added twice, so it gets each event once.
     */
    public void registerMsgListener(RtmMsgListener l) {
        if (!mRtmMsgListeners.contains(l)) {
            mRtmMsgListeners.add(l);
        }
    }

    public void unregisterMsgListener(RtmMsgListener l) {
        mRtmMsgListeners.remove(l);
    }

    /**
     * Main-thread handler. Listener dispatch and the fetch retry both run on it.
     */
    private Handler mUiHandler = new Handler(Looper.getMainLooper());

    /**
     * One stub is shared by all three services. Its methods are called on binder threads, which is
     * why every dispatch is posted to mUiHandler.
     */
    private final IRtmMsgListener mIRtmMsgListener = new IRtmMsgListener.Stub() {
        @Override
        public void onConnectionStateChanged(String deviceType, ConnectionState state) {
            log("Connection state of " + deviceType + ": " + state);
            dispatchConnectionState(state);
        }

        // Forwards the presence message first. For a SNAPSHOT event it then publishes a
        // CALL_RTM_RECONNECTED message to the same channel.
        @Override
        public void onPresenceMsg(PresenceMsg msg) {
            log("onPresenceMsg " + msg.channel + ", " + msg.publisher + ", " + msg.eventType);
            dispatchPresenceMsg(msg);
            PublishOptions options;
            JSONObject json;
            // eventType arrives as a string, so it is compared with the enum constant's name.
            if (RtmConstants.RtmPresenceEventType.SNAPSHOT.name().equals(msg.eventType)) {
                options = new PublishOptions();
                options.setCustomType("");
                json = new JSONObject();
                try {
                    json.put("type", MsgConfig.CALL_RTM_RECONNECTED);
                    // Always sends through the "kb" client, whichever service reported the
                    // snapshot. Nothing is sent if "kb" is not connected and logged in.
                    publish("kb", msg.channel, json.toString(), new ICallback.Stub() {
                        @Override
                        public void onCallback(CallResult result) {
                            log("onPresenceMsg send " + "rtm_reconnected : " + result);
                        }
                    });
                } catch (JSONException ignored) {
                }
            }
        }

        @Override
        public void onRtmMsgReceived(String deviceType, String roomNo, RtmMsg rtmMsg) {
            log("deviceType: " + deviceType + ", roomNo: " + roomNo + ", rtmMsg: " + rtmMsg);

            // The type is matched case-insensitively. A CALL_CALLBACK message while accepting is
            // disabled falls through to normal dispatch.
            if (MsgConfig.CALL_CALLBACK.equalsIgnoreCase(rtmMsg.getType()) && isEnableAcceptCallback()) {
                startCall(deviceType, roomNo, rtmMsg);
            } else {
                dispatchRtmMsg(roomNo, rtmMsg);
            }
        }
    };

    // 开始呼叫
    private void startCall(String deviceType, String roomNo, RtmMsg rtmMsg) {
        // 停止监听
        Translator.from(MApp.get()).stopListening();
        // Translation listening is stopped before the subscription check. No scheduler is set
        // here, so onSuccess runs on whatever thread subscriptions2 emits on.
        DataManager.from(MApp.get()).subscriptions2(CacheStrategy.NETWORK_PRIOR)
                .subscribe(new SingleObserver<SubscriptionsResp2>() {
                    @Override
                    public void onError(Throwable e) {
                        loge("startCall subscriptions2 error : ", e);
                    }
                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                    @Override
                    public void onSuccess(SubscriptionsResp2 resp) {
                        // A null video flag counts as a voice call.
                        boolean isVideo = rtmMsg.getVideo() != null && rtmMsg.getVideo();
                        boolean enough = resp.isUsable(DataManager.SubscriptionType.CALL.category);

                        // With a usable subscription, a call screen opens only if call info is
                        // stored for this device type. Without the info it returns without
                        // refusing and without a toast.
                        if (enough) {
                            CallRoomInfo info;
                            synchronized (mInfoMap) {
                                info = mInfoMap.get(deviceType);
                            }
                            if (info == null) {
                                return;
                            }
                            String rtcToken = info.getRtcToken();

                            Intent it;
                            if (isVideo) {
                                it = new Intent(BaseApp.getContext(), VideoCallActivity.class);
                            } else {
                                it = new Intent(BaseApp.getContext(), VoiceCallActivity.class);
                            }
                            // Room number and RTC token are added only when non-empty, so the
                            // activity must handle their absence.
                            it.putExtra("extra-device-type", deviceType);
                            if (!TextUtils.isEmpty(roomNo)) {
                                it.putExtra("extra-room-no", roomNo);
                            }
                            if (!TextUtils.isEmpty(rtcToken)) {
                                it.putExtra("extra-rtc-token", rtcToken);
                            }
                            it.putExtra("extra-create-share-link", false);
                            // Needed because the activity is started from the application context,
                            // not from an activity.
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MApp.get().startActivity(it);
                            return;
                        }

                        // 订阅不可用, 拒绝通话
                        refuse(deviceType, roomNo);
                        // The refusal is published to the caller before this toast asks the user
                        // to recharge.
                        ToastUtils.show(MApp.get(), R.string.common_call_subscription_timeout_need_recharge);
                    }
                });
    }

    /**
     * Tells the other party the call is declined for lack of call time, on the room's channel and
     * through the same device type's client. Nothing is sent if that client is missing or not
     * logged in, and a JSON error is swallowed.
     */
    private void refuse(String deviceType, String roomNo) {
        PublishOptions options;
        JSONObject json;
        options = new PublishOptions();
        options.setCustomType("");
        json = new JSONObject();
        try {
            json.put("type", MsgConfig.NO_CALL_TIME_REFUSE);
            publish(deviceType, roomNo, json.toString(), new ICallback.Stub() {
                @Override
                public void onCallback(CallResult result) {
                    log("refuse: " + result);
                }
            });
        } catch (JSONException ignored) {
        }
    }

    private CallManager() {
    }

    /**
     * Entry point that starts following login state.
     */
    public void start() {
        listenDeviceState();
    }

    /**
     * Keeps the call service logged in as the app's user stands: now, on each change of the
     * account login or its card, and for a card that logs in; logged out when the account is.
     */
    public void listenDeviceState() {
        // Applies the current login state once before registering, so a user already logged in
        // gets call info without waiting for a change.
        onLoginChanged();
        DataManager.from(MApp.get()).listenLogin(this::onLoginChanged);
        LoginManager.getInstance().registerDeviceLoginStateCallback(mDeviceLoginStateCallback);
    }

    /**
     * Last login seen, as "userId/deviceId", or null when logged out; it lets onLoginChanged
     * ignore repeats.
     */
    private String mLoginKey;

    private final OnDeviceLoginStateCallback mDeviceLoginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginSuccess(String productCode, BluetoothDevice device, DeviceLoginResp loginResp) {
            // The product code is used as the device type. Only "tws", "bs" or "kb" can bind a
            // service. Any other code makes fetchCallInfoAndLogin wait on the "bs" mutex for 5000
            // ms and then report "Connect timeout".
            updateCallInfo(productCode);
        }
    };

    private void onLoginChanged() {
        LoginConfig config = DataManager.from(MApp.get()).loginCache();
        // An empty access token means logged out, giving a null key. Otherwise, for example,
        // userId 42 with no userRespVO gives "42/null".
        String key = config == null || TextUtils.isEmpty(config.accessToken) ? null
                : config.userId + "/" + (config.userRespVO == null ? null : config.userRespVO.deviceId);
        // Same key as before (including null to null): nothing changed, so nothing is redone.
        if (TextUtils.equals(key, mLoginKey)) {
            return;
        }
        mLoginKey = key;
        // A new login refreshes only the "kb" type; the other types are refreshed by device login
        // callbacks.
        if (key != null) {
            updateCallInfo("kb");
            return;
        }
        List<String> types;
        synchronized (mInfoMap) {
            // Keys are copied under the lock because logout removes entries from the same map.
            types = new ArrayList<>(mInfoMap.keySet());
        }
        for (String type : types) {
            logout(type);
        }
    }

    /**
     * Device type of the last failed fetch. Only one is kept, so a later failure overwrites an
     * earlier one.
     */
    private String fetchCallInfoAndLoginType;

    /**
     * Runs on the main thread after the retry delay. It refetches without the original callbacks.
     */
    private Runnable retryFetchCallInfoAndLoginRunnable = new Runnable() {
        @Override
        public void run() {
            if (TextUtils.isEmpty(fetchCallInfoAndLoginType)) return;
            fetchCallInfoAndLogin(fetchCallInfoAndLoginType);
        }
    };

    /**
     * Fetches the call info of a device type and logs in to the call service with it; the
     * callbacks get the result (CreateRoomCallback for a new room).
     */
    public void updateCallInfo(String deviceType, ICallback... callbacks) {
        // Public entry point. With no callbacks, the result is only logged.
        fetchCallInfoAndLogin(deviceType, callbacks);
    }

    /**
     * 拉取登录态, 然后在登陆
     */
    private void fetchCallInfoAndLogin(String deviceType, ICallback... callbacks) {
        log("fetchCallInfoAndLogin: " + deviceType);

        // A new attempt supersedes any pending retry.
        mUiHandler.removeCallbacks(retryFetchCallInfoAndLoginRunnable);

        // When the app user is not logged in, this reports success without fetching or binding.
        if (!DataManager.from(MApp.get()).isLoggedIn()) {
            callbackResult(CallResult.ok(), callbacks);
            return;
        }

        // getInfo runs on, and is observed on, an io thread, so the wait below blocks that thread
        // and not the main one.
        DataManager.from(MApp.get())
                .getInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Consumer<CallRoomInfo>() {
                    @Override
                    public void accept(CallRoomInfo callRoomInfo) throws Exception {
                        log("callRoomInfo: " + callRoomInfo);

                        if (isCallReady(deviceType)) {
                            initCallAndLogin(deviceType, callRoomInfo, callbacks);
                        } else {
                            // Binds the service; its onServiceConnected runs on the main thread
                            // and notifies the mutex waited on next.
                            bindService(deviceType);

                            // Waits at most 5000 ms. Readiness is checked again afterwards because
                            // the wait can end on timeout without a client.
                            waitForReady(deviceType, 5000);
                            if (isCallReady(deviceType)) {
                                initCallAndLogin(deviceType, callRoomInfo, callbacks);
                            } else {
                                loge("fetchCallInfoAndLogin not ready");
                                // -1000 marks both this timeout and a failed fetch; the messages
                                // tell them apart.
                                callbackResult(CallResult.from(-1000, "Connect timeout"), callbacks);
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        loge("fetchCallInfoAndLogin error: ", throwable);
                        callbackResult(CallResult.from(-1000, "Fetch data failed: " + throwable.getMessage()), callbacks);

                        // Schedules one retry in 10000 ms. The retry goes through
                        // fetchCallInfoAndLogin, which cancels any pending retry before starting.
                        fetchCallInfoAndLoginType = deviceType;
                        mUiHandler.postDelayed(retryFetchCallInfoAndLoginRunnable, 10000);

                    }
                });
    }

    /**
     * The info is stored before login because initCall reads it back from mInfoMap.
     */
    private void initCallAndLogin(String deviceType, CallRoomInfo info, ICallback... callbacks) {
        synchronized (mInfoMap) {
            mInfoMap.put(deviceType, info);
        }
        loginCall(deviceType, callbacks);
    }

    /**
     * Reading under the mutex makes a client set on the main thread visible to io threads. An
     * unknown type gives null.
     */
    private ICall getICall(String deviceType) {
        if ("tws".equals(deviceType)) {
            synchronized (mTwsMutex) {
                return mTwsCallClient;
            }
        } else if ("bs".equals(deviceType)) {
            synchronized (mBsMutex) {
                return mBsCallClient;
            }
        } else if ("kb".equals(deviceType)) {
            synchronized (mKbMutex) {
                return mKbCallClient;
            }
        }
        return null;
    }

    private CallRoomInfo getCallInfo(String deviceType) {
        synchronized (mInfoMap) {
            return mInfoMap.get(deviceType);
        }
    }

    /**
     * Unknown types are ignored. BIND_AUTO_CREATE creates the service if it is not running; the
     * other flags raise the bound service's priority.
     */
    private void bindService(String deviceType) {
        if ("tws".equals(deviceType)) {
            Intent intent = new Intent(mContext, TwsCallService.class);
            mContext.bindService(intent, mTwsServiceConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        } else if ("bs".equals(deviceType)) {
            Intent intent = new Intent(mContext, BsCallService.class);
            mContext.bindService(intent, mBsServiceConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        } else if ("kb".equals(deviceType)) {
            log("bindService: " + deviceType);
            Intent intent = new Intent(mContext, KbCallService.class);
            mContext.bindService(intent, mKbServiceConnection,
                    Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        }
    }

    /**
     * Readiness is checked under the mutex before waiting, so a notifyAll that already happened is
     * not missed. Any type other than "tws" or "kb" waits on the "bs" mutex. An interrupt is
     * logged and ends the wait early.
     */
    private void waitForReady(String deviceType, long timeout) {
        if ("tws".equals(deviceType)) {
            synchronized (mTwsMutex) {
                if (!isCallReady(deviceType)) {
                    try {
                        mTwsMutex.wait(timeout);
                    } catch (InterruptedException e) {
                        LogUtils.w(TAG, e);
                    }
                }
            }
        } else if ("kb".equals(deviceType)) {
            synchronized (mKbMutex) {
                if (!isCallReady(deviceType)) {
                    try {
                        mKbMutex.wait(timeout);
                    } catch (InterruptedException e) {
                        LogUtils.w(TAG, e);
                    }
                }
            }
        } else {
            synchronized (mBsMutex) {
                if (!isCallReady(deviceType)) {
                    try {
                        mBsMutex.wait(timeout);
                    } catch (InterruptedException e) {
                        LogUtils.w(TAG, e);
                    }
                }
            }
        }
    }

    /**
     * Ready means a bound client exists, not that it is logged in.
     */
    private boolean isCallReady(String deviceType) {
        return getICall(deviceType) != null;
    }

    /**
     * Init rtm in low level.
     *
     * @param deviceType 设备类型
     * @return true | false
     */
    public boolean initCall(String deviceType) {
        log("initCall");
        // Returns false without a remote call when no info is stored or no client is bound; a
        // RemoteException also gives false.
        CallRoomInfo info = getCallInfo(deviceType);
        if (info == null) return false;
        ICall call = getICall(deviceType);
        if (call == null) return false;
        try {
            return call.init(info.getRoomNo(), info.getRtmToken(), info.getAppId(), info.getUserId());
        } catch (RemoteException e) {
            loge("initCall error: ", e);
            return false;
        }
    }

    /**
     * Chain: initCall, then login, then subscribeSelf on success, which reports to the callbacks.
     * A failed init gives -1010, a remote error on login gives -1020, and a failed login passes on
     * the service's own result.
     */
    private void loginCall(final String deviceType, ICallback... callbacks) {
        if (initCall(deviceType)) {
            ICall call = getICall(deviceType);

            final ICallback[] cbs = callbacks;
            try {
                call.login(new ICallback.Stub() {
                    @Override
                    public void onCallback(CallResult result) {
                        log("login: " + result);

                        if (result.isSuccessful()) {
                            subscribeSelf(deviceType, cbs);
                        } else {
                            callbackResult(result, cbs);
                        }
                    }
                });
            } catch (RemoteException e) {
                callbackResult(CallResult.from(-1020, "login failed: " + e.getMessage()), callbacks);
                loge("loginCall error: ", e);
            }

        } else {
            loge("loginCall initCall failed ");
            callbackResult(CallResult.from(-1010, "init failed"), callbacks);
        }
    }

    /**
     * Used by onServiceConnected to take init and login off the main thread. It has no callbacks
     * and emits true whatever loginCall did.
     */
    private void loginCallAsync(String deviceType) {
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                loginCall(deviceType);
                emitter.onSuccess(Boolean.TRUE);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * Asks the service. A missing client or a remote error counts as logged out.
     */
    public boolean isLoggedIn(String deviceType) {
        ICall call = getICall(deviceType);
        if (call == null) {
            return false;
        }
        try {
            return call.isLoggedIn();
        } catch (RemoteException e) {
            return false;
        }
    }

    /**
     * Subscribes to the user's own channel after login. A remote error gives -1030; a missing
     * client or a logged-out client gives -1040.
     */
    private void subscribeSelf(String deviceType, ICallback... callbacks) {
        ICall call = getICall(deviceType);
        if (call != null && isLoggedIn(deviceType)) {
            try {
                call.subscribeSelf(new ICallback.Stub() {
                    @Override
                    public void onCallback(CallResult result) {
                        log("subscribeSelf: " + result);
                        callbackResult(result, callbacks);
                    }
                });
            } catch (RemoteException e) {
                loge("subscribeSelf error: ", e);
                callbackResult(CallResult.from(-1030, "subscribe error: " + e.getMessage()), callbacks);
            }
        } else {
            loge("subscribeSelf error -- ");
            callbackResult(CallResult.from(-1040, "subscribe error"), callbacks);
        }
    }

    /**
     * When the client is missing or not logged in, or the call throws, nothing is sent and the
     * callback is never invoked. This holds for unSubscribe, publish and getPresenceCount too.
     */
    public void subscribe(String deviceType, String channelName, ICallback callback) {
        ICall call = getICall(deviceType);
        if (call != null && isLoggedIn(deviceType)) {
            try {
                call.subscribe(channelName, callback);
            } catch (RemoteException e) {
                LogUtils.e(TAG, "subscribe", e);
            }
        }
    }

    public void unSubscribe(String deviceType, String channelName, ICallback callback) {
        ICall call = getICall(deviceType);
        if (call != null && isLoggedIn(deviceType)) {
            try {
                call.unSubscribe(channelName, callback);
            } catch (RemoteException e) {
                LogUtils.w(TAG, e);
            }
        }
    }

    public void publish(String deviceType,
                        String channel,
                        String data,
                        ICallback callback) {
        // Logged before the connection check, so a message that is dropped still appears here.
        log("send msg : " + data);

        ICall call = getICall(deviceType);
        if (call != null && isLoggedIn(deviceType)) {
            try {
                call.sendMsg(channel, data, callback);
            } catch (RemoteException e) {
                LogUtils.w(TAG, e);
            }
        }
    }

    public void getPresenceCount(String deviceType, String roomNo, ICallback callback) {
        ICall call = getICall(deviceType);
        if (call != null && isLoggedIn(deviceType)) {
            try {
                call.getPresenceCount(roomNo, callback);
            } catch (RemoteException e) {
                LogUtils.w(TAG, e);
            }
        }
    }

    /**
     * Returns an empty string when no info is stored for the type; the other getters below do the
     * same.
     */
    public String getAppId(String deviceType) {
        CallRoomInfo info = getCallInfo(deviceType);
        if (info != null) {
            return info.getAppId();
        }
        return "";
    }

    public String getUserId(String deviceType) {
        CallRoomInfo info = getCallInfo(deviceType);
        if (info != null) {
            return info.getUserId();
        }
        return "";
    }

    public String getRtcToken(String deviceType) {
        CallRoomInfo info = getCallInfo(deviceType);
        if (info != null) {
            return info.getRtcToken();
        }
        return "";
    }

    public String getRoomNo(String deviceType) {
        CallRoomInfo info = getCallInfo(deviceType);
        if (info != null) {
            return info.getRoomNo();
        }
        return "";
    }

    /**
     * An unlimited plan is always enough. Otherwise the plan needs an expiration date above zero
     * and later than now, plus remaining time above zero. For example, an expiration date in the
     * past gives false even with 600 left.
     */
    public final boolean isQuotaEnough(String deviceType) {
        CallRoomInfo info;
        synchronized (mInfoMap) {
            info = mInfoMap.get(deviceType);
        }
        if (info == null) {
            return false;
        }
        if (info.isCallForever()) {
            return true;
        } else if (info.getExpirationDate() > 0 && info.getExpirationDate() > System.currentTimeMillis()) {
            return info.getRemainingCallTime() != null && info.getRemainingCallTime() > 0;
        }
        return false;
    }

    /**
     * Missing info or a null remaining time both read as 0.
     */
    public final int getRemainingCallTime(String deviceType) {
        CallRoomInfo info;
        synchronized (mInfoMap) {
            info = mInfoMap.get(deviceType);
        }
        if (info == null) {
            return 0;
        }
        return info.getRemainingCallTime() == null ? 0 : info.getRemainingCallTime();
    }

    /**
     * Changes the stored info object, which isQuotaEnough reads later; it does nothing when no
     * info is stored.
     */
    public final void updateRemainingCallTime(String deviceType, int remainingCallTime) {
        CallRoomInfo info;
        synchronized (mInfoMap) {
            info = mInfoMap.get(deviceType);
        }
        if (info == null) {
            return;
        }
        info.setRemainingCallTime(remainingCallTime);
    }

    /**
     * Release follows the logout request at once, without waiting for its callback. The stored
     * info is removed even when no client is bound.
     */
    public void logout(String deviceType) {
        ICall call = getICall(deviceType);
        if (call != null) {
            try {
                call.logout(new ICallback.Stub() {
                    @Override
                    public void onCallback(CallResult result) {
                        log("logout: " + result);
                    }
                });
                call.release();
            } catch (RemoteException e) {
                LogUtils.w(TAG, e);
            }
        }

        synchronized (mInfoMap) {
            mInfoMap.remove(deviceType);
        }
    }

    /**
     * A null or empty array is fine. A remote failure in one callback is ignored, so the rest
     * still get the result.
     */
    private void callbackResult(CallResult result, ICallback... callbacks) {
        if (callbacks != null) {
            for (ICallback callback : callbacks) {
                try {
                    callback.onCallback(result);
                } catch (RemoteException ignored) {
                }
            }
        }
    }

    public final boolean isEnableAcceptCallback() {
        return mEnableAcceptCallback;
    }

    /**
     * Each dispatch copies the listeners and posts one runnable per listener to the main thread. A
     * listener removed after the copy may still get this event.
     */
    private void dispatchConnectionState(final ConnectionState state) {
        List<RtmMsgListener> list = new ArrayList<>();
        list.addAll(mRtmMsgListeners);
        for (final RtmMsgListener l : list) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onConnectionStateChanged(state);
                }
            });
        }
    }

    private void dispatchPresenceEvent(final PresenceEvent event) {
        List<RtmMsgListener> list = new ArrayList<>();
        list.addAll(mRtmMsgListeners);
        for (final RtmMsgListener l : list) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onPresenceEvent(event);
                }
            });
        }
    }

    private void dispatchPresenceMsg(final PresenceMsg presenceMsg) {
        List<RtmMsgListener> list = new ArrayList<>();
        list.addAll(mRtmMsgListeners);
        for (final RtmMsgListener l : list) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onPresenceMsg(presenceMsg);
                }
            });
        }
    }

    private void dispatchMessageEvent(final MessageEvent event) {
        List<RtmMsgListener> list = new ArrayList<>();
        list.addAll(mRtmMsgListeners);
        for (final RtmMsgListener l : list) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onMessageEvent(event);
                }
            });
        }
    }

    /**
     * Delivers ordinary RTM messages, and CALL_CALLBACK messages while accepting is disabled, to
     * each listener on the main thread.
     */
    private void dispatchRtmMsg(final String roomNo, final RtmMsg rtmMsg) {
        List<RtmMsgListener> list = new ArrayList<>();
        list.addAll(mRtmMsgListeners);
        for (final RtmMsgListener l : list) {
            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    l.onRtmMsg(roomNo, rtmMsg);
                }
            });
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    /**
     * Only onRtmMsg must be implemented; the rest default to no-ops. The dispatch methods call
     * each of them on the main thread.
     */
    public interface RtmMsgListener {
        void onRtmMsg(String roomNo, RtmMsg msg);

        default void onPresenceEvent(PresenceEvent event) {
        }

        default void onPresenceMsg(PresenceMsg event) {
        }

        default void onMessageEvent(MessageEvent event) {
        }

        default void onConnectionStateChanged(ConnectionState state) {
        }
    }
}
