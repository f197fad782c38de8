/*
 * Runs one translated voice call. An Agora RTC channel carries the audio, while RTM messages
 * through CallManager carry call signalling, language settings and each side's transcripts.
 * Recorded microphone frames are copied in the engine's audio callback, queued on a dedicated work
 * thread and streamed into a TranslateClient. Its results come back on the main thread, become
 * right-side rows, are stored as CallLogTranslate entries and are forwarded to the peer; the
 * peer's forwarded text arrives through onRtmMsg and becomes left-side rows. A UI handler reacts
 * to channel events and re-saves the CallLog every five seconds, while a work handler keeps the
 * translation stream's start, audio and stop steps in order. Whether the user joins at once,
 * waits, or sees an incoming-call screen depends on whether the room is the user's own and on the
 * share-link flag.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Flowable;

import io.reactivex.schedulers.Schedulers;

import io.agora.rtc2.ChannelMediaOptions;
import io.agora.rtc2.Constants;
import io.agora.rtc2.IAudioFrameObserver;
import io.agora.rtc2.IRtcEngineEventHandler;
import io.agora.rtc2.RtcEngine;
import io.agora.rtc2.RtcEngineConfig;
import io.agora.rtc2.audio.AudioParams;
import io.agora.rtm.MessageEvent;
import io.agora.rtm.PresenceEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.AccessTokenResp;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.appdata.bean.ShareBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CallLog;
import link.zhidou.free.talk.beans.CallLogTranslate;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.call.CallManager;
import link.zhidou.free.talk.call.CallResult;
import link.zhidou.free.talk.call.ConnectionState;
import link.zhidou.free.talk.call.ICallback;
import link.zhidou.free.talk.call.MsgConfig;
import link.zhidou.free.talk.call.RtmMsg;
import link.zhidou.free.talk.databinding.ActivityVideoCallLeftItemBinding;
import link.zhidou.free.talk.ui.activity.LanguageSelectActivity;
import link.zhidou.free.talk.utils.Util;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.translate.engine.TranslateClient;
import link.zhidou.translate.engine.engines.Credential;
import link.zhidou.translate.engine.engines.TranslateResult;
import link.zhidou.video.call.databinding.CallsActivityCallRoomBinding;
import link.zhidou.zdlibrary.pref.SPUtils;
import link.zhidou.zdwidget.databinding.ZdwidgetActionbarCommonLanguageActionBarBinding;
import link.zhidou.zdwidget.popup.ItemOptPopup;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

import io.reactivex.functions.Function;

import common.Permissions;
import common.ToastUtils;

/**
 * Voice call screen. The launching intent must carry the device type and room number, and every
 * branch that joins the channel also needs the RTC token.
 */
public class VoiceCallActivity extends BaseCallActivity<CallsActivityCallRoomBinding> implements View.OnClickListener {
    private static final int REQUEST_CODE_LANGUAGE              = 0x0FF1;

    private static final int REQUEST_CODE_FOR_VIDEO_CALL = 0xFFF2;

    private static final int REQUEST_CODE_FOR_VOICE_CALL_SETTINGS = 0xFFF4;

    /**
     * Intent keys read in onCreate. startSelf and startSelfForResult leave out the room and token
     * keys when their values are empty, so those fields are then null.
     */
    public static final String EXTRA_ROOM_NO        = "extra-room-no";
    public static final String EXTRA_RTC_TOKEN      = "extra-rtc-token";
    public static final String EXTRA_DEVICE_TYPE    = "extra-device-type";
    public static final String EXTRA_CREATE_SHARE_LINK  = "extra-create-share-link";

    /**
     * Room (channel) of this call. It is compared, ignoring case, with the user's own room from
     * CallManager to tell joining someone else's room apart from a call into the user's own room.
     */
    private String mRoomNo;

    String mDeviceType;

    /**
     * Read from the intent. When true, initView requests the share link, and a CALL_CALLBACK
     * message from the peer makes this side join the channel.
     */
    private boolean mCreateShareLink        = false;
    /**
     * Transcript rows in display order. MAdapter reads this list directly, and the two current
     * beans declared below are elements of it until their final result arrives.
     */
    private final List<CallLogTranslate>  mData = new ArrayList<>();
    /**
     * Set to true when the remote user joins the RTC channel and back to false in onCallEnd. It
     * decides whether leaving saves and uploads the log and sends CALL_END, or sends a refuse or
     * cancel message instead.
     */
    private boolean mCallEstablished        = false;

    private int fontSize = 18;

