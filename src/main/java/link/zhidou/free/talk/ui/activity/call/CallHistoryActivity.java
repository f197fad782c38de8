/*
 * Lists the call logs that belong to one device or one user, named by the intent extras. initData
 * loads every log through CallLogManager and filters them in memory. The result goes to the
 * CallLogAdapter shared with CallLogActivity, and an empty result or a load error shows the empty
 * text. The two floating buttons scroll to the first or the last row.
 */
package link.zhidou.free.talk.ui.activity.call;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.beans.CallLog;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.databinding.ActivityCallHistoryBinding;
import link.zhidou.free.talk.ui.activity.CallLogActivity;

/**
 * The calls of one owner: by device type and device id, or by the account's user id; the two
 * buttons jump to the top or the bottom of the list.
 */
public class CallHistoryActivity extends BaseActivity<ActivityCallHistoryBinding> {

    private static final String EXTRA_DEVICE_TYPE = "deviceType";
    private static final String EXTRA_ID = "id";

    private final CallLogActivity.CallLogAdapter mAdapter = new CallLogActivity.CallLogAdapter();

    public static void startSelf(Activity activity, String deviceType, String id) {
        activity.startActivity(new Intent(activity, CallHistoryActivity.class)
                .putExtra(EXTRA_DEVICE_TYPE, deviceType).putExtra(EXTRA_ID, id));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
        mBinding.floatingActionButtonTop.setOnClickListener(v -> mBinding.rvContent.scrollToPosition(0));
        // Math.max keeps the position at 0 on an empty list, where the item count 0 would
        // otherwise give -1.
        mBinding.floatingActionButtonBottom.setOnClickListener(v ->
                mBinding.rvContent.scrollToPosition(Math.max(0, mAdapter.getItemCount() - 1)));
    }

    @Override
    public void initData() {
        final String deviceType = getIntent().getStringExtra(EXTRA_DEVICE_TYPE);
        final String id = getIntent().getStringExtra(EXTRA_ID);
        // The subscription goes through addDisposable; filtering runs wherever the loadAll result
        // is delivered.
        addDisposable(CallLogManager.getInstance().loadAll().subscribe(all -> {
            List<CallLog> mine = new ArrayList<>();
            for (CallLog log : all) {
                // TextUtils.equals treats two nulls as equal, so when both extras are missing,
                // logs with no device type and no device id match.
                boolean byDevice = TextUtils.equals(deviceType, log.getDeviceType()) && TextUtils.equals(id, log.getDeviceId());
                // The same id extra is also compared with the user id as text: id "42" matches a
                // log whose user id is 42. A null id never matches this way.
                boolean byUser = id != null && id.equals(String.valueOf(log.getUserId()));
                if (byDevice || byUser) {
                    mine.add(log);
                }
            }
            mAdapter.setData(mine);
            mBinding.tvEmpty.setVisibility(mine.isEmpty() ? View.VISIBLE : View.GONE);
        }, e -> {
            loge("load call history err: ", e);
            mBinding.tvEmpty.setVisibility(View.VISIBLE);
        }));
    }
}
