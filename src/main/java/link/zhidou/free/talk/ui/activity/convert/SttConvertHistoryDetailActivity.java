/*
 * Shows one converted recording and keeps it in step with the backend. initView reads the record
 * and wires the three tabs and the buttons. initData then loads the saved transcript lines and
 * calls reloadConvertStatus, which fetches the task's state, stores the result file, refreshes the
 * lines and hands the outcome to a ReloadStatusCallback. requestSummary fetches the summary
 * markdown only when a tab asks for it, and it also rebuilds the mind-map JSON that the WebView
 * page draws once it has loaded. Both reloadConvertStatus and handleMissingTask first drop any
 * queued run of mReloadRunnable on mHandler.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.content.FileProvider;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.commonmark.parser.Parser;
import org.commonmark.renderer.html.HtmlRenderer;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import app.convert.adapter.SttHistoryDetailAdapter;
import app.dialog.TipsDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryDetailBinding;
import link.zhidou.free.talk.databinding.DialogShareOrEditLayoutBinding;
import link.zhidou.free.talk.ui.activity.edit.MarkDownEditActivity;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.free.talk.utils.markdown.MarkwonUtils;

/**
 * A converted recording: player, transcript by speaker, AI summary (re-summary on request) and
 * the mind map of the summary (the page of MindMapExpandActivity). The settings button opens the
 * share/edit sheet: share the transcript (.txt) or the summary (.html), edit either, rename. Polls
 * the conversion state until the summary is there (ReloadStatusCallback) and requests a new
 * summary through SummarizeCallback. Opened with the record as extra "Data".
 */
public class SttConvertHistoryDetailActivity extends BaseSttConvertActivity<ActivitySttConvertHistoryDetailBinding> {

    /**
     * Request code shared by the transcript editor and the markdown editor; an OK result from
     * either reloads the page through initData.
     */
    private static final int REQUEST_EDIT = 10;
    /**
     * Pause between status polls, handed out by getReloadDelay.
     */
    private static final long RELOAD_DELAY_MS = 5000L;

    /**
     * Record from the extra "Data"; if it is null, initView finishes the screen, and most methods
     * read it without a null check.
     */
    private SttConvertUtils.RecordInfo mRecord;
    private String mMarkdown;
    /**
     * JSON of the summary's heading tree; it starts empty, so a page that loads before any summary
     * gets an empty string.
     */
    private String mMindMapJson = "";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks can find and drop the queued reload.
     */
    private final Runnable mReloadRunnable = this::reloadConvertStatus;
    private final SttHistoryDetailAdapter mLineAdapter = new SttHistoryDetailAdapter();
    /**
     * Changed only through the static accessors below.
     */
    private int mRetryCount;
    private boolean mSummaryDone;
    /**
     * Blocks a second re-summary request while one is running; it is cleared on error in
     * reSummary, or through setSummarizeRunning.
     */
    private boolean mSummarizeRunning;
    private TipsDialog mTipsDialog;
    /**
     * Created on the first play tap and released in onDestroy.
     */
    private MediaPlayer mPlayer;

    /**
     * These static package-private accessors let other classes of this package, such as the
     * callbacks built with this activity, reach its private state; the three binding getters all
     * return the same binding.
     */
    static SttConvertUtils.RecordInfo getRecord(SttConvertHistoryDetailActivity a) { return a.mRecord; }

    static TipsDialog getTipsDialog(SttConvertHistoryDetailActivity a) { return a.mTipsDialog; }

    static void setTipsDialog(SttConvertHistoryDetailActivity a, TipsDialog d) { a.mTipsDialog = d; }

    static Handler getHandler(SttConvertHistoryDetailActivity a) { return a.mHandler; }

    static Runnable getReloadRunnable(SttConvertHistoryDetailActivity a) { return a.mReloadRunnable; }

    /**
     * Ignores its argument and always returns RELOAD_DELAY_MS.
     */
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

    /**
     * Besides storing the flag, hides inSummaryLl once the summary is done and shows it otherwise.
     */
    static void setSummaryDone(SttConvertHistoryDetailActivity a, boolean done) {
        a.mSummaryDone = done;
        a.mBinding.inSummaryLl.setVisibility(done ? View.GONE : View.VISIBLE);
    }

    /** The backend has no task for the record: it has to be converted again. */
    static void handleMissingTask(SttConvertHistoryDetailActivity a) {
        // Polling stops here, since without a task there is nothing to wait for.
        a.mHandler.removeCallbacks(a.mReloadRunnable);
        a.mBinding.unConvertLl.setVisibility(View.VISIBLE);
        a.mBinding.startConvertBt.setVisibility(View.VISIBLE);
    }

