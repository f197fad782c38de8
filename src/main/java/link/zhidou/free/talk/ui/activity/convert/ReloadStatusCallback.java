/*
 * Handles one poll of a conversion record's status in SttConvertHistoryDetailActivity and decides
 * what happens next. On success it resets the retry counter and pushes upload progress. It then
 * requests or finishes the summary, or schedules the next poll after the activity's reload delay.
 * On error it pushes progress from the stored record and reposts the same reload runnable with a
 * growing delay.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.text.TextUtils;
import android.view.View;

import io.reactivex.SingleObserver;

import java.util.List;

import io.reactivex.disposables.Disposable;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryDetailBinding;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.zdlibrary.net.NetworkState;

public class ReloadStatusCallback implements SingleObserver<SttConvertUtils.RecordInfo> {
    private final SttConvertHistoryDetailActivity activity;

    public ReloadStatusCallback(SttConvertHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(SttConvertUtils.RecordInfo recordInfo) {
        SttConvertHistoryDetailActivity.setRetryCount(activity, 0);
        // Progress is pushed only when the status is -1 and the manager reports a value above
        // zero, so a result of 0 leaves the view unchanged.
        if (recordInfo.convertStatus == -1) {
            double progress = SttConvertManager.getInstance().uploadProgress(recordInfo);
            if (progress > 0) {
                activity.uploadProgress(recordInfo, progress);
            }
        }
        activity.log("reloadConvertStatus onSuccess");
        ((ActivitySttConvertHistoryDetailBinding) SttConvertHistoryDetailActivity.getLoadingBinding(activity)).clytLoading.setVisibility(View.GONE);
        SttConvertHistoryDetailActivity.setSummaryDone(activity, 1 == recordInfo.summaryStatus);
        // Polling stops when there is no network, or when the summary status is non-zero and a
        // summary id exists. Only in the else branch is the next poll scheduled.
        if (!NetworkState.from(MApp.get()).isConnected() || (recordInfo.summaryStatus != 0 && !recordInfo.noHaveSummaryId())) {
            // With no stored fail code, the summary is fetched and the method returns early,
            // leaving the fail code as it is.
            if (SttConvertHistoryDetailActivity.getRecord(activity).summaryFailCode.isEmpty()) {
                SttConvertHistoryDetailActivity.requestSummary(activity, recordInfo.summaryId);
                return;
            } else {
                if (SttConvertHistoryDetailActivity.getRecord(activity).summaryFailCode.equals("TRANSCRIPTION_CONTENT_TOO_SHORT")) {
                    // For a too-short transcription, the original text view shows each line's stt
                    // text followed by a newline.
                    List<LineInfo> infoList = SttConvertHistoryDetailActivity.getLineAdapter(activity).getData();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (LineInfo lineInfo : infoList) {
                        stringBuilder.append(lineInfo.stt).append("\n");
                    }
                    ((ActivitySttConvertHistoryDetailBinding) SttConvertHistoryDetailActivity.getOriginalTextBinding(activity)).originalTextTv.setText(stringBuilder.toString());
                }
            }
            SttConvertHistoryDetailActivity.setSummaryFailCode(activity, "");
        } else {
            SttConvertHistoryDetailActivity.getHandler(activity).postDelayed(SttConvertHistoryDetailActivity.getReloadRunnable(activity), SttConvertHistoryDetailActivity.getReloadDelay(activity));
            SttConvertHistoryDetailActivity.setSummaryFailCode(activity, "");
        }
    }

    @Override
    public void onError(Throwable throwable) {
        activity.log("reloadConvertStatus onError");
        // A missing task id is passed to the activity, but the method still goes on to the retry
        // scheduling below.
        if (throwable instanceof IllegalAccessException) {
            String msg = throwable.getMessage();
            if (!TextUtils.isEmpty(msg) && msg.equals("Record taskId is Null")) {
                SttConvertHistoryDetailActivity.handleMissingTask(activity);
            }
        }
        SttConvertHistoryDetailActivity.hideLoading(activity);
        activity.loge("reloadConvertStatus error: ", throwable);
        if (SttConvertHistoryDetailActivity.getRecord(activity).convertStatus == -1) {
            double progress = SttConvertManager.getInstance().uploadProgress(SttConvertHistoryDetailActivity.getRecord(activity));
            if (progress > 0) {
                activity.uploadProgress(SttConvertHistoryDetailActivity.getRecord(activity), progress);
            }
        }
        // The delay is (retryCount + 1) × 3000 ms, capped at 30000 ms. Counts of 0, 1 and 4 give
        // 3, 6 and 15 seconds, and any count of 9 or more gives 30 seconds; onSuccess resets the
        // count to 0.
        long delay = (SttConvertHistoryDetailActivity.getRetryCount(activity) + 1) * 3000L;
        SttConvertHistoryDetailActivity.incrementRetryCount(activity);
        delay = Math.min(delay, 30000L);
        // Removing pending callbacks first keeps at most one queued reload of this runnable.
        SttConvertHistoryDetailActivity.getHandler(activity).removeCallbacks(SttConvertHistoryDetailActivity.getReloadRunnable(activity));
        SttConvertHistoryDetailActivity.getHandler(activity).postDelayed(SttConvertHistoryDetailActivity.getReloadRunnable(activity), delay);
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        SttConvertHistoryDetailActivity.addReloadDisposable(activity, disposable);
    }
}
