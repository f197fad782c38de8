/*
 * Runs the call-setup tab for the "kb" device type: it shows the two chosen languages, a
 * video/voice toggle and an invite button that opens a video or voice call screen. While the tab
 * is selected it registers three listeners (RTM messages, device state, device login) that update
 * the connection banner, the other party's language and the cached subscription info. Deselection
 * and release() unregister all three. The subscription fetched through DataManager gates calling
 * in checkCallPrerequisites, and the static needsSubscriptionRefresh flag makes onStart or the
 * next tab selection fetch it again.
 */
package home;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import common.ToastUtils;

import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;

import androidx.annotation.Nullable;

import java.util.Locale;

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.CallRoomInfo;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.free.talk.base.BaseHomeFragment;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.Cause;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.ble.OnDeviceLoginStateCallback;
import link.zhidou.free.talk.ble.OnDeviceStateCallback;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.RtmMsg;
import link.zhidou.free.talk.databinding.FragmentVideoCallBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.ui.activity.SubscriptionRechargeActivity;
import link.zhidou.free.talk.ui.activity.call.CallHistoryActivity;
import link.zhidou.free.talk.ui.activity.call.VideoCallActivity;
import link.zhidou.free.talk.ui.activity.call.VoiceCallActivity;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.lcg.R;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.log.LogUtils;
import link.zhidou.zdlibrary.net.NetworkState;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class VideoCallFragment extends BaseHomeFragment<FragmentVideoCallBinding> implements View.OnClickListener {

    /**
     * Tag passed to LogUtils.d when a login succeeds.
     */
    private static final String TAG = "cb";
    /**
     * Key passed to every LoginManager, CallManager, device-delegate and activity call, so each of
     * them acts on this one device type's state.
     */
    public static final String DEVICE_TYPE = "kb";

    @Override
    public void initView(View view) {
        // Bound to the main looper so the ticks from TimerCallback run on the UI thread;
        // TimerCallback reads this field, so it must be set before any tick message is sent.
        timerHandler = new Handler(Looper.getMainLooper(), new TimerCallback());
        mBinding.clytLangMine.setOnClickListener(this);
        mBinding.clytLangOther.setOnClickListener(this);
        mBinding.ivHistory.setOnClickListener(this);
        mBinding.btVideo.setOnClickListener(this);
        mBinding.btVoice.setOnClickListener(this);
        mBinding.btInvite.setOnClickListener(this);
        mBinding.tvRoomNumberAdded.setOnClickListener(this);
        mBinding.tvConnect.setOnClickListener(this);
        // Routes through the click handler so the button selection matches videoMode's default of
        // true; note that onClick does nothing while getActivity() is null.
        onClick(mBinding.btVideo);
        refreshLanguages();
    }

    private Handler timerHandler;
    private CallRoomInfo callRoomInfo;
    /**
     * Request code handed to LanguageSelectActivity and matched in onActivityResult.
     */
    private final int REQUEST_SELECT_LANGUAGE = 65297;
    /**
     * Request code handed to SubscriptionRechargeActivity from the recharge dialog.
     */
    private final int REQUEST_RECHARGE = 65281;
    private final int MSG_UPDATE_DURATION = 1;
    /**
     * Grows in whole seconds, 1000 per tick, and is turned into minutes and seconds by
     * updateDurationText.
     */
    private long elapsedMillis = 0;
    private long startTimeMillis = 0;

    // Advances the elapsed time by one second on each tick and schedules the next one
    private class TimerCallback implements Handler.Callback {

        @Override
        public boolean handleMessage(Message msg) {
            // Clearing pending ticks first keeps a single one-second chain; without it every extra
            // send would start another parallel loop that adds its own second.
            timerHandler.removeMessages(MSG_UPDATE_DURATION);
            updateDurationText();
            // The text is formatted before the increment, so the first tick formats 00:00.
            elapsedMillis += 1000;
            timerHandler.sendEmptyMessageDelayed(MSG_UPDATE_DURATION, 1000);
            return true;
        }
    }

    private void updateDurationText() {
        // Example: 65,000 ms gives 65 s, that is 1 min 5 s, formatted "01:05"; 6,125,000 ms gives
        // 102 min 5 s, and because minutes are no longer below 100 it uses "%d:%02d" and gives
        // "102:05".
        int totalSeconds = (int) (elapsedMillis / 1000);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        // The formatted duration is not shown anywhere
        String.format(Locale.getDefault(), minutes < 100 ? "%02d:%02d" : "%d:%02d", minutes, seconds);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is applied only on RESULT_OK with a non-null intent. The "from" language is
        // stored under the LEFT key (ours) and the "to" language under the RIGHT key (the other
        // party's), and refreshLanguages then reloads both into the views.
        if (requestCode == REQUEST_SELECT_LANGUAGE && resultCode == Activity.RESULT_OK && null != data) {
            PolicyManager.from(MApp.get()).setCustomLanguage(LEFT_LANG_PREF_KEY, (Language) data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));
            PolicyManager.from(MApp.get()).setCustomLanguage(RIGHT_LANG_PREF_KEY, (Language) data.getSerializableExtra("EXTRA_TO_LANGUAGE"));
            refreshLanguages();
        }
    }

    @Override
    public void onClick(View v) {
        // Every branch below needs the hosting activity or its context, so clicks that arrive
        // while detached are dropped.
        if (getActivity() == null) {
            return;
        }
        if (mBinding.ivHistory == v) {
            // History is opened with the device id from the login response, so the tap does
            // nothing until the device has logged in.
            DeviceLoginResp deviceLoginResp = LoginManager.getInstance().getDeviceLoginResp(DEVICE_TYPE);
            if (deviceLoginResp != null) {
                CallHistoryActivity.startSelf(getActivity(), DEVICE_TYPE, deviceLoginResp.getDeviceId());
            }
        } else if (mBinding.tvConnect == v && getActivity() != null) {
            connect();
        } else if (mBinding.clytLangMine == v) {
            // The index, 0 here and 1 for the other side, tells the picker which side is being
            // edited; both current languages and the same supported list are passed for both
            // sides.
            LanguageSelectActivity.startForResult(this, REQUEST_SELECT_LANGUAGE,
                    0,
                    mineLanguage,
                    otherLanguage,
                    PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages(),
                    PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
        } else if (mBinding.clytLangOther == v) {
            LanguageSelectActivity.startForResult(this, REQUEST_SELECT_LANGUAGE,
                    1,
                    mineLanguage,
                    otherLanguage,
                    PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages(),
                    PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages());
        } else if (mBinding.btVideo == v) {
            // The two buttons' selected states are kept mutually exclusive and in step with
            // videoMode.
            mBinding.btVideo.setSelected(true);
            mBinding.btVoice.setSelected(false);
            videoMode = true;
        } else if (mBinding.btVoice == v) {
            mBinding.btVideo.setSelected(false);
            mBinding.btVoice.setSelected(true);
            videoMode = false;
        } else if (mBinding.btInvite == v) {
            // checkCallPrerequisites runs first and shows a toast or dialog when it fails. The
            // device-ready and logged-in checks after it fail silently, and short-circuiting means
            // they are queried only once the prerequisites pass.
            if (checkCallPrerequisites() && LoginManager.getInstance().isDeviceReady(DEVICE_TYPE) && CallManager.getInstance().isLoggedIn(DEVICE_TYPE)) {
                if (!NetworkState.from(MApp.get()).isConnected()) {
                    ToastUtils.show(MApp.get(), R.string.common_error_network);
                    return;
                }
                // Set before the call screen opens, so that the next onStart or tab selection
                // fetches the subscription info again.
                needsSubscriptionRefresh = true;
                // Both branches pass the room number and RTC token currently held by CallManager
                // for this device type, with the same trailing true.
                if (videoMode) {
                    // 视频通话
                    VideoCallActivity.startSelf(getActivity(), DEVICE_TYPE,
                        CallManager.getInstance().getRoomNo(DEVICE_TYPE),
                        CallManager.getInstance().getRtcToken(DEVICE_TYPE), true);
                } else {
                    // 语音通话
                    VoiceCallActivity.startSelf(getActivity(), DEVICE_TYPE,
                            CallManager.getInstance().getRoomNo(DEVICE_TYPE),
                        CallManager.getInstance().getRtcToken(DEVICE_TYPE), true);
                }
            }
        }
    }

    private boolean videoMode = true;

    @Override
    public void onLocaleChanged() {
        refreshLanguages();
        mBinding.tvTitle.setText(R.string.calls_video_call);
        mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
        mBinding.tvConnect.setText(R.string.common_connect);

        mBinding.tvLangOtherTitle.setText(R.string.calls_language_of_the_other_party);
        mBinding.tvLangMineTitle.setText(R.string.calls_our_language);
        mBinding.tvVideoCall.setText(R.string.calls_video_call);
        mBinding.tvVoiceCall.setText(R.string.calls_voice_call);
        mBinding.btInvite.setText(R.string.calls_invite_friends_to_call);
    }

    private final CallManager.RtmMsgListener rtmListener = new CallManager.RtmMsgListener() {
        @Override
        public void onRtmMsg(String roomNo, RtmMsg msg) {
            // Only messages for this device's current room are handled; a null room from getRoomNo
            // makes equalsIgnoreCase return false.
            if (roomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo(DEVICE_TYPE))) {
                if (MsgConfig.CALL_LANGUAGE.equalsIgnoreCase(msg.getType())) {
                    // 设置对方语言
                    Language otherLang = Language.from(msg.getLanguageCode().replace("-", "_"));
                    mBinding.tvLangOther.setText(getString(otherLang.resIdDesc));
                    // Persisting under the RIGHT key means that later refreshLanguages calls and
                    // the picker show the peer's chosen language.
                    PolicyManager.from(MApp.get()).setCustomLanguage(RIGHT_LANG_PREF_KEY, otherLang);
                }
            }
        }

        @Override
        public void onMessageEvent(MessageEvent event) {

        }

        @Override
        public void onPresenceEvent(PresenceEvent event) {

        }
    };

    private final OnDeviceStateCallback deviceStateCallback = new OnDeviceStateCallback() {
        @Override
        public void onDeviceConnected(String deviceType, BluetoothDevice device) {

        }

        @Override
        public void onDeviceDisConnected(String deviceType, BluetoothDevice device) {
            // Disconnect and not-found both show the banner with the connect prompt; a tap on
            // tvConnect then routes to connect() in onClick.
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }

        @Override
        public void onDeviceNotFound(String deviceType, Cause cause) {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_not_connected);
            mBinding.tvConnect.setText(R.string.common_connect);
        }
    };

    private int savedRingVolume = 0;
    private int savedMusicVolume = 0;

    /**
     * Stores the current ring and music volumes in the saved fields, sets both streams to 0, then
     * reads them back only to log whether the change took effect.
     */
    private void disableRingAndMusic() {
        AudioManager audioMgr = (AudioManager) MApp.get().getSystemService(Context.AUDIO_SERVICE);
        savedRingVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
        savedMusicVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);

        log("disableRing mUserRingVolume=" + savedRingVolume + ", mUserMusicVolume=" + savedMusicVolume);

        setStreamVolumes(audioMgr, 0, 0);

        int ringVolume = audioMgr.getStreamVolume(AudioManager.STREAM_RING);
        int musicVolume = audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        log("disableRing after disabled ring=" + ringVolume + ", music=" + musicVolume);
    }

    public static final String ORIG_LANG_PREF_KEY = "PREF_CONVERT_ORIG_LANG";
    public static final String TRANS_LANG_PREF_KEY = "PREF_CONVERT_TRANS_LANG";
    public static final String LEFT_LANG_PREF_KEY = "PREF_KEY_VOICE_TRANS_LANG_LEFT";
    public static final String RIGHT_LANG_PREF_KEY = "PREF_KEY_VOICE_TRANS_LANG_RIGHT";
    /**
     * Set only by refreshLanguages and passed to the picker as the current pair.
     */
    public Language mineLanguage;
    public Language otherLanguage;

    public void refreshLanguages() {
        mineLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(LEFT_LANG_PREF_KEY);
        // mineLanguage is read first because it is passed into the second lookup; the lines after
        // it dereference both languages, so neither may be null.
        otherLanguage = PolicyManager.from(MApp.get()).getCustomLanguage(RIGHT_LANG_PREF_KEY, mineLanguage);
        mBinding.tvLangMine.setText(mineLanguage.resIdDesc);
        mBinding.tvLangOther.setText(otherLanguage.resIdDesc);
    }

    /**
     * Static, so every instance of this fragment shares it. It is cleared only when
     * loadSubscriptions succeeds, and set again before each call is launched.
     */
    protected static boolean needsSubscriptionRefresh = true;
    /**
     * Null until the first fetch returns; checkCallPrerequisites treats null as still waiting for
     * the device info.
     */
    protected SubscriptionsResp subscriptions;

    @Override
    public void onSelectStateChanged(boolean selected) {
        // Each registration here is undone in the else branch and again in release().
        super.onSelectStateChanged(selected);
        if (selected) {
            CallManager.getInstance().registerMsgListener(rtmListener);
            MApp.getDeviceDelegate().registerDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().registerDeviceLoginStateCallback(loginStateCallback);
            // a tab first shown after it started (the card logged in before) loads here, as onStart would
            if (needsSubscriptionRefresh && LoginManager.getInstance().isDeviceLoggedIn(DEVICE_TYPE)) loadSubscriptions();
        } else {
            MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
            LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
            CallManager.getInstance().unregisterMsgListener(rtmListener);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // mIsSelected limits the fetch to when this tab is the one showing; hidden tabs fetch
        // later, in onSelectStateChanged.
        if (mIsSelected && needsSubscriptionRefresh && LoginManager.getInstance().isDeviceLoggedIn(DEVICE_TYPE)) {
            loadSubscriptions();
        }
    }

    private void loadSubscriptions() {
        // A missing connected device or login response shows a toast and finishes the hosting
        // activity instead of fetching.
        BluetoothDevice bluetoothDevice = MApp.getDeviceDelegate().getConnectedDeviceByType(DEVICE_TYPE);
        DeviceLoginResp deviceLoginResp = LoginManager.getInstance().getDeviceLoginResp(DEVICE_TYPE);
        if (null == bluetoothDevice || null == deviceLoginResp) {
            ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        // Fetches when nothing is cached or the cache is flagged stale. The loading dialog is
        // dismissed on both the success and the error path, and since only success clears the
        // flag, a failed fetch is retried on the next onStart or selection.
        if (subscriptions == null || needsSubscriptionRefresh) {
            LoadingDialog.show(getActivity(), 0, R.string.common_loading, false, 5 * 1000L, 0.3f);
            addDisposable(DataManager
                    .from(MApp.get()).subscriptions(deviceLoginResp, DataManager.SubscriptionType.CALL.category)
                    .subscribe(subscriptionsResp -> {
                        if (getActivity() != null) {
                            LoadingDialog.dismiss(getActivity());
                        }
                        subscriptions = subscriptionsResp;
                        needsSubscriptionRefresh = false;
                    }, throwable -> {
                        loge(throwable);
                        if (getActivity() != null) {
                            LoadingDialog.dismiss(getActivity());
                        }
                    }));
            // 加载通话信息
            CallManager.getInstance().updateCallInfo(DEVICE_TYPE);
        }
    }

    /**
     * Checks run in order (context, device connection, network, cached subscription, usability)
     * and return false at the first failure, each with its own message.
     */
    private boolean checkCallPrerequisites() {
        if (getContext() == null) {
            return false;
        }
        // 1. 判断设备是否连接
        if (!MApp.getDeviceDelegate().isDeviceConnected(DEVICE_TYPE)) {
            ToastUtils.show(MApp.get(), R.string.common_device_not_connected);
            return false;
        }
        // 2. 判断网络是否连接
        if (!NetworkState.from(MApp.get()).isConnected()) {
            ToastUtils.show(MApp.get(), R.string.common_error_network);
            return false;
        }
        // 3. 检查服务授权信息
        if (subscriptions == null) {
            ToastUtils.show(MApp.get(),
                    LoginManager.getInstance().isDeviceLoggedIn(DEVICE_TYPE)
                            ? R.string.common_waiting_for_getting_device_info : R.string.common_waiting_for_login);
            return false;
        }
        // 4. 检查服务ID和服务是否有效
        if (!subscriptions.isUsable()) {
            // An unusable subscription with an empty deviceId fails silently; any other unusable
            // one offers the recharge screen, and both cases return false.
            if (TextUtils.isEmpty(subscriptions.deviceId)) {
                // do nothing
            } else {
                new SimpleMsgDialog(getContext())
                        .setMessage(R.string.common_call_subscription_timeout_need_recharge)
                        .setNegativeButton(R.string.common_cancel, (v, d)-> {
                            v.dismiss();
                        })
                        .setPositiveButton(R.string.common_confirm, (v, d) -> {
                            SubscriptionRechargeActivity.startFromFragment(this, REQUEST_RECHARGE, DataManager.SubscriptionType.CALL.category);
                            v.dismiss();
                        })
                        .show();
            }
            return false;
        }
        return true;
    }

    private final OnDeviceLoginStateCallback loginStateCallback = new OnDeviceLoginStateCallback() {
        @Override
        public void onDeviceLoginStart(String deviceType, BluetoothDevice device) {
            if (getActivity() != null) {
                // Besides the loading dialog, the banner switches to a waiting message with a
                // retry button.
                LoadingDialog.show(getActivity(), 0, R.string.common_waiting_for_login, true, 5 * 1000L, 0.3F);
            }
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_waiting_for_login);
            mBinding.tvConnect.setText(R.string.retry);
        }

        @Override
        public void onDeviceLoginSuccess(String deviceType, BluetoothDevice device, DeviceLoginResp deviceLoginResp) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            mBinding.clytConnectState.setVisibility(View.GONE);
            // 检查服务授权信息
            LogUtils.d(TAG, deviceLoginResp.toString());
            // The loading overlay appears only when nothing is cached, so a cached subscription
            // stays in use while it is refetched; unlike loadSubscriptions, this path leaves
            // needsSubscriptionRefresh unchanged.
            if (subscriptions == null) {
                mBinding.clytLoading.setVisibility(View.VISIBLE);
            }
            addDisposable(DataManager.from(MApp.get())
                    .subscriptions(deviceLoginResp, DataManager.SubscriptionType.CALL.category)
                    .subscribe(subscriptionsResp -> {
                        mBinding.clytLoading.setVisibility(View.GONE);
                        subscriptions = subscriptionsResp;
                    }, throwable -> {
                        loge(throwable);
                        mBinding.clytLoading.setVisibility(View.GONE);
                    }));
            // 加载通话信息
            CallManager.getInstance().updateCallInfo(DEVICE_TYPE);
        }

        @Override
        public void onDeviceLoginFailed(String deviceType, BluetoothDevice device, Throwable throwable) {
            if (getActivity() != null) {
                LoadingDialog.dismiss(getActivity());
            }
            // A failed login leaves the banner visible with a failure message and a retry button.
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
            mBinding.tvConnectInfo.setText(R.string.common_device_login_failure);
            mBinding.tvConnect.setText(R.string.retry);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sets the banner from the current readiness; the callbacks keep it up to date
        // while the tab is selected.
        if (LoginManager.getInstance().isDeviceReady(DEVICE_TYPE)) {
            mBinding.clytConnectState.setVisibility(View.GONE);
        } else {
            mBinding.clytConnectState.setVisibility(View.VISIBLE);
        }
        // 启动通话日志上传服务
        CallLogManager.getInstance().startUploadCallLogs();
    }

    @Override
    public void release() {
        // Unregisters all three listeners whatever the selection state, matching the registrations
        // made in onSelectStateChanged.
        super.release();
        MApp.getDeviceDelegate().unRegisterDeviceStateCallback(deviceStateCallback);
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(loginStateCallback);
        CallManager.getInstance().unregisterMsgListener(rtmListener);
    }

    private void setStreamVolumes(AudioManager audioMgr, int ringVolume, int musicVolume) {
        // Each stream is set in its own try block, so a failure on the music stream does not skip
        // the ring stream; flags of 0 show no volume UI.
        try {
            // 媒体流
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, musicVolume, 0);
        } catch (Exception e) {
            log("setStreamVolume STREAM_MUSIC failed : " + LogUtils.getCause(e));
        }

        try {
            // 铃声流
            audioMgr.setStreamVolume(AudioManager.STREAM_RING, ringVolume, 0);
        } catch (Exception e) {
            log("setStreamVolume STREAM_RING failed : " + LogUtils.getCause(e));
        }
    }
}
