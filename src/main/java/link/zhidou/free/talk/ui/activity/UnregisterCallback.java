/*
 * Receives the result of the account-deletion request started by
 * LoginInfoActivity.requestUnregister, on the main thread. On success it shows a toast and runs
 * the normal logout through logout2. On failure it shows the error with a retry that calls
 * requestUnregister again, and that call subscribes a fresh callback.
 */
package link.zhidou.free.talk.ui.activity;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.UnregisterResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.zdwidget.loading.LoadingDialog;
import link.zhidou.zdwidget.popup.SimpleMsgDialog;

public class UnregisterCallback implements SingleObserver<UnregisterResp> {

    public final LoginInfoActivity activity;

    public UnregisterCallback(final LoginInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UnregisterResp unregisterResp) {
        LoadingDialog.dismiss(activity);
        ToastUtils.showWithIcon(MApp.get(), R.string.common_unregister_success, R.mipmap.activity_toast_success);
        // Deletion is followed by the usual logout, which clears the local session and finishes
        // the activity.
        activity.logout2();
    }

    @Override
    public void onError(Throwable e) {
        LoadingDialog.dismiss(activity);
        new SimpleMsgDialog(activity)
                .setMessage(activity.getString(R.string.common_unregister_failed) + "\n" + activity.getErrorMsg(e))
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(R.string.common_retry, (dialog, which) -> {
                    dialog.dismiss();
                    activity.requestUnregister();
                })
                .show();
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The subscription is tracked by the activity, so it can be disposed along with the other
        // subscriptions the activity tracks.
        activity.trackDisposable(disposable);
    }
}