    static void hideLoading(SttConvertHistoryDetailActivity a) {
        a.mBinding.clytLoading.setVisibility(View.GONE);
    }

    /** Loads the summary (markdown) of the given summary id and shows it. */
    static void requestSummary(SttConvertHistoryDetailActivity a, String summaryId) {
        // Observed on the main thread because the success branch writes views and mMarkdown.
        a.addDisposable(SttConvertManager.getInstance().getMdContent(a.mRecord, summaryId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(md -> {
                    // A null or "" markdown shows noMarkdownLl and skips rendering, but it is
                    // still stored, so the share sheet hides the summary options.
                    boolean empty = TextUtils.isEmpty(md);
                    a.mMarkdown = md;
                    a.mBinding.noMarkdownLl.setVisibility(empty ? View.VISIBLE : View.GONE);
                    a.mBinding.inSummaryLl.setVisibility(View.GONE);
                    if (!empty) {
                        MarkwonUtils.getInstance(a).getMarkwon().setMarkdown(a.mBinding.markdownContentTv, md);
                    }
                    // Runs even for an empty summary, so the mind-map tab shows its empty view
                    // instead of an older map.
                    a.showMindMap(md);
                }, e -> {
                    // On failure only the banner appears; mMarkdown and the shown text keep their
                    // earlier values.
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
        // Each tap on the summary tab fetches the markdown again, so a finished re-summary shows
        // up; the mind-map tab fetches only while no markdown is held.
        mBinding.summarizeView.setOnClickListener(v -> {
            showTab(1);
            if (!TextUtils.isEmpty(mRecord.summaryId)) {
                requestSummary(this, mRecord.summaryId);
            }
        });
        mBinding.mindMapView.setOnClickListener(v -> {
            showTab(2);
            if (mMarkdown == null && !TextUtils.isEmpty(mRecord.summaryId)) {
                requestSummary(this, mRecord.summaryId);
            }
        });
        // JavaScript must be on for evaluateJavascript to call insertMarkMap in the page.
        mBinding.webView.getSettings().setJavaScriptEnabled(true);
        mBinding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // JSONObject.quote turns the JSON into a quoted, escaped string literal, so quotes
                // or newlines inside it cannot break the call; showMindMap reloads the page for
                // every new map, so this runs once per map.
                view.evaluateJavascript("javascript:insertMarkMap(" + JSONObject.quote(mMindMapJson) + ",true)", null);
            }
        });
        mBinding.mindMapExpandIv.setOnClickListener(v -> MindMapExpandActivity.startSelf(this, mRecord, mMarkdown));
        mBinding.summarizeIv.setOnClickListener(v -> reSummary());
        mBinding.refresh.setOnClickListener(v -> reloadConvertStatus());
        mBinding.startConvertBt.setOnClickListener(v -> startConvert(mRecord));
        mBinding.ivStartOrPause.setOnClickListener(v -> togglePlay());
        mBinding.ivSettings.setOnClickListener(v -> showShareOrEditSheet());
        // The screen opens on the transcript tab.
        showTab(0);
    }

    @Override
    public void initData() {
        // The loading view stays up until hideLoading runs, or until reloadConvertStatus finds no
        // task id.
        mBinding.clytLoading.setVisibility(View.VISIBLE);
        addDisposable(SttConvertManager.getInstance().loadLineInfo(mRecord).subscribe(record -> {
            // Locally saved lines show at once; the status reload follows either way, even after a
            // load error.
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

    /** The mind-map tab draws the heading tree of the summary, as the full-screen map does. */
    private void showMindMap(String markdown) {
        // Must be set before the page loads, because onPageFinished reads mMindMapJson; an empty
        // result shows noMindMapLl.
        mMindMapJson = MindMapExpandActivity.mindMapJson(this, markdown);
        mBinding.noMindMapLl.setVisibility(mMindMapJson.isEmpty() ? View.VISIBLE : View.GONE);
        mBinding.webView.loadDataWithBaseURL(null, MindMapExpandActivity.PAGE, "text/html", "utf-8", null);
    }

    private void showShareOrEditSheet() {
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        DialogShareOrEditLayoutBinding sheet = DialogShareOrEditLayoutBinding.inflate(getLayoutInflater());
        sheet.dialogTitleTv.setText(mRecord.name);
        boolean hasSummary = !TextUtils.isEmpty(mMarkdown);
        // Options 2 and 4 share and edit the summary, so they are hidden while there is no
        // markdown.
        sheet.option2Ll.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        sheet.option4Ll.setVisibility(hasSummary ? View.VISIBLE : View.GONE);
        sheet.option1Ll.setOnClickListener(v -> {
            dialog.dismiss();
            StringBuilder text = new StringBuilder();
            for (LineInfo line : mLineAdapter.getData()) {
                // Lines with speakerId 0 get no speaker header; for speakerId 2 and stt "hi", the
                // text gains the role word with 2, a newline, then "hi" and a blank line.
                if (line.speakerId != 0) text.append(getString(R.string.activity_stt_convert_role)).append(line.speakerId).append('\n');
                text.append(line.stt).append("\n\n");
            }
            share(mRecord.getRecordShareFile(this), text.toString(), "text/plain");
        });
        sheet.option2Ll.setOnClickListener(v -> {
            dialog.dismiss();
            // commonmark parses the markdown and renders it as HTML, which is then wrapped in a
            // minimal page with a UTF-8 charset so viewers decode it correctly.
            String html = HtmlRenderer.builder().build().render(Parser.builder().build().parse(mMarkdown));
            share(mRecord.getRecordsMdShareFile(this), "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>"
                    + html + "</body></html>", "text/html");
        });
        sheet.option3Ll.setOnClickListener(v -> {
            dialog.dismiss();
            startActivityForResult(new Intent(this, link.zhidou.free.talk.ui.activity.edit.SttConvertEditActivity.class)
                    .putExtra("data", mRecord), REQUEST_EDIT);
        });
        sheet.option4Ll.setOnClickListener(v -> {
            dialog.dismiss();
            MarkDownEditActivity.startForResult(this, mRecord, REQUEST_EDIT);
        });
        sheet.option5Ll.setOnClickListener(v -> {
            dialog.dismiss();
            showRenameDialog(mRecord);
        });
        dialog.setContentView(sheet.getRoot());
        dialog.show();
    }

    /** Writes text to file and offers it to the apps that take such a file. */
    private void share(File file, String text, String type) {
        // try-with-resources closes the stream; if the write fails, the method returns before
        // anything is shared.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            loge("share err: ", e);
            return;
        }
        // The authority must match the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // The read-grant flag lets the receiving app open the content URI.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(send, file.getName()));
    }

    /** Asks the backend for the conversion state of the record (again). */
    void reloadConvertStatus() {
        // Drops any queued poll so a manual refresh does not leave a second one pending.
        mHandler.removeCallbacks(mReloadRunnable);
        // With no task id, the record was never converted or the conversion was lost; the loading
        // view goes away and the convert button appears.
        if (TextUtils.isEmpty(mRecord.taskId)) {
            mBinding.clytLoading.setVisibility(View.GONE);
            handleMissingTask(this);
            return;
        }
        // The network details are saved to a file and read back into lines; the lines update on
        // the main thread before ReloadStatusCallback sees the record.
        SttConvertManager.getInstance().getDetailsForNet(mRecord)
                .flatMap(record -> SttConvertManager.getInstance().saveFileAndReadLine(record))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(record -> mLineAdapter.setData(record.lineList))
                .subscribe(new ReloadStatusCallback(this));
    }

    private void reSummary() {
        // Ignored while a request is running or when there is no task to summarize.
        if (mSummarizeRunning || TextUtils.isEmpty(mRecord.taskId)) {
            return;
        }
        mSummarizeRunning = true;
        SttConvertManager.getInstance().reSummary(mRecord.taskId, mRecord.templateId)
                .map(response -> {
                    // A non-2xx response is turned into an HttpException, so it reaches the error
                    // path and clears mSummarizeRunning instead of counting as success.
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
            // The player is built on the first tap, from the local recording file.
            if (mPlayer == null) {
                File file = mRecord.getRecordFile(this);
                MediaPlayer player = new MediaPlayer();
                try {
                    player.setDataSource(file.getAbsolutePath());
                    player.setOnCompletionListener(mp -> mBinding.ivStartOrPause.setSelected(false));
                    player.prepare();
                } catch (Exception e) {
                    player.release();
                    throw e;
                }
                mPlayer = player;
            }
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            } else {
                mPlayer.start();
            }
            // The button's selected state mirrors isPlaying; the completion listener clears it
            // when playback ends.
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
        // Only events for this record, matched by unique, touch the views; the work is posted to
        // the UI thread.
        if (mRecord != null && TextUtils.equals(recordInfo.unique, mRecord.unique)) {
            runOnUiThread(() -> {
                // per is a fraction: 0.456 sets the bar to 45 and keeps it visible, and 1.0 hides
                // it.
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
                // The new task id must be copied before reloading; otherwise reloadConvertStatus
                // would take the missing-task branch.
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
        // After an edit is saved, lines and status are loaded again.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK) {
            initData();
        }
    }

    @Override
    public void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
        // A fresh device login may make backend calls possible again, so the state is fetched
        // anew.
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
        // Removes the queued status poll, so it cannot touch views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }
}
