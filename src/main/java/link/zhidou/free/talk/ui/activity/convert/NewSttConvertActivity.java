/*
 * Records a new audio file for conversion from the phone's microphone. initView registers the
 * login listener and starts the "kb" device login, and handleSubscriptions later sets mAllowed.
 * The first start creates a numbered RecordInfo and its file, then starts AudioRecordUtils, which
 * reports level and state back through the RecordingListener methods. Later taps toggle pause.
 * Pause time is tracked so that save stores the active duration, then saves or uploads the record
 * and closes.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.UUID;

import common.ToastUtils;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.SubscriptionsResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.ActivityNewSttConvertBinding;
import link.zhidou.free.talk.ui.activity.SubscriptionRechargeActivity;
import link.zhidou.free.talk.utils.AudioRecordUtils;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.translate.engine.PolicyManager;
import link.zhidou.zdlibrary.pref.SPUtils;

/**
 * Records a new audio for conversion with the phone's microphone, its level drawn as a waveform.
 * Needs the logged-in card and CONVERT minutes left (DeviceLoginStateListener); saving keeps the
 * recording in the conversion list.
 */
public class NewSttConvertActivity extends BaseActivity<ActivityNewSttConvertBinding> implements AudioRecordUtils.RecordingListener {

    private SttConvertUtils.RecordInfo mRecord;
    private AudioRecordUtils mRecorder;
    /**
     * Wall-clock time of the first start of this recording.
     */
    private long mStartMs;
    /**
     * Total length of the pauses that have already ended.
     */
    private long mPausedMs;
    /**
     * Start of the current pause; 0 means not paused.
     */
    private long mPauseStartMs;
    /**
     * False until handleSubscriptions finds CONVERT time left.
     */
    private boolean mAllowed;
    private final DeviceLoginStateListener mLoginListener = new DeviceLoginStateListener(this);

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, NewSttConvertActivity.class));
    }

    /**
     * Static accessors let package code read the record, add disposables and reach the binding.
     * Every binding getter returns the same binding.
     */
    static SttConvertUtils.RecordInfo getDeviceInfo(NewSttConvertActivity a) { return a.mRecord; }

    static void addConvertDisposable(NewSttConvertActivity a, Disposable d) { a.addDisposable(d); }

    static ActivityNewSttConvertBinding getFailedStateBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getFailedInfoBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getFailedRetryTextBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getFailedRetryClickBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getStartStateBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getStartInfoBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getStartRetryTextBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getStartRetryClickBinding(NewSttConvertActivity a) { return a.mBinding; }

    static ActivityNewSttConvertBinding getSuccessStateBinding(NewSttConvertActivity a) { return a.mBinding; }

    /** Recording is allowed only with CONVERT minutes left; otherwise the recharge screen opens. */
    static void handleSubscriptions(NewSttConvertActivity a, SubscriptionsResp resp) {
        // A null response counts as not allowed. A non-forever subscription with remainingTime 0
        // opens the recharge screen.
        a.mAllowed = resp != null && (resp.forever || resp.remainingTime > 0);
        if (!a.mAllowed) {
            SubscriptionRechargeActivity.startSelf(a, DataManager.SubscriptionType.CONVERT.category);
        }
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.startOrPauseIv.setOnClickListener(v -> startOrPause());
        mBinding.reRecordingIv.setOnClickListener(v -> discard());
        mBinding.saveRecordingTv.setOnClickListener(v -> save());
        mBinding.tvConnect.setOnClickListener(v -> connect());
        LoginManager.getInstance().registerDeviceLoginStateCallback(mLoginListener);
        LoginManager.getInstance().startDeviceLogin("kb");
    }

    private void startOrPause() {
        // The login-failure toast is shown before any permission check.
        if (!mAllowed) {
            ToastUtils.show(MApp.get(), R.string.common_device_login_failure);
            return;
        }
        // When this reports false, the tap does nothing further.
        if (!checkAndRequestPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        try {
            // Only the first tap creates the record and the recorder. After discard or save,
            // mRecorder is null again and the next tap starts a fresh record.
            if (mRecorder == null) {
                mStartMs = System.currentTimeMillis();
                mPausedMs = 0;
                mPauseStartMs = 0;
                String unique = UUID.randomUUID().toString().replace("-", "");
                // named and in the language of the meeting screen (HomeSttConvertFragment), whose count it shares
                int count = SPUtils.getInt(MApp.get(), "PREF_STT_CONVERT_COUNT", 0);
                // The count is stored before recording starts, so a discarded recording still uses
                // its number. A stored 4 gives the name "<text>_5", with spaces in the text
                // replaced by underscores.
                SPUtils.putInt(MApp.get(), "PREF_STT_CONVERT_COUNT", ++count);
                String name = getString(R.string.activity_main_convert_trans).replaceAll(" ", "_") + "_" + count;
                mRecord = new SttConvertUtils.RecordInfo(name, PolicyManager.from(MApp.get()).getCustomLanguage("PREF_VOICE_STT_LANG"), mStartMs, unique, 0);
                File file = mRecord.getRecordFile(MApp.get());
                // The parent folders are created first, because the recorder writes into that
                // path; the mkdirs result is not checked.
                file.getParentFile().mkdirs();
                mRecorder = AudioRecordUtils.startRecord(file, this);
            }
            // On the first tap this starts the recording; on later taps it toggles between pause
            // and recording.
            mRecorder.startOrPauseRecording();
        } catch (Exception e) {
            // Failures are only logged, and the screen state is left as it was.
            loge("record err: ", e);
        }
    }

    private void discard() {
        if (mRecorder != null) {
            mRecorder.stopRecord(false);
            mRecorder = null;
        }
        mRecord = null;
        mBinding.tvDuration.reset();
        mBinding.startOrPauseIv.setSelected(false);
    }

    private void save() {
        // Saving with nothing recorded does nothing and keeps the screen open.
        if (mRecorder == null || mRecord == null) {
            return;
        }
        mRecorder.stopRecord(true);
        mRecorder = null;
        long now = System.currentTimeMillis();
        // Active time is the elapsed time minus the ended pauses minus the current pause. For
        // example: start at 0, a pause from 10000 to 13000 (mPausedMs 3000), paused again at
        // 20000, saved at 25000 gives 25000 − 0 − 3000 − 5000 = 17000 ms.
        mRecord.duration = now - mStartMs - mPausedMs - (mPauseStartMs != 0 ? now - mPauseStartMs : 0);
        try {
            mRecord.saveOrUpload();
        } catch (Exception e) {
            loge("save record err: ", e);
        }
        // The screen closes even when saving threw.
        finish();
    }

    @Override
    public void recordingVolume(float volume) {
        // The level is scaled by 100 and truncated, so 0.37 becomes 37. The waveform is updated on
        // the UI thread.
        runOnUiThread(() -> mBinding.audioWaveView.addLevel((int) (volume * 100)));
    }

    @Override
    public void recordingStatus(int state) {
        runOnUiThread(() -> {
            // Only START and RESTART count as recording; any other state is handled as a pause.
            boolean recording = state == AudioRecordUtils.RECORDING_START || state == AudioRecordUtils.RECORDING_RESTART;
            mBinding.startOrPauseIv.setSelected(recording);
            if (recording) {
                // On resuming, the pause that just ended is added to mPausedMs, and 0 marks not
                // paused.
                if (mPauseStartMs != 0) {
                    mPausedMs += System.currentTimeMillis() - mPauseStartMs;
                    mPauseStartMs = 0;
                }
                mBinding.tvDuration.start();
            } else {
                // Only the first pause state sets the start, so repeated pause reports do not move
                // it.
                if (mPauseStartMs == 0) {
                    mPauseStartMs = System.currentTimeMillis();
                }
                mBinding.tvDuration.pause();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The listener is unregistered and an unsaved recording is stopped without being kept.
        LoginManager.getInstance().unRegisterDeviceLoginStateCallback(mLoginListener);
        if (mRecorder != null) {
            mRecorder.stopRecord(false);
            mRecorder = null;
        }
        super.onDestroy();
    }
}
