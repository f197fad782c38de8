/*
 * Receives the template list from BaseSttConvertActivity.startConvert and shows it in the
 * activity's template dialog for the record being converted. Progress shows on subscribe and is
 * hidden on success or error.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.view.View;

import app.dialog.TemplateDialog;

import io.reactivex.SingleObserver;

import java.net.ConnectException;
import java.util.List;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.convert.TemplateItemBean;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.utils.SttConvertUtils;

import common.ToastUtils;

public class TemplateLoadCallback implements SingleObserver<List<TemplateItemBean>> {
    public final SttConvertUtils.RecordInfo info;
    public final BaseSttConvertActivity activity;

    public TemplateLoadCallback(BaseSttConvertActivity activity,
                                SttConvertUtils.RecordInfo info) {
        this.activity = activity;
        this.info = info;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription joins the activity's disposables.
        BaseSttConvertActivity.addTemplateDisposable(activity, d);
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSuccess(List<TemplateItemBean> templates) {
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.GONE);
        }

        // A null or empty list shows no dialog.
        if (templates == null || templates.isEmpty()) {
            return;
        }

        // An existing dialog is reused; a new one, bound to this record, is created only when none
        // is held.
        if (BaseSttConvertActivity.getTemplateDialog(activity) == null) {
            BaseSttConvertActivity.setTemplateDialog(activity, new TemplateDialog(activity, info));
        }

        // A fresh listener tied to this callback's activity and record is attached each time.
        BaseSttConvertActivity.getTemplateDialog(activity)
                .setTemplates(templates)
                .setFileName(info.name)
                .setDuration(info.duration)
                .setListener(new TemplateDialogListener(this))
                .show();
    }

    @Override
    public void onError(Throwable e) {
        if (activity.getProgressView() != null) {
            activity.getProgressView().setVisibility(View.GONE);
        }
        activity.loge(e);
        // Only connection failures get a toast; other errors, including the recharge cases from
        // startConvert, are only logged.
        if (e instanceof ConnectException) {
            ToastUtils.showToast(MApp.get(), R.string.common_error_network);
        }
    }
}
