package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.io.File;

import app.convert.adapter.SttHistoryDetailAdapter;
import app.dialog.TipsDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryDetailBinding;
import link.zhidou.free.talk.ui.activity.edit.MarkDownEditActivity;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.free.talk.utils.markdown.MarkwonUtils;

/**
 * A converted recording: player, transcript by speaker, AI summary (re-summary on request) and
 * the mind-map view. Polls the conversion state until the summary is there (ReloadStatusCallback)
 * and requests a new summary through SummarizeCallback. Opened with the record as extra "Data".
 */
public class SttConvertHistoryDetailActivity extends BaseSttConvertActivity<ActivitySttConvertHistoryDetailBinding> {

    private static final int REQUEST_EDIT = 10;
    private static final long RELOAD_DELAY_MS = 5000L;

    private SttConvertUtils.RecordInfo mRecord;
    private String mMarkdown;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mReloadRunnable = this::reloadConvertStatus;
    private final SttHistoryDetailAdapter mLineAdapter = new SttHistoryDetailAdapter();
    private int mRetryCount;
    private boolean mSummaryDone;
    private boolean mSummarizeRunning;
    private TipsDialog mTipsDialog;
    private MediaPlayer mPlayer;

    static SttConvertUtils.RecordInfo getRecord(SttConvertHistoryDetailActivity a) { return a.mRecord; }

    static TipsDialog getTipsDialog(SttConvertHistoryDetailActivity a) { return a.mTipsDialog; }

    static void setTipsDialog(SttConvertHistoryDetailActivity a, TipsDialog d) { a.mTipsDialog = d; }

    static Handler getHandler(SttConvertHistoryDetailActivity a) { return a.mHandler; }

    static Runnable getReloadRunnable(SttConvertHistoryDetailActivity a) { return a.mReloadRunnable; }

    static long getReloadDelay(SttConvertHistoryDetailActivity a) { return RELOAD_DELAY_MS; }

    static void setSummaryFailCode(SttConvertHistoryDetailActivity a, String code) { a.mRecord.summaryFailCode = code; }

    static void addReloadDisposable(SttConvertHistoryDetailActivity a, Disposable d) { a.addDisposable(d); }

    static void addSummarizeDisposable(SttConvertHistoryDetailActivity a, Disposable d) { a.addDisposable(d); }

    static SttHistoryDetailAdapter getLineAdapter(SttConvertHistoryDetailActivity a) { return a.mLineAdapter; }

