/*
 * Records audio from the phone microphone into a new record entry and stores that entry when the
 * user taps save. The first start tap that passes the permission check creates the entry, its
 * folder and the recorder. Later taps toggle that same recorder. The recorder reports status and
 * volume through the listener callbacks, which run their view work on the UI thread to drive the
 * start button, duration view, wave view and the save button. Restart and onDestroy stop the
 * recorder with false; save stops it with true, marks the entry downloaded and saves it.
 */
package link.zhidou.free.talk.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.io.File;

import common.ToastUtils;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.CardFileInfo;
import link.zhidou.free.talk.databinding.ActivityCardRecordBinding;
import link.zhidou.free.talk.utils.AudioRecordUtils;
import link.zhidou.free.talk.utils.PureRecordUtils;

/**
 * A new recording with the phone's microphone (no card connected). Saved as a card file of the
 * phone's fake address, so the recordings list shows it; RESULT_OK after saving.
 */
public class PurRecordActivity extends BaseActivity<ActivityCardRecordBinding> implements AudioRecordUtils.RecordingListener {

    /**
     * Replaced on each fresh start. After a restart the old entry is still held here, but the next
     * start overwrites it.
     */
    private CardFileInfo mFile;
    /**
     * Null before the first start and again after restart, save or destroy. Non-null means a
     * recording session is open.
     */
    private AudioRecordUtils mRecorder;

    public static void startForResult(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.requireContext(), PurRecordActivity.class), requestCode);
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.ivStartOrPause.setOnClickListener(v -> startOrPause());
        mBinding.ivRestart.setOnClickListener(v -> restart());
        mBinding.tvRecordSave.setOnClickListener(v -> save());
        mBinding.tvRecordSave.setEnabled(false);
    }

    private void startOrPause() {
        // When the check fails, this tap records nothing; a later tap has to start again.
        if (!checkAndRequestPermissions(new String[]{Manifest.permission.RECORD_AUDIO})) {
            return;
        }
        try {
            // A new entry and recorder are made only when no session is open, so a second tap
            // pauses or resumes instead of starting a new file.
            if (mRecorder == null) {
                mFile = PureRecordUtils.newRecord(MApp.get());
                File target = mFile.getLocaleFile();
                target.getParentFile().mkdirs();
                mRecorder = AudioRecordUtils.startRecord(target, this);
            }
            mRecorder.startOrPauseRecording();
        } catch (Exception e) {
            loge("record err: ", e);
            ToastUtils.show(MApp.get(), R.string.common_error);
        }
    }

    private void restart() {
        if (mRecorder != null) {
            mRecorder.stopRecord(false);
            mRecorder = null;
        }
        // Puts the screen back to its initial state. Save stays disabled until the recorder next
        // reports a recording state.
        mBinding.tvDuration.reset();
        mBinding.ivStartOrPause.setSelected(false);
        mBinding.tvRecordSave.setEnabled(false);
    }

    private void save() {
        // A tap before any recording started, or after a restart, does nothing.
        if (mRecorder == null || mFile == null) {
            return;
        }
        mRecorder.stopRecord(true);
        mRecorder = null;
        // The name is taken from the file only after the recorder was stopped with true.
        mFile.name = CardFileInfo.nameFrom(mFile.getLocaleFile());
        mFile.setDownloadState(CardFileInfo.STATUS_DOWNLOADED);
        mFile.save();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void recordingVolume(float volume) {
        // The volume is scaled to a progress value; for example, 0.42 becomes 42, and the int cast
        // truncates any fraction.
        runOnUiThread(() -> mBinding.vVoiceWave.setProgress((int) (volume * 100)));
    }

    @Override
    public void recordingStatus(int state) {
        runOnUiThread(() -> {
            // Only START and RESTART count as recording; any other state pauses the duration and
            // hides the wave. Once enabled here, save stays enabled while paused.
            boolean recording = state == AudioRecordUtils.RECORDING_START || state == AudioRecordUtils.RECORDING_RESTART;
            mBinding.ivStartOrPause.setSelected(recording);
            if (recording) {
                mBinding.tvDuration.start();
                mBinding.tvRecordSave.setEnabled(true);
            } else {
                mBinding.tvDuration.pause();
            }
            mBinding.vVoiceWave.setVisibility(recording ? View.VISIBLE : View.INVISIBLE);
        });
    }

    @Override
    public void onDestroy() {
        // Leaving without saving stops the recorder the same way restart does.
        if (mRecorder != null) {
            mRecorder.stopRecord(false);
            mRecorder = null;
        }
        super.onDestroy();
    }
}
