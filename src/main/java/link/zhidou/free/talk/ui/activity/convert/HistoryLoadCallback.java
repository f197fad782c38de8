/*
 * Drives the loading overlay and the list reset around one load of conversion records in
 * SttConvertHistoryActivity. onSubscribe registers the request with the activity and shows the
 * overlay. onSuccess and onError then run the same reset: hide the overlay, publish the adapter's
 * records as its data, clear them, toggle the empty view and leave select mode. onError also shows
 * the server's error message when one can be extracted.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.text.TextUtils;
import android.view.View;

import common.ToastUtils;

import io.reactivex.SingleObserver;

import io.reactivex.disposables.Disposable;

import link.zhidou.appdata.bean.ErrBody;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryBinding;
import link.zhidou.free.talk.utils.SttConvertManager;



public class HistoryLoadCallback implements SingleObserver<Object> {
    private final SttConvertHistoryActivity activity;

    public HistoryLoadCallback(SttConvertHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object privateResult) {
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSuccessLoadingBinding(activity)).clytLoading.setVisibility(View.GONE);
        // The result object itself is not used: what gets shown comes from the adapter's records
        // list, and that list is cleared right after. The empty view below is decided from
        // getData() after the clear.
        activity.adapter.setData(activity.adapter.getRecords());
        activity.adapter.getRecords().clear();
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSuccessEmptyBinding(activity)).tvEmpty.setVisibility(
                activity.adapter.getData().isEmpty() ? View.VISIBLE : View.GONE
        );
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSuccessDeleteBinding(activity)).recordDeleteBt.setText(R.string.common_delete);
        // Leaving select mode, resetting the delete button text and hiding the options group
        // return the screen to normal browsing after each load.
        activity.adapter.setSelectMode(false);
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSuccessOptionsBinding(activity)).recordOptionsGroup.setVisibility(View.GONE);
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSuccessToRecordBinding(activity)).toRecordIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable throwable) {
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getErrorLoadingBinding(activity)).clytLoading.setVisibility(View.GONE);
        // An error runs the same reset as success, so any records held in getRecords() are still
        // shown.
        activity.adapter.setData(activity.adapter.getRecords());
        activity.adapter.getRecords().clear();
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getErrorEmptyBinding(activity)).tvEmpty.setVisibility(
                activity.adapter.getData().isEmpty() ? View.VISIBLE : View.GONE
        );
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getErrorDeleteBinding(activity)).recordDeleteBt.setText(R.string.common_delete);
        activity.adapter.setSelectMode(false);
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getErrorOptionsBinding(activity)).recordOptionsGroup.setVisibility(View.GONE);
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getErrorToRecordBinding(activity)).toRecordIv.setVisibility(View.VISIBLE);
        // A toast appears only if the throwable converts to an error body with a non-empty
        // message; otherwise the failure is silent apart from the reset above.
        ErrBody errBody= SttConvertManager.getInstance().error2ErrBody(throwable);
        if (null != errBody && !TextUtils.isEmpty(errBody.getErrMsg())) {
            ToastUtils.showToast(activity, errBody.getErrMsg());
        }
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // Registering the disposable with the activity lets the load be disposed along with its
        // other subscriptions.
        SttConvertHistoryActivity.addHistoryDisposable(activity, disposable);
        ((ActivitySttConvertHistoryBinding) SttConvertHistoryActivity.getSubscribeLoadingBinding(activity)).clytLoading.setVisibility(View.VISIBLE);
    }
}
