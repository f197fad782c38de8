/*
 * Shows one request's worth of usage log for the subscription category given in the intent. The
 * category defaults to SYNC. For SYNC with a device login, the card's log is fetched; in every
 * other case the account API's log for that category is used. Each result replaces the list. A row
 * shows the transaction id, the start or creation time, and the duration turned from seconds into
 * milliseconds.
 */
package link.zhidou.free.talk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.DeviceLoginResp;
import link.zhidou.appdata.bean.PaginationQueryLogsBean2;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.ble.LoginManager;
import link.zhidou.free.talk.databinding.ActivityCalllogItemBinding;
import link.zhidou.free.talk.databinding.ActivitySimuDurationLogBinding;

/**
 * Minutes used by simultaneous (free) translation: the card's log, else the account's log of the
 * SYNC category.
 * RealtimeTransLogActivity shows the same log for realtime transcription.
 */
public class SimuDurationLogActivity extends BaseActivity<ActivitySimuDurationLogBinding> {

    /**
     * Intent key read in initData. RealtimeTransLogActivity puts the RT category under it.
     */
    static final String EXTRA_CATEGORY = "category";

    /**
     * Replaced as a whole on each load.
     */
    private final List<PaginationQueryLogsBean2.Item> mData = new ArrayList<>();

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, SimuDurationLogActivity.class)
                .putExtra(EXTRA_CATEGORY, DataManager.SubscriptionType.SYNC.category));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A missing extra falls back to SYNC, the same value startSelf puts in.
        int category = getIntent().getIntExtra(EXTRA_CATEGORY, DataManager.SubscriptionType.SYNC.category);
        // The device-login line's card keeps its own log of simultaneous translation.
        DeviceLoginResp login = LoginManager.getInstance().getDeviceLoginResp();
        // Both branches ask with 1 and 100, and no later request follows, so scrolling never loads
        // more.
        addDisposable((category == DataManager.SubscriptionType.SYNC.category && login != null
                ? DataManager.from(MApp.get()).rttLogs(login, 1, 100)
                : CardSubscriptionRechargeActivity.accountApis().paginationQueryLogs(category, "1", "100"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    mData.clear();
                    // A null list leaves mData empty, and the empty view shows.
                    if (resp.list != null) {
                        mData.addAll(resp.list);
                    }
                    mAdapter.notifyDataSetChanged();
                    mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    loge("usage log err: ", e);
                    // On a load error only the empty view changes.
                    mBinding.tvEmpty.setVisibility(View.VISIBLE);
                }));
    }

    private final RecyclerView.Adapter<Holder> mAdapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityCalllogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PaginationQueryLogsBean2.Item item = mData.get(position);
            // The transaction id fills the name slot of the call-log row layout.
            holder.binding.tvName.setText(item.transactionId);
            // startTime is used when positive, otherwise createTime; for example, startTime 0
            // shows the creation time.
            holder.binding.tvDate.setText(DateFormat.format("yyyy-MM-dd HH:mm", item.startTime > 0 ? item.startTime : item.createTime));
            // durations of the log are seconds
            holder.binding.tvDuration.setText(CallLogActivity.formatDuration(item.duration * 1000L));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final ActivityCalllogItemBinding binding;

        Holder(ActivityCalllogItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