    /**
     * Engine callbacks arrive off the main thread, so each one only logs and posts a message to
     * mUiHandler, where UiHandlerCallback does the actual work.
     */
    private final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            VoiceCallActivity.this.log("onJoinChannelSuccess, channel: " + channel + ", uid: " + uid + ", elapsed: " + elapsed + " ms");
            VoiceCallActivity.this.mUiHandler.sendEmptyMessage(MSG_JOIN_CHANNEL_SUCCESS);
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            VoiceCallActivity.this.log("onUserJoined, uid: " + uid + ", elapsed: " + elapsed + " ms");
            // The uid is boxed into obj; UiHandlerCallback does not read it.
            VoiceCallActivity.this.mUiHandler.sendMessage(Message.obtain(VoiceCallActivity.this.mUiHandler, MSG_USER_JOINED, uid));
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            VoiceCallActivity.this.log("onUserOffline, uid: " + uid + ", reason: " + reason);
            // The uid goes into arg1 and the offline reason into arg2, and arg2 is what onCallEnd
            // receives.
            VoiceCallActivity.this.mUiHandler.sendMessage(Message.obtain(VoiceCallActivity.this.mUiHandler, MSG_USER_OFFLINE, uid, reason));
        }

    };

    private MAdapter mAdapter;

    private CallsActivityCallRoomBinding mBinding;
    /**
     * Looper thread for translation work. Stream start, audio and stop messages all run on it one
     * at a time, in the order they were posted.
     */
    private HandlerThread mWorkThread;

    private Handler mWorkHandler;
    private Handler mUiHandler;

    private Language mOwnLang;
    private Language mTargetLang;

    /**
     * Live streaming-translation session, or null. It is written from the work thread and from Rx
     * callbacks on the main thread. Every access therefore holds mutex, except the quick null
     * check at the top of startStreamingTranslate.
     */
    private TranslateClient mTranslateClient = null;
    private final Object mutex = new Object();

    private RtcEngine mRtcEngine;
    private String mRtcToken;
    /**
     * Local mute state, toggled in onLocalVoiceMuteClicked.
     */
    private boolean mMuted;
    /**
     * When true, the speakerphone is off. Toggled by onVoiceHornClicked.
     */
    private boolean mVideoHorn;

    /**
     * Login cache read in onCreate. A null value closes the activity there, and onDestroy then
     * logs out of CallManager.
     */
    private LoginConfig mLoginConfig;

    private boolean checkAndRequestPermissions() {
        return checkPermissions(Permissions.CALL);
    }

    /**
     * Codes 1 to 3 are for mWorkHandler and codes 4 to 7 are for mUiHandler. Each code only has
     * meaning for the handler it is sent to.
     */
    private static final int MSG_START              = 1;
    private static final int MSG_RUNNING            = 2;
    private static final int MSG_END                = 3;
    private static final int MSG_JOIN_CHANNEL_SUCCESS   = 4;
    private static final int MSG_USER_JOINED        = 5;
    private static final int MSG_USER_OFFLINE       = 6;

    private static final int MSG_UPDATE_CALL_LOG = 7;

    /**
     * Registered in onCreate and unregistered in onDestroy. It receives connection changes and
     * messages for any room, so onRtmMsg filters them by mRoomNo.
     */
    private CallManager.RtmMsgListener mRtmMsgListener = new CallManager.RtmMsgListener() {

        @Override
        public void onConnectionStateChanged(ConnectionState state) {
            // After an RTM (re)connection, a call that is not yet established announces itself to
            // the room again.
            if (!mCallEstablished && state == ConnectionState.CONNECTED) {
                sendRtmReconnect(mDeviceType, mRoomNo);
            }
        }

        @Override
        public void onMessageEvent(MessageEvent event) {

        }

        @Override
        public void onPresenceEvent(PresenceEvent event) {

        }

        @Override
        public void onRtmMsg(String roomNo, RtmMsg rtmMsg) {
            // Transcript messages arrive for every partial result, so only the other message types
            // are logged.
            if (!MsgConfig.CALL_NORMAL.equalsIgnoreCase(rtmMsg.getType())) {
                log("onRtmMsg， roomNo: " + roomNo + ", rtmMsg: " + rtmMsg);
            }

            // Messages for other rooms are ignored.
            if (!mRoomNo.equalsIgnoreCase(roomNo)) {
                return;
            }

            if (MsgConfig.CALL_LANGUAGE.equalsIgnoreCase(rtmMsg.getType())) {
                // The peer's code uses a hyphen while Language constant names use an underscore,
                // so "zh-CN" becomes "zh_CN" before the name comparison. If no supported language
                // matches, mTargetLang and the label stay unchanged.
                String peerLang = rtmMsg.getLanguageCode().replace("-", "_");

                for (Language language : PolicyManager.from(MApp.get()).getSupportedVoiceTransLanguages()) {
                    if (peerLang.equals(language.name())) {
                        VoiceCallActivity.this.mBinding.vLangActionBar.mBinding.tvLeft.setText(getString(language.resIdDesc));
                        mTargetLang = language;
                    }
                }

                // The call log takes the new language pair, and the translation stream starts only
                // once the target language is known. startStreamingTranslate returns at once if a
                // stream is already running, so repeated language messages don't open a second
                // stream.
                VoiceCallActivity.this.updateCallLogLanguage();
                VoiceCallActivity.this.startListening();
                return;
            } else if (MsgConfig.CALL_NORMAL.equalsIgnoreCase(rtmMsg.getType())) {
                // The peer's transcript and translation update the current left-side row or start
                // a new one.
                refreshReceivingBean(rtmMsg.getText(), rtmMsg.getTranslate(), rtmMsg.isFinal());
                return;
            } else if (MsgConfig.CALL_END.equals(rtmMsg.getType())) {
                // A peer hang-up only shows a toast here; this branch leaves the screen open.
                showToast(getString(R.string.calls_vt_peerHangup));
                return;
            } else if (MsgConfig.CALL_CANCEL.equals(rtmMsg.getType())) {
                // Cancel and refuse both close the screen after their toast.
                showToast(getString(R.string.calls_vt_peerCancel));

                finish();
                return;
            } else if (MsgConfig.CALL_REFUSE.equals(rtmMsg.getType())) {
                showToast(getString(R.string.calls_vt_he_refuse));
                finish();
                return;
            } else if (MsgConfig.CALL_CALLBACK.equalsIgnoreCase(rtmMsg.getType())) {
                // In share-link mode the peer's callback is the cue to join as a broadcaster in
                // the live-broadcasting profile and start the timer. The timer starts even when
                // the engine is null. Without the share-link flag this message does nothing.
                if (mCreateShareLink) {
                    if(mRtcEngine!=null) {
                        ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
                        mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
                        mediaOptions.channelProfile = Constants.CHANNEL_PROFILE_LIVE_BROADCASTING;
                        mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(mDeviceType), mediaOptions);
                    }

                    showTimingView();
                }
                return;
            }
        }

    };

    /**
     * Only the recording side is used: each captured frame goes to the work thread, and every
     * other callback returns false without touching the buffer.
     */
    private final IAudioFrameObserver mIAudioFrameObserver = new IAudioFrameObserver() {

        @Override
        public boolean onRecordAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l, int i5) {
            // The position is reset and the array is sized from capacity, so the whole buffer is
            // copied. A copy is needed because the bytes are consumed later on the work thread,
            // after this callback has returned.
            byteBuffer.rewind();

            byte[] bytes = new byte[byteBuffer.capacity()];

            byteBuffer.get(bytes);

            // MSG_RUNNING passes the frame to sendAudioContent, which drops it when no stream is
            // open.
            Message task = Message.obtain(VoiceCallActivity.this.mWorkHandler, MSG_RUNNING);
            task.obj = bytes;
            VoiceCallActivity.this.mWorkHandler.sendMessage(task);

            return false;
        }

        @Override
        public boolean onPlaybackAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l, int i5) {
            return false;
        }

        @Override
        public boolean onMixedAudioFrame(String s, int i, int i1, int i2, int i3, int i4, ByteBuffer byteBuffer, long l, int i5) {
            return false;
        }

        public boolean onPlaybackAudioFrameBeforeMixing(String s, int i, int i1, int i2, int i3, int i4, int i5, ByteBuffer byteBuffer, long l, int i6) {
            return false;
        }

        @Override
        public boolean onPlaybackAudioFrameBeforeMixing(String s, int i, int i1, int i2, int i3, int i4, int i5, ByteBuffer byteBuffer, long l, int i6, int i7, long l1) {
            return false;
        }

        @Override
        public boolean onEarMonitoringAudioFrame(int i1, int i2, int i3, int i4, int i5, ByteBuffer byteBuffer, long l, int i6) {
            return false;
        }


        @Override
        public int getObservedAudioFramePosition() {
            return 0;
        }

        @Override
        public AudioParams getEarMonitoringAudioParams() {
            return null;
        }


        @Override
        public AudioParams getRecordAudioParams() {
            return null;
        }

        @Override
        public AudioParams getMixedAudioParams() {
            return null;
        }


        @Override
        public AudioParams getPlaybackAudioParams() {
            return null;
        }
    };

    private CallLog mCallLog;

    @Override
    public View getContentView() {
        // The status bar is made black before the layout is inflated. mBinding is the binding the
        // rest of the class uses.
        coloredStatus(getResources().getColor(R.color.black), false);

        mBinding = CallsActivityCallRoomBinding.inflate(getLayoutInflater());
        return mBinding.getRoot();
    }

    /**
     * Second way into engine setup, reached when permissions were missing in initData and the user
     * grants them afterwards.
     */
    @Override
    public void afterPermissionGranted(String... permissions) {
        super.afterPermissionGranted(permissions);
        initEngineAndJoinChannel();
    }

    @Override
    public void initData() {
        // Engine setup runs here only if the CALL permissions are already held.
        boolean granted = checkAndRequestPermissions();
        if (granted) {
            initEngineAndJoinChannel();
        }
    }

    @Override
    public void initListener() {
        // These views route their clicks to onClick.
        mBinding.ivRefuse.setOnClickListener(this);
        mBinding.ivAnswer.setOnClickListener(this);
        mBinding.vLangActionBar.mBinding.ivBack.setOnClickListener(this);
    }

    /**
     * Rows currently being built from partial results, one for the local speaker and one for the
     * peer. Each is null between a final result and the next partial one.
     */
    private CallLogTranslate mCurSendingBean = null;
    private CallLogTranslate mCurReceivingBean = null;

    @Override
    public void initView() {
        // Languages are loaded here, before the share request below reads mOwnLang and
        // mTargetLang.
        initLangPrompt();
        // The work thread and its handler must exist before any audio frame or startListening call
        // posts to mWorkHandler.
        mWorkThread = new HandlerThread("MainRecordTransFragment");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), new MWorkHandlerCallback());
        mUiHandler = new Handler(Looper.getMainLooper(), new UiHandlerCallback());

        mAdapter = new MAdapter();
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, rows rewritten by partial results change in place without a
        // change animation.
        mBinding.rvContent.setItemAnimator(null);

        fontSize = SPUtils.getInt(this, "FONT_SIZE", 18);

        mBinding.clVoiceCall.setVisibility(View.VISIBLE);

        // In share-link mode the share text is requested as soon as the view is built.
        if (mCreateShareLink) {
            showShareChooser();
        }
    }

    /**
     * Creates and saves the call log at most once per call; later calls keep the existing log. The
     * target serial comes from the connected Bluetooth device's address, or is empty when no
     * device is connected.
     */
    private void createCallLog() {
        if (null == mCallLog) {
            BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
            String targetSn = connectedDevice == null ? "" : Util.mac2Sn(connectedDevice.getAddress());
            mCallLog = CallLogManager.getInstance().createSavedCallLog(mDeviceType, targetSn, false);
        }
    }

    /**
     * If a language message arrives before the call starts, the log is created here with the
     * language pair, and createCallLog later keeps it. Otherwise the existing log gets the new
     * pair and a fresh end time, then is saved.
     */
    private void updateCallLogLanguage() {
        if (mCallLog == null) {
            BluetoothDevice connectedDevice = MApp.getDeviceDelegate().getConnectedDevice();
            String targetSn = connectedDevice == null ? "" : Util.mac2Sn(connectedDevice.getAddress());
            mCallLog = CallLogManager.getInstance().createSavedCallLog(mDeviceType, targetSn, false, mOwnLang.name(), mTargetLang.name());
            return;
        }
        mCallLog.setSourceLanguage(mOwnLang.name());
        mCallLog.setTargetLanguage(mTargetLang.name());
        mCallLog.setEndElapsedRealtime(SystemClock.elapsedRealtime());
        CallLogManager.getInstance().save(mCallLog);
    }

    /**
     * Builds the RTC engine with this device type's app ID, sets up audio capture for translation,
     * subscribes to the peer's room and announces the local language. How the channel is joined
     * then depends on whose room it is.
     */
    private void initEngineAndJoinChannel() {
        RtcEngineConfig config = new RtcEngineConfig();
        config.mContext = getBaseContext();
        config.mAppId = CallManager.getInstance().getAppId(mDeviceType);
        config.mEventHandler = mRtcEventHandler;
        try {
            mRtcEngine = RtcEngine.create(config);
        } catch (Exception e) {
            // If the engine cannot be created, a toast is shown and the screen closes without
            // joining.
            loge("initEngineAndJoinChannel RtcEngine.create err: ", e);

            ToastUtils.show(VoiceCallActivity.this, R.string.create_call_failed);
            finish();
            return;
        }

        mRtcEngine.adjustPlaybackSignalVolume(50);
        // sample rate, channels, mode, samples per call
        mRtcEngine.setRecordingAudioFrameParameters(16000, 1, 0, 1024);

        // The observer receives frames in the 16 kHz mono format set just above, which matches the
        // 16000 and 1 passed to the TranslateClient, so the two settings must change together.
        mRtcEngine.registerAudioFrameObserver(mIAudioFrameObserver);
        mRtcEngine.disableVideo();

        startSubscribeRtmMsg();

        sendLanguageConfigMsg(mDeviceType, mRoomNo);

        // The room is not the user's own, so this side is joining someone else's room. It sends a
        // callback message and joins right away in the communication profile.
        if (!mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo(mDeviceType))) {
            sendChannelCallbackMsg(mDeviceType, mRoomNo, false);

            if (mCallEstablished) {
                showTimingView();
            } else {
                showWaitingView();
            }

            ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
            mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            mediaOptions.channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(mDeviceType), mediaOptions);
        } else {
            if (mCreateShareLink) {
                showWaitingView();
            } else {
                showInvitedView();
            }
        }
    }

    /**
     * Posts through runOnUiThread so it can be called from any thread; on the main thread it runs
     * immediately.
     */
    private void setInvitingPartyTipData(int tipVisibility, int rvVisibility, String tip) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VoiceCallActivity.this.mBinding.tvTip.setVisibility(tipVisibility);
                VoiceCallActivity.this.mBinding.rvContent.setVisibility(rvVisibility);
                VoiceCallActivity.this.mBinding.tvTip.setText(tip);
            }
        });
    }

    /**
     * The direct calls below repeat the tip settings, hide the list and the call controls, and
     * show the answer/refuse panel.
     */
    private void showInvitedView() {
        setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_be_invited));

        mBinding.rvContent.setVisibility(View.GONE);
        mBinding.clVoiceCall.setVisibility(View.GONE);

        mBinding.tvTip.setVisibility(View.VISIBLE);
        mBinding.clInvited.setVisibility(View.VISIBLE);
    }

    private void showWaitingView() {
        setInvitingPartyTipData(View.VISIBLE, View.GONE, getString(R.string.calls_vt_waiting_join));
    }

    /**
     * Subscribes only to the other party's room and returns early for the user's own room.
     * onDestroy applies the same test before unsubscribing.
     */
    public void startSubscribeRtmMsg() {
        // 如何订阅者和被订阅者都都是自己，无需订阅。
        if(mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo(mDeviceType))) {
            return;
        }

        CallManager.getInstance().subscribe(mDeviceType, mRoomNo, new ICallback.Stub() {
            @Override
            public void onCallback(CallResult result) throws RemoteException {
                log( "subscribe " + mRoomNo + ": " + result);
            }
        });
    }

    private void leaveChannel() {
        // Leaves the channel.
        mRtcEngine.leaveChannel();
    }

    /**
     * Hang-up button handler.
     */
    public void onCancelVideoCall(View view) {
        hangUp();
    }

    /**
     * Muting sets the recording volume to 0 rather than stopping capture, and also ends the
     * translation stream so no transcript is produced. Unmuting restores 100 and starts a new
     * stream.
     */
    public void onLocalVoiceMuteClicked(View view) {
        if (mRtcEngine == null) {
            return;
        }

        mMuted = !mMuted;
        mRtcEngine.adjustRecordingSignalVolume(mMuted ? 0 : 100);

        int res;
        if (mMuted) {
            res = R.mipmap.icon_sound_off;
        } else {
            res = R.mipmap.calls_icon_sound_on;
        }

        mBinding.ivLocalSoundSwitch.setImageResource(res);

        if (!mMuted) {
            startListening();
        } else {
            stopListening();
        }
    }

    /**
     * Toggles on the UI thread. mVideoHorn true means speakerphone off and shows the horn-off
     * icon. The method does nothing before the engine exists.
     */
    public void onVoiceHornClicked(View view) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mRtcEngine != null) {
                    mVideoHorn = !mVideoHorn;

                    mRtcEngine.setEnableSpeakerphone(!mVideoHorn);

                    int res;
                    if (mVideoHorn) {
                        res = R.mipmap.calls_icon_horn_off;
                    } else {
                        res = R.mipmap.calls_icon_horn_on;
                    }

                    mBinding.ivRemoteSoundSwitch.setImageResource(res);
                }
            }
        });
    }

    @Override
    public String getLogTag() {
        return "VoiceCallActivity";
    }

    /**
     * Base back behaviour runs first, then endCall sends the end or refuse message. onKeyDown
     * below also handles the back key, consuming it and calling endCall.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        endCall();
    }

    /**
     * Restarts the chronometer from zero on every call, so calling it a second time resets the
     * shown time.
     */
    private void showTimingView() {
        mBinding.chronometer.setVisibility(View.VISIBLE);
        mBinding.chronometer.setBase(SystemClock.elapsedRealtime());
        mBinding.chronometer.start();
    }

    private CountDownTimer mCountDownTimer;

    /**
     * The duration is the remaining seconds from CallManager, multiplied as a long. For 600
     * seconds, the timer runs 600000 ms with a tick each second.
     */
    private void startCountDown() {
        int left = CallManager.getInstance().getRemainingCallTime(mDeviceType);
        mCountDownTimer = new CountDownTimer(left * 1000l, 1000l) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so a tick at 299999 ms reads 299. The warnings at
                // 300, 180, 60 and 30 s appear only when a tick lands inside that second, for
                // example between 300000 and 300999 ms.
                long left = millisUntilFinished / 1000;
                log("video call left " + left);
                if (left == 300 || left == 180 || left == 60 || left == 30) {
                    String countDown = null;
                    if (left == 300) { //5分钟
                        countDown = getResources().getString(R.string.common_format_minute, "5");
                    } else if (left == 180) { //3分钟
                        countDown = getResources().getString(R.string.common_format_minute, "3");
                    } else if (left == 60) { //1分钟
                        countDown = getResources().getString(R.string.common_format_minute, "1");
                    } else if (left == 30) { //30秒
                        countDown = "30s";
                    }

                    // The toast is the remaining-time label followed directly by the formatted
                    // amount.
                    String str = getResources().getString(R.string.common_remaining_time) + countDown;

                    ToastUtils.show(MApp.get(), str);
                }
            }

            @Override
            public void onFinish() {
                // When time is used up, the caller gets RESULT_OK with "useup" set to true, and
                // the call then ends through hangUp.
                setResult(Activity.RESULT_OK, new Intent().putExtra("useup", true));
                hangUp();

                mCountDownTimer.cancel();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Runs on the main thread once the local join succeeds: it creates the log, starts the
     * countdown and the timer, and schedules the first periodic save five seconds later. Pending
     * saves are removed first so only one is ever queued.
     */
    private void onCallStart() {
        createCallLog();
        startCountDown();
        showTimingView();
        mUiHandler.removeMessages(MSG_UPDATE_CALL_LOG);
        mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_LOG, UPDATE_CALL_LOG_INTERVAL);
    }

    /**
     * Delay in milliseconds between periodic call log saves.
     */
    private static final long UPDATE_CALL_LOG_INTERVAL = 5000;

    /**
     * Records progress with status 2 using wall-clock times, so the stored end time is at most
     * about five seconds old. It then schedules itself again; saveCallLog and onDestroy stop the
     * loop, and onStop also calls this method.
     */
    private void onUpdateCallLog() {
        long now = System.currentTimeMillis();
        mCallLog.setEndMs(now);
        mCallLog.setDuration(now - mCallLog.getStartMs());
        mCallLog.setStatus(2);
        mCallLog.setEndElapsedRealtime(SystemClock.elapsedRealtime());
        CallLogManager.getInstance().save(mCallLog);
        mUiHandler.removeMessages(MSG_UPDATE_CALL_LOG);
        mUiHandler.sendEmptyMessageDelayed(MSG_UPDATE_CALL_LOG, UPDATE_CALL_LOG_INTERVAL);
    }

    /**
     * Called when the remote user goes offline. Reason 1 adds a toast first. The countdown and the
     * stream stop, then the log is saved with status 3, then the saved log is uploaded.
     */
    private void onCallEnd(int reason) {
        if (1 == reason) {
            ToastUtils.show(this, R.string.call_ended_due_to_other_party);
        }

        mCallEstablished = false;

        stopCountDown();
        stopListening();

        saveCallLog();

        uploadCallLog();

        finish();
    }

    /**
     * Final save. It cancels the periodic update first so a later status 2 save cannot overwrite
     * status 3. Duration comes from elapsed realtime, which wall-clock changes don't affect: a
     * start of 100000 and an end of 160000 give 60000.
     */
    private void saveCallLog() {
        mUiHandler.removeMessages(MSG_UPDATE_CALL_LOG);
        if (mCallLog == null) {
            return;
        }
        long now = System.currentTimeMillis();
        mCallLog.setEndElapsedRealtime(SystemClock.elapsedRealtime());
        mCallLog.setEndMs(now);
        mCallLog.setDuration(mCallLog.getEndElapsedRealtime() - mCallLog.getStartElapsedRealtime());
        mCallLog.setStatus(3);
        CallLogManager.getInstance().save(mCallLog);
    }

    /**
     * The upload's subscription is handed to addDisposable, and its result is not used here.
     */
    private void uploadCallLog() {
        addDisposable(CallLogManager.getInstance().uploadCallLog(mCallLog).subscribe());
    }

    private void stopCountDown() {
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Used for the back key. In share-link mode it acts like hangUp. Otherwise an established call
     * saves, uploads and sends CALL_END, and a call not yet established sends CALL_REFUSE.
     */
    private void endCall() {
        if (mCreateShareLink) {
            hangUp();
        } else {
            if (mCallEstablished) {
                saveCallLog();
                uploadCallLog();
                sendChannelEndMsg(mDeviceType, mRoomNo, MsgConfig.CALL_END);
            } else {
                sendChannelEndMsg(mDeviceType, mRoomNo, MsgConfig.CALL_REFUSE);
            }
            finish();
        }
    }

    /**
     * Like the established branch of endCall, but a call not yet established sends CALL_CANCEL.
     */
    private void hangUp() {
        if (mCallEstablished) {
            saveCallLog();
            uploadCallLog();
            sendChannelEndMsg(mDeviceType, mRoomNo, MsgConfig.CALL_END);
        } else {
            sendChannelEndMsg(mDeviceType, mRoomNo, MsgConfig.CALL_CANCEL);
        }
        finish();
    }

    /**
     * The engine stops delivering frames and leaves the channel before RtcEngine.destroy. The UI
     * handler's pending log saves are also removed so none runs after teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        stopCountDown();

        CallManager.getInstance().unregisterMsgListener(mRtmMsgListener);

        mBinding.chronometer.stop();

        if (mRtcEngine != null) {
            mRtcEngine.registerAudioFrameObserver(null);
            leaveChannel();
        }
        // Destroys the RtcEngine instance and releases all resources used by the Agora RtcEngine.
        RtcEngine.destroy();


        // Uses the same condition as startSubscribeRtmMsg, so only a subscription made there is
        // undone.
        if (!mRoomNo.equalsIgnoreCase(CallManager.getInstance().getRoomNo(mDeviceType))) {
            CallManager.getInstance().unSubscribe(mDeviceType, mRoomNo, new ICallback.Stub() {
                @Override
                public void onCallback(CallResult result) throws RemoteException {
                    loge("onDestroy unSubscribe: " + result);
                }
            });
        }

        if (mLoginConfig == null) {
            CallManager.getInstance().logout(mDeviceType);
        }

        // This also drops the pending MSG_UPDATE_CALL_LOG loop.
        if (null  != mUiHandler) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        // Ends a running translation stream, then the work thread once it has done so.
        if (null != mWorkThread) {
            stopListening();
            mWorkThread.quitSafely();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            endCall();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Saves progress when leaving the foreground, as long as the log has not been uploaded
        // yet and the call has not ended (status 3).
        if (mCallLog != null && !mCallLog.isUploaded() && mCallLog.getStatus() != 3) {
            onUpdateCallLog();
        }
    }

    /**
     * Picks a left or right layout for each row and binds it through MViewHolder.
     */
    public class MAdapter extends RecyclerView.Adapter<MViewHolder> {
        MViewHolder holder = null;

        private MAdapter() {
        }

        @Override
        @NonNull
        public MViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            holder = new MViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType == 0 ? R.layout.activity_video_call_left_item : R.layout.activity_video_call_right_item,
                    parent, false));
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            // View type 0 (left layout) is for beans flagged isLeft2Right; all others get type 1
            // (right layout).
            return mData.get(position).isLeft2Right ? 0 : 1;
        }

        @Override
        public void onBindViewHolder(@NonNull MViewHolder holder, int position) {
            holder.bindData(position);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    }

    /**
     * Both item layouts are bound through ActivityVideoCallLeftItemBinding, so the right layout
     * must contain the same view IDs, including tvOrig, tvTrans and clytContent.
     */
    public class MViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        private AnimationDrawable drawable = null;
        private final ActivityVideoCallLeftItemBinding itemBinding;
        private CallLogTranslate bean;

        public MViewHolder(@NonNull View itemView) {
            super(itemView);
            itemBinding = ActivityVideoCallLeftItemBinding.bind(itemView);
            itemView.setOnLongClickListener(this);
        }

        /**
         * Keeps the bean so the long-press menu acts on this row's current data.
         */
        public void bindData(int position) {
            bean = mData.get(position);
            itemBinding.tvOrig.setText(bean.origText);
            itemBinding.tvTrans.setText(bean.transText);
        }

        @Override
        public boolean onLongClick(View v) {
            // Delete looks up the bean's index before removing it, so the adapter is told the
            // correct position. The stored entry is deleted as well.
            new ItemOptPopup(VoiceCallActivity.this).setOpt1(R.string.calls_common_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int index = mData.indexOf(bean);
                    mData.remove(bean);
                    mAdapter.notifyItemRemoved(index);
                    bean.delete();
                }
            }).setOpt2(R.string.calls_common_clear, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SimpleMsgDialog(VoiceCallActivity.this)
                            .setMessage(R.string.calls_common_clear_hint)
                            .setNegativeButton(R.string.calls_common_cancel, (dialog, which) -> dialog.dismiss())
                            .setPositiveButton(R.string.calls_common_confirm, (dialog, which) -> {
                                // After confirmation, removes the stored translate entries for
                                // this device type.
                                addDisposable(CallLogTranslate.clear(mDeviceType).subscribe());
                                dialog.dismiss();
                            })
                            .show();
                }
            })
                    .show(itemBinding.clytContent, mBinding.rvContent);
            return true;
        }
    }

    private static final String sdfPattern = "yyyy/MM/dd HH:mm:ss";
    private final SimpleDateFormat sdf = new SimpleDateFormat(sdfPattern, Locale.getDefault());

    /**
     * Called on the main thread for each streaming result from the local speaker, skipping empty
     * or punctuation-only text. The first partial result creates and stores a row tied to
     * mCallLog's id, and later partial results overwrite that row's text. A final result saves the
     * row and clears mCurSendingBean, so the next utterance starts a new row.
     */
    private void addOrUpdateSendingBean(Language src, Language dst, String orig, String trans, boolean isLeft, boolean isFinal) {
        if (TextUtils.isEmpty(orig) || mAdapter == null || Util.isPunctuation(orig)) {
            return;
        }

        if (mCurSendingBean == null) {
            mCurSendingBean = CallLogManager.getInstance().createSavedCallLogTranslate(mCallLog.getId(), src.toString(), dst.toString(), isLeft);
            mCurSendingBean.setOrigText(orig);
            if (!TextUtils.isEmpty(trans)) {
                // An empty translation keeps the row's previous translation instead of blanking
                // it.
                mCurSendingBean.setTransText(trans);
            }
            mData.add(mCurSendingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        } else {
            mCurSendingBean.setOrigText(orig);
            if (!TextUtils.isEmpty(trans)) {
                mCurSendingBean.setTransText(trans);
            }

            int updateIndex = mData.indexOf(mCurSendingBean);
            mAdapter.notifyItemChanged(updateIndex);
        }
        if (isFinal) {
            mCurSendingBean.save();
            mCurSendingBean = null;
        }

        // Forwards the text to the room for every accepted result, partial ones included.
        sendChannelTranslateMsg(mDeviceType, mRoomNo, orig, trans, isFinal);

        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * Peer text goes from the peer's language to the local one, with isLeft true.
     */
    private void refreshReceivingBean(String origText, String transText, boolean isFinal) {
        addOrUpdateReceivingBean(mTargetLang, mOwnLang, origText, transText, true, isFinal);
    }

    /**
     * Same partial and final row logic as addOrUpdateSendingBean, but without the empty-text and
     * punctuation filter and without forwarding anything.
     */
    private void addOrUpdateReceivingBean(Language src, Language dst, String orig, String trans, boolean isLeft, boolean isFinal) {
        if (mAdapter == null) {
            return;
        }

        if (mCurReceivingBean != null) {
            int updateIndex = mData.indexOf(mCurReceivingBean);
            mCurReceivingBean.setOrigText(orig);
            if (!TextUtils.isEmpty(trans)) {
                mCurReceivingBean.setTransText(trans);
            }
            mAdapter.notifyItemChanged(updateIndex);
        } else {
            mCurReceivingBean = CallLogManager.getInstance().createSavedCallLogTranslate(mCallLog.getId(), src.toString(), dst.toString(), isLeft);
            mCurReceivingBean.setOrigText(orig);
            if (!TextUtils.isEmpty(trans)) {
                mCurReceivingBean.setTransText(trans);
            }
            mData.add(mCurReceivingBean);
            mAdapter.notifyItemInserted(mData.size() - 1);
        }
        if (isFinal) {
            mCurReceivingBean.save();
            mCurReceivingBean = null;
        }

        mBinding.rvContent.smoothScrollToPosition(mData.size() - 1);
    }

    /**
     * Starts the screen from any Context. Empty room or token values are left out of the intent.
     */
    public static void startSelf(Context context, String deviceType, String roomNo, String rtcToken, boolean createSharedLink) {
        Intent starter = new Intent(context, VoiceCallActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        if (!TextUtils.isEmpty(roomNo)) {
            starter.putExtra(EXTRA_ROOM_NO, roomNo);
        }
        if (!TextUtils.isEmpty(rtcToken)) {
            starter.putExtra(EXTRA_RTC_TOKEN, rtcToken);
        }
        starter.putExtra(EXTRA_CREATE_SHARE_LINK, createSharedLink);
        context.startActivity(starter);
    }

    /**
     * Same as startSelf, but started from a fragment for a result. The countdown's onFinish sets
     * RESULT_OK with "useup" when time runs out.
     */
    public static void startSelfForResult(Fragment fragment, String deviceType, String roomNo, String rtcToken, boolean createSharedLink, int requestCode) {
        Intent starter = new Intent(fragment.getContext(), VoiceCallActivity.class);
        starter.putExtra(EXTRA_DEVICE_TYPE, deviceType);
        if (!TextUtils.isEmpty(roomNo)) {
            starter.putExtra(EXTRA_ROOM_NO, roomNo);
        }
        if (!TextUtils.isEmpty(rtcToken)) {
            starter.putExtra(EXTRA_RTC_TOKEN, rtcToken);
        }
        starter.putExtra(EXTRA_CREATE_SHARE_LINK, createSharedLink);
        fragment.startActivityForResult(starter, requestCode);
    }

    /**
     * Reads the call parameters from the intent before super.onCreate runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        mRoomNo = intent.getStringExtra(EXTRA_ROOM_NO);
        mRtcToken = intent.getStringExtra(EXTRA_RTC_TOKEN);
        mCreateShareLink = intent.getBooleanExtra(EXTRA_CREATE_SHARE_LINK, false);
        mDeviceType = intent.getStringExtra(EXTRA_DEVICE_TYPE);

        mLoginConfig = DataManager.from(MApp.get()).loginCache();
        if (mLoginConfig == null) {
            finish();
            return;
        }

        // The listener is registered only once login data exists; onDestroy unregisters it.
        CallManager.getInstance().registerMsgListener(mRtmMsgListener);
        super.onCreate(savedInstanceState);
        keepScreenAlive();
    }

    /**
     * Stores the chosen from and to languages under the left and right preference keys, then
     * initLangPrompt reloads them.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_LANGUAGE && resultCode == Activity.RESULT_OK && null != data) {
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage("PREF_KEY_CALL_TRANS_LANG_LEFT", (Language)data.getSerializableExtra("EXTRA_FROM_LANGUAGE"));

            PolicyManager.from(BaseApp.getContext()).setCustomLanguage("PREF_KEY_CALL_TRANS_LANG_RIGHT", (Language)data.getSerializableExtra("EXTRA_TO_LANGUAGE"));

            initLangPrompt();
        }
    }

    @Override
    public void onClick(View v) {
        ZdwidgetActionbarCommonLanguageActionBarBinding binding = mBinding.vLangActionBar.mBinding;
        // Both labels open LanguageSelectActivity with the same supported list for both sides. The
        // third argument is 1 for the left label and 0 for the right one.
        if (v == binding.tvLeft) {
            ArrayList<Language> targetLanguages
                    = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResult(this, REQUEST_CODE_LANGUAGE, 1, mOwnLang, mTargetLang, targetLanguages, targetLanguages);
            return;
        }
        if (v == binding.tvRight) {
            ArrayList<Language> sourceLanguages
                    = PolicyManager.from(BaseApp.getContext()).getSupportedVoiceTransLanguages();
            LanguageSelectActivity.startForResult(this, REQUEST_CODE_LANGUAGE, 0, mOwnLang, mTargetLang, sourceLanguages, sourceLanguages);
        }
        else if (v == binding.ivExchange) {
            // Swaps the stored pair: the target goes under the left key and the local language
            // under the right key. Both fields and labels are then reloaded.
            PolicyManager.from(BaseApp.getContext()).setCustomLanguage("PREF_KEY_CALL_TRANS_LANG_LEFT", mTargetLang);

            PolicyManager.from(BaseApp.getContext()).setCustomLanguage("PREF_KEY_CALL_TRANS_LANG_RIGHT", mOwnLang);

            initLangPrompt();
        }
        else if (mBinding.ivRefuse == v) {
            // Refuse and answer act on the user's own room from CallManager, not on mRoomNo.
            sendChannelEndMsg(mDeviceType, CallManager.getInstance().getRoomNo(mDeviceType), MsgConfig.CALL_REFUSE);
            finish();
        } else if (mBinding.ivAnswer == v) {
            sendChannelEndMsg(mDeviceType, CallManager.getInstance().getRoomNo(mDeviceType), MsgConfig.CALL_ACCEPT);

            mBinding.rvContent.setVisibility(View.VISIBLE);
            mBinding.clVoiceCall.setVisibility(View.VISIBLE);
            mBinding.tvTip.setVisibility(View.GONE);
            mBinding.clInvited.setVisibility(View.GONE);

            ChannelMediaOptions mediaOptions = new ChannelMediaOptions();
            mediaOptions.clientRoleType = Constants.CLIENT_ROLE_BROADCASTER;
            mediaOptions.channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
            mRtcEngine.joinChannelWithUserAccount(mRtcToken, mRoomNo, CallManager.getInstance().getUserId(mDeviceType), mediaOptions);
        }
    }

    /**
     * Loads the language pair from preferences. The left key holds the local language, shown on
     * the right label; the right key holds the target, shown on the left label.
     */
    private void initLangPrompt() {
        Drawable icon =
                getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);
        Drawable icon1 =
                getResources().getDrawable(R.mipmap.calls_ic_arrdown_white);

        icon.setBounds(-12, 0, icon.getMinimumWidth() - 12,
                icon.getMinimumHeight());
        icon1.setBounds(12, 0, icon.getMinimumWidth() + 12,
                icon.getMinimumHeight());

        mOwnLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage("PREF_KEY_CALL_TRANS_LANG_LEFT");
        // mOwnLang is passed as a second argument when reading the target language.
        mTargetLang = PolicyManager.from(BaseApp.getContext()).getCustomLanguage("PREF_KEY_CALL_TRANS_LANG_RIGHT", mOwnLang);

        mBinding.vLangActionBar.mBinding.tvRight.setText(mOwnLang.resIdDesc);
        mBinding.vLangActionBar.mBinding.tvLeft.setText(mTargetLang.resIdDesc);
    }

    /**
     * Runs on mWorkThread. Its Looper handles one message at a time in posting order, so a MSG_END
     * posted after audio frames is handled only after those frames are sent.
     */
    public class MWorkHandlerCallback implements Handler.Callback {
        private MWorkHandlerCallback() {
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_START: {
                    startStreamingTranslate();
                }
                break;
                case MSG_RUNNING: {
                    byte[] bytes = (byte[]) msg.obj;
                    sendAudioContent(bytes);
                }
                break;
                case MSG_END: {
                    stopStreamingTranslate();
                }
                break;
            }

            return true;
        }
    }

    /**
     * Posts instead of calling directly, so stream setup runs on the work thread and stays in
     * order with queued audio.
     */
    private void startListening() {
        log("startListening");

        mWorkHandler.sendEmptyMessage(MSG_START);
    }

    private void stopListening() {
        log("stopListening");

        mWorkHandler.sendEmptyMessage(MSG_END);
    }

    /**
     * Each subscription fetches a call token and wraps its access token in a Credential; the token
     * is the only field set.
     */
    private Flowable<Credential> createCredentialFlowable() {
        return DataManager.from(this).callToken().map(new Function<AccessTokenResp, Credential>() {
            @Override
            public Credential apply(AccessTokenResp accessTokenResp) throws Exception {
                Credential credential = new Credential();
                credential.setToken(accessTokenResp.getAccessToken());
                return credential;
            }
        });
    }

    /**
     * Runs on the work thread and returns if a stream is already active. Otherwise it opens a
     * stream from the local language to the target at 16000 Hz mono and delivers results on the
     * main thread. Error and completion clear mTranslateClient under mutex, so a later MSG_START
     * can open a new stream.
     */
    private void startStreamingTranslate() {
        log("startStreamingTranslate");
        if (mTranslateClient != null) {
            return;
        }
        synchronized (mutex) {
            mTranslateClient = new TranslateClient();
            mTranslateClient.startStreamingTranslate(createCredentialFlowable(), Language.toTag(mOwnLang), Language.toTag(mTargetLang), 16000, 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.functions.Consumer<TranslateResult>() {
                        @Override
                        public void accept(TranslateResult translateResult) throws Exception {
                            VoiceCallActivity.this.addOrUpdateSendingBean(mOwnLang, mTargetLang, translateResult.getTranscript(),
                                    translateResult.getTranslation(), false, translateResult.isFinal());
                        }
                    }, new io.reactivex.functions.Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            VoiceCallActivity.this.loge("startStreamingTranslate err: ", throwable);
                            synchronized (mutex) {
                                mTranslateClient = null;
                            }
                        }
                    }, new io.reactivex.functions.Action() {
                        @Override
                        public void run() throws Exception {
                            VoiceCallActivity.this.log("onComplete");
                            synchronized (mutex) {
                                mTranslateClient = null;
                            }
                        }
                    });
        }
    }

    /**
     * Ends the stream by signalling completion and clears the field at once. Frames that arrive
     * afterwards are dropped, and the next MSG_START creates a new client.
     */
    private void stopStreamingTranslate() {
        log("stopStreamingTranslate");
        synchronized (mutex) {
            if (mTranslateClient != null) {
                mTranslateClient.onCompleted();
                mTranslateClient = null;
            }
        }
    }

    /**
     * Frames that arrive while no stream is open are discarded.
     */
    private void sendAudioContent(byte[] bytes) {
        synchronized (mutex) {
            if (mTranslateClient != null) {
                mTranslateClient.onNext(bytes);
            }
        }
    }


    /**
     * Runs on the main looper and turns RTC events and the log timer into calls on the activity.
     */
    public class UiHandlerCallback implements Handler.Callback {
        private UiHandlerCallback() {
        }

        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_JOIN_CHANNEL_SUCCESS: {
                    onCallStart();
                }
                break;
                case MSG_USER_JOINED: {
                    // The remote user is now in the channel, so the call counts as established.
                    // The tip is hidden, the list is shown, and the local language is sent again
                    // to the user's own room.
                    mCallEstablished = true;
                    setInvitingPartyTipData(View.GONE, View.VISIBLE, getString(R.string.calls_vt_waiting_join));
                    sendLanguageConfigMsg(mDeviceType, CallManager.getInstance().getRoomNo(mDeviceType));
                }
                break;
                case MSG_USER_OFFLINE: {
                    // arg2 holds the offline reason from onUserOffline.
                    onCallEnd(msg.arg2);
                }
                break;
                case MSG_UPDATE_CALL_LOG: {
                    onUpdateCallLog();
                }
                break;
            }
            return true;
        }
    }

    /**
     * Requests a share record for the current language pair on an IO thread. On the main thread it
     * builds the invitation text from a recommendation line, the room prefix, the room number, the
     * domain part, the returned query value and a fixed type parameter, then opens the system
     * share chooser. A failure only logs and shows a toast.
     */
    private void showShareChooser() {
        addDisposable(DataManager.from(BaseApp.getContext()).share(false, mOwnLang.toString(), mTargetLang.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<ShareBean>() {
                    @Override
                    public void accept(ShareBean it) throws Exception {
                        log(it.toString());

                        String rs = getString(R.string.common_video_call_recommend_browser) +
                                "\n" +
                                MsgConfig.ROOM_ID +
                                it.getRoomNo() +
                                MsgConfig.DOMAIN_NAME +
                                it.getQ() +
                                "&type=Laicigle";
                        log(rs);


                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, rs);

                        Intent shareIntent = Intent.createChooser(sendIntent, getString(R.string.share_call));
                        startActivity(shareIntent);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable it) throws Exception {
                        loge("showShareChooser err: ", it);
                        ToastUtils.show(BaseApp.getContext(), getString(R.string.calls_sharing_failed));
                    }
                })
        );
    }
}