    static ActivitySttConvertHistoryDetailBinding getLoadingBinding(SttConvertHistoryDetailActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryDetailBinding getOriginalTextBinding(SttConvertHistoryDetailActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryDetailBinding getSummarizeBinding(SttConvertHistoryDetailActivity a) { return a.mBinding; }

    static int getRetryCount(SttConvertHistoryDetailActivity a) { return a.mRetryCount; }

    static void setRetryCount(SttConvertHistoryDetailActivity a, int count) { a.mRetryCount = count; }

    static void incrementRetryCount(SttConvertHistoryDetailActivity a) { a.mRetryCount++; }

    static void setSummarizeRunning(SttConvertHistoryDetailActivity a, boolean running) { a.mSummarizeRunning = running; }

    static void setSummaryDone(SttConvertHistoryDetailActivity a, boolean done) {
        a.mSummaryDone = done;
        a.mBinding.inSummaryLl.setVisibility(done ? View.GONE : View.VISIBLE);
    }

    /** The backend has no task for the record: it has to be converted again. */
    static void handleMissingTask(SttConvertHistoryDetailActivity a) {
        a.mHandler.removeCallbacks(a.mReloadRunnable);
        a.mBinding.unConvertLl.setVisibility(View.VISIBLE);
        a.mBinding.startConvertBt.setVisibility(View.VISIBLE);
    }

    static void hideLoading(SttConvertHistoryDetailActivity a) {
        a.mBinding.clytLoading.setVisibility(View.GONE);
    }

    /** Loads the summary (markdown) of the given summary id and shows it. */
    static void requestSummary(SttConvertHistoryDetailActivity a, String summaryId) {
        a.addDisposable(SttConvertManager.getInstance().getMdContent(a.mRecord, summaryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(md -> {
                    boolean empty = TextUtils.isEmpty(md);
                    a.mMarkdown = md;
                    a.mBinding.noMarkdownLl.setVisibility(empty ? View.VISIBLE : View.GONE);
                    a.mBinding.inSummaryLl.setVisibility(View.GONE);
                    if (!empty) {
                        MarkwonUtils.getInstance(a).getMarkwon().setMarkdown(a.mBinding.markdownContentTv, md);
                    }
                }, e -> {
                    a.loge("summary err: ", e);
                    a.mBinding.summaryFailedTopTv.setVisibility(View.VISIBLE);
                }));
    }

    @Override
    public void initView() {
        super.initView();
        mRecord = (SttConvertUtils.RecordInfo) getIntent().getSerializableExtra("Data");
        if (mRecord == null) {
            finish();
            return;
        }
        mBinding.recordingNameTv.setText(mRecord.name);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mLineAdapter);
        mBinding.backIv.setOnClickListener(v -> finish());
        mBinding.transcriptionView.setOnClickListener(v -> showTab(0));
        mBinding.summarizeView.setOnClickListener(v -> {
            showTab(1);
            if (!TextUtils.isEmpty(mRecord.summaryId)) {
                requestSummary(this, mRecord.summaryId);
            }
        });
        mBinding.mindMapView.setOnClickListener(v -> showTab(2));
        mBinding.mindMapExpandIv.setOnClickListener(v -> MindMapExpandActivity.startSelf(this, mRecord, mMarkdown));
        mBinding.summarizeIv.setOnClickListener(v -> reSummary());
        mBinding.refresh.setOnClickListener(v -> reloadConvertStatus());
        mBinding.startConvertBt.setOnClickListener(v -> startConvert(mRecord));
        mBinding.ivStartOrPause.setOnClickListener(v -> togglePlay());
        mBinding.ivSettings.setOnClickListener(v -> {
            if (mBinding.markDownSc.getVisibility() == View.VISIBLE) {
                MarkDownEditActivity.startForResult(this, mRecord, REQUEST_EDIT);
            } else {
                startActivityForResult(new Intent(this, link.zhidou.free.talk.ui.activity.edit.SttConvertEditActivity.class)
                        .putExtra("data", mRecord), REQUEST_EDIT);
            }
        });
        showTab(0);
    }

    @Override
    public void initData() {
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(SttConvertManager.getInstance().loadLineInfo(mRecord).subscribe(record -> {
            mLineAdapter.setData(record.lineList);
            reloadConvertStatus();
        }, e -> {
            loge("load lines err: ", e);
            reloadConvertStatus();
        }));
    }

    private void showTab(int tab) {
        mBinding.transcriptionView.setSelected(tab == 0);
        mBinding.summarizeView.setSelected(tab == 1);
        mBinding.mindMapView.setSelected(tab == 2);
        mBinding.rvContent.setVisibility(tab == 0 ? View.VISIBLE : View.GONE);
        mBinding.markDownSc.setVisibility(tab == 1 ? View.VISIBLE : View.GONE);
        mBinding.mindMapFl.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
    }

    /** Asks the backend for the conversion state of the record (again). */
    void reloadConvertStatus() {
        mHandler.removeCallbacks(mReloadRunnable);
        if (TextUtils.isEmpty(mRecord.taskId)) {
            mBinding.clytLoading.setVisibility(View.GONE);
            handleMissingTask(this);
            return;
        }
        SttConvertManager.getInstance().getDetailsForNet(mRecord)
                .flatMap(record -> SttConvertManager.getInstance().saveFileAndReadLine(record))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(record -> mLineAdapter.setData(record.lineList))
                .subscribe(new ReloadStatusCallback(this));
    }

    private void reSummary() {
        if (mSummarizeRunning || TextUtils.isEmpty(mRecord.taskId)) {
            return;
        }
        mSummarizeRunning = true;
        SttConvertManager.getInstance().reSummary(mRecord.taskId, mRecord.templateId)
                .map(response -> {
                    if (!response.isSuccessful()) {
                        throw new retrofit2.HttpException(response);
                    }
                    return true;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(e -> mSummarizeRunning = false)
                .subscribe(new SummarizeCallback(this));
    }

    private void togglePlay() {
        try {
            if (mPlayer == null) {
                File file = mRecord.getRecordFile(this);
                mPlayer = new MediaPlayer();
                mPlayer.setDataSource(file.getAbsolutePath());
                mPlayer.setOnCompletionListener(mp -> mBinding.ivStartOrPause.setSelected(false));
                mPlayer.prepare();
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            mBinding.ivStartOrPause.setSelected(mPlayer.isPlaying());
        } catch (Exception e) {
            loge("play err: ", e);
        }
    }

    @Override
    public View getProgressView() {
        return mBinding.progressFl;
    }

    @Override
    public void uploadProgress(SttConvertUtils.RecordInfo recordInfo, double per) {
        if (mRecord != null && TextUtils.equals(recordInfo.unique, mRecord.unique)) {
            runOnUiThread(() -> {
                mBinding.progressFl.setVisibility(per < 1.0 ? View.VISIBLE : View.GONE);
                mBinding.progressBar.setProgress((int) (per * 100));
            });
        }
    }

    @Override
    public void onComplete(SttConvertUtils.RecordInfo recordInfo) {
        if (mRecord != null && TextUtils.equals(recordInfo.unique, mRecord.unique)) {
            runOnUiThread(() -> {
                mBinding.unConvertLl.setVisibility(View.GONE);
                mBinding.progressFl.setVisibility(View.GONE);
                mRecord.taskId = recordInfo.taskId;
                reloadConvertStatus();
            });
        }
    }

    @Override
    public void onFileRenamed() {
        mBinding.recordingNameTv.setText(mRecord.name);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
        reloadConvertStatus();
    }

    @Override
    public void onDeviceLoginFailedHook(String deviceId, BluetoothDevice device, Throwable e) {
    }

    @Override
    public void onDeviceDisconnectedHook(String deviceId, BluetoothDevice device) {
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
