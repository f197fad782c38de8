/*
 * Lists the saved realtime transcription records of the logged-in user and lets each one be opened
 * or deleted. The list reloads in onResume, so coming back from the detail screen shows current
 * data. mData is the one list behind the adapter. The load callback fills it and the delete
 * handler shrinks it, and each of these updates the empty view afterwards.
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

import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.LoginConfig;
import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.databinding.ActivityRealtimeTranscribeHistoryItemBinding;
import link.zhidou.free.talk.databinding.ActivityRechargeHistoryBinding;
import link.zhidou.free.talk.utils.RealtimeTranscribeUtils;

/**
 * The saved realtime transcripts of the account, newest first; a tap opens one, the delete icon
 * removes it.
 */
public class RealtimeTranscribeHistoryActivity extends BaseActivity<ActivityRechargeHistoryBinding> {

    /**
     * Shared by the loader and the delete handler. The adapter reads rows straight from it by
     * position.
     */
    private final List<RealtimeTranscribeUtils.RecordInfo> mData = new ArrayList<>();

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, RealtimeTranscribeHistoryActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.vActionBar.setTitle(R.string.realtime_transcribe_history_title);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        LoginConfig config = DataManager.from(MApp.get()).loginCache();
        // User id 0 is used when no login is cached.
        addDisposable(RealtimeTranscribeUtils.loadRecordInfo(MApp.get(), config == null ? 0 : config.userId)
                .subscribe(list -> {
                    // Clearing first makes each resume replace the rows instead of appending a
                    // second copy.
                    mData.clear();
                    mData.addAll(list);
                    mAdapter.notifyDataSetChanged();
                    mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    loge("load realtime records err: ", e);
                    // On a load error the empty view appears, even if mData still holds rows from
                    // an earlier load.
                    mBinding.tvEmpty.setVisibility(View.VISIBLE);
                }));
    }

    private final RecyclerView.Adapter<Holder> mAdapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityRealtimeTranscribeHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // The listeners below capture this record, not its position. A tap after other rows
            // were removed still acts on the right record.
            RealtimeTranscribeUtils.RecordInfo info = mData.get(position);
            holder.binding.tvName.setText(info.name);
            holder.binding.tvCreateTime.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.timeStamp));
            // The duration is passed unchanged, unlike the seconds of the usage log, which are
            // multiplied by 1000 before going to the same formatter.
            holder.binding.tvDuration.setText(CallLogActivity.formatDuration(info.duration));
            // A record without a first line shows an empty preview.
            holder.binding.tvFirstLine.setText(info.firstLine == null ? "" : info.firstLine.orig);
            holder.binding.clytContent.setOnClickListener(v ->
                    RealtimeTranscribeHistoryDetailEarActivity.launch(RealtimeTranscribeHistoryActivity.this, info));
            holder.binding.ivDelete.setOnClickListener(v -> {
                // The record is removed from storage first, then from the list. A full refresh
                // follows, and remove(info) finds the row by its object.
                info.delete(MApp.get());
                mData.remove(info);
                notifyDataSetChanged();
                mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
            });
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
    };

    static class Holder extends RecyclerView.ViewHolder {
        final ActivityRealtimeTranscribeHistoryItemBinding binding;

        Holder(ActivityRealtimeTranscribeHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
