/*
 * Lists the conversion recordings for the connected "kb" device and lets the user convert, open or
 * delete them. The list is reloaded through SttConvertManager on each onResume, after a successful
 * device login and after a delete. HistoryLoadCallback, built with this activity, receives each
 * load and reaches the screen through the static accessors. Select mode swaps the record button
 * for the cancel and delete group.
 */
package link.zhidou.free.talk.ui.activity.convert;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivitySttConvertHistoryBinding;
import link.zhidou.free.talk.utils.SttConvertManager;
import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.free.talk.utils.Util;

/**
 * The recordings of the logged-in card for conversion: a tap converts or opens one, the title
 * bar button starts selecting for deleting; the record button opens a new recording.
 */
public class SttConvertHistoryActivity extends BaseSttConvertActivity<ActivitySttConvertHistoryBinding> {

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, SttConvertHistoryActivity.class));
    }

    /** A newer load ends one still running: both would work on SttConvertManager's one list. */
    static void addHistoryDisposable(SttConvertHistoryActivity a, Disposable d) {
        if (a.mHistoryLoad != null) a.mHistoryLoad.dispose();
        a.mHistoryLoad = d;
        a.addDisposable(d);
    }

    /**
     * The load most recently registered through addHistoryDisposable.
     */
    private Disposable mHistoryLoad;

    /**
     * Static accessors for package code; every one returns the same binding.
     */
    static ActivitySttConvertHistoryBinding getSubscribeLoadingBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getSuccessLoadingBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getSuccessEmptyBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getSuccessDeleteBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getSuccessOptionsBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getSuccessToRecordBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getErrorLoadingBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getErrorEmptyBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getErrorDeleteBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getErrorOptionsBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    static ActivitySttConvertHistoryBinding getErrorToRecordBinding(SttConvertHistoryActivity a) { return a.mBinding; }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        super.initView();
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            SttConvertUtils.RecordInfo info = adapter.getData().get(position);
            // In select mode a tap only toggles the selection. Outside it, convertStatus -1 starts
            // a conversion; any other status opens the detail screen with the record under "Data".
            if (adapter.getSelectMode()) {
                info.isSelected = !info.isSelected;
                adapter.notifyItemChanged(position);
            } else if (info.convertStatus == -1) {
                startConvert(info);
            } else {
                startActivity(new Intent(this, SttConvertHistoryDetailActivity.class).putExtra("Data", info));
            }
        });
        // The title bar's settings button starts selecting recordings for deleting.
        mBinding.vActionBar.setOnSettingsClickListener(v -> {
            adapter.setSelectMode(true);
            mBinding.recordOptionsGroup.setVisibility(View.VISIBLE);
            mBinding.toRecordIv.setVisibility(View.GONE);
        });
        mBinding.recordCancelBt.setOnClickListener(v -> {
            adapter.setSelectMode(false);
            mBinding.recordOptionsGroup.setVisibility(View.GONE);
            mBinding.toRecordIv.setVisibility(View.VISIBLE);
        });
        mBinding.recordDeleteBt.setOnClickListener(v -> deleteSelected());
        mBinding.toRecordIv.setOnClickListener(v -> NewSttConvertActivity.startSelf(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        BluetoothDevice device = MApp.getDeviceDelegate().getConnectedDeviceByType("kb");
        // With no connected "kb" device, the serial number passed is "".
        String sn = device == null ? "" : Util.mac2Sn(device.getAddress());
        SttConvertManager.getInstance().getAllRecordInfo(sn)
                .map(list -> {
                    // The loaded records are appended to the adapter's record list before the
                    // callback runs. The list is cast to Object to match HistoryLoadCallback.
                    adapter.getRecords().addAll(list);
                    return (Object) list;
                })
                .subscribe(new HistoryLoadCallback(this));
    }

    private void deleteSelected() {
        List<String> taskIds = new ArrayList<>();
        List<SttConvertUtils.RecordInfo> selected = new ArrayList<>();
        // Selected records are gathered in one pass and deleted locally in a second pass. Records
        // without a deviceTaskId are deleted locally only.
        for (SttConvertUtils.RecordInfo info : adapter.getData()) {
            if (info.isSelected) {
                selected.add(info);
                if (info.deviceTaskId != null) {
                    taskIds.add(info.deviceTaskId);
                }
            }
        }
        for (SttConvertUtils.RecordInfo info : selected) {
            info.delete(MApp.get());
        }
        // The remote delete runs only when some task ids were found. Its response body is closed
        // and failures are only logged.
        if (!taskIds.isEmpty()) {
            addDisposable(SttConvertManager.getInstance().deleteConvert(taskIds)
                    .subscribe(body -> body.close(), e -> loge("delete convert err: ", e)));
        }
        // The reload does not wait for the remote delete to finish.
        loadHistory();
    }

    @Override
    public void onDeviceLoginSucceededHook(String deviceId, BluetoothDevice device, DeviceLoginResp loginResp) {
        // A successful login reloads the list, since a device may now be connected to give the
        // serial number.
        loadHistory();
    }

    @Override
    public void onDeviceLoginFailedHook(String deviceId, BluetoothDevice device, Throwable e) {
    }

    @Override
    public void onDeviceDisconnectedHook(String deviceId, BluetoothDevice device) {
    }

    @Override
    public void uploadProgress(SttConvertUtils.RecordInfo recordInfo, double per) {
        // Each progress report redraws the whole list on the UI thread.
        runOnUiThread(() -> adapter.notifyDataSetChanged());
    }
}
