/*
 * Tracks one re-summary request on SttConvertHistoryDetailActivity: the progress view is shown on
 * subscribe and hidden when the request ends either way. Success clicks the summarize view in code
 * and clears the running flag. Errors are mapped to an error body, and only two codes get
 * feedback: a toast about operating too often, or a tips dialog about reaching the limit.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.view.View;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryDetailBinding;
import link.zhidou.free.talk.utils.SttConvertManager;

import app.dialog.TipsDialog;

public class SummarizeCallback implements SingleObserver<Boolean> {
    private final SttConvertHistoryDetailActivity activity;

    public SummarizeCallback(SttConvertHistoryDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        activity.getProgressView().setVisibility(View.GONE);
        ((ActivitySttConvertHistoryDetailBinding) SttConvertHistoryDetailActivity.getSummarizeBinding(activity)).summarizeView.performClick();
        activity.log("sttReSummary onSuccess");
        SttConvertHistoryDetailActivity.setSummarizeRunning(activity, false);
    }

    @Override
    public void onError(Throwable throwable) {
        activity.getProgressView().setVisibility(View.GONE);
        ErrBody errBody = SttConvertManager.getInstance().error2ErrBody(throwable);
        if (null != errBody && errBody.getErrCode().equals("REPEAT_SUBMIT_SUMMARY_ERROR")) {
            ToastUtils.showToastRes(MApp.get(), R.string.do_not_operate_frequently);
        } else if (null != errBody && errBody.getErrCode().equals("REACH_MAX_SUMMARY_TIMES")) {
            // The tips dialog is built once and kept on the activity, so later errors with this
            // code reuse it instead of stacking new dialogs.
            if (null == SttConvertHistoryDetailActivity.getTipsDialog(activity)) {
                SttConvertHistoryDetailActivity.setTipsDialog(activity, new TipsDialog(activity)
                        .setTipsContent(R.string.convert_times_out_tips)
                        .setTipsTitle(R.string.common_tip_title)
                        .setRightVisibility(View.GONE)
                        .setLeftButton(R.string.common_confirm, v ->
                                SttConvertHistoryDetailActivity.getTipsDialog(activity).dismiss()
                        ));
            }
            // Showing is skipped while the dialog is already visible.
            if (!SttConvertHistoryDetailActivity.getTipsDialog(activity).isShowing()) {
                SttConvertHistoryDetailActivity.getTipsDialog(activity).show();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        SttConvertHistoryDetailActivity.addSummarizeDisposable(activity, disposable);
        activity.getProgressView().setVisibility(View.VISIBLE);
    }
}
