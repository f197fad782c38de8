/*
 * Lists the stored free-translation records for the current user and the type extra, reloading
 * them in every onResume. The adapter reads mData directly. mOptPosition marks the single row
 * whose delete and cancel options are open: a long press sets it, and cancel, delete or a reload
 * clears it. Deleting removes the record from storage and from mData, then redraws the whole list.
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
import link.zhidou.free.talk.databinding.ActivityRechargeHistoryBinding;
import link.zhidou.free.talk.databinding.ActivityRecordTransHistoryItemBinding;
import link.zhidou.free.talk.utils.FreeTransUtils;

/**
 * The saved free-translation sessions (type 0 face to face, 1 earphone mode), newest first; a tap
 * opens the session, a long press offers deleting it.
 */
public class FreeTransHistoryActivity extends BaseActivity<ActivityRechargeHistoryBinding> {

    private static final String EXTRA_TYPE = "type";

    private final List<FreeTransUtils.RecordInfo> mData = new ArrayList<>();
    /**
     * -1 means no row shows its options. Only one row can, because every change redraws all rows
     * against this single index.
     */
    private int mOptPosition = -1;

    public static void startSelf(Context context, int type) {
        context.startActivity(new Intent(context, FreeTransHistoryActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.vActionBar.setTitle(R.string.free_trans_history_title);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a cached login the records are loaded for user id 0.
        LoginConfig config = DataManager.from(MApp.get()).loginCache();
        // The type extra defaults to 0.
        addDisposable(FreeTransUtils.loadRecordInfo(MApp.get(), config == null ? 0 : config.userId,
                        getIntent().getIntExtra(EXTRA_TYPE, 0))
                .subscribe(list -> {
                    mData.clear();
                    mData.addAll(list);
                    // A reload can change positions, so any open options are closed.
                    mOptPosition = -1;
                    mAdapter.notifyDataSetChanged();
                    mBinding.tvEmpty.setVisibility(mData.isEmpty() ? View.VISIBLE : View.GONE);
                }, e -> {
                    loge("load free trans records err: ", e);
                    mBinding.tvEmpty.setVisibility(View.VISIBLE);
                }));
    }

    private final RecyclerView.Adapter<Holder> mAdapter = new RecyclerView.Adapter<Holder>() {
        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityRecordTransHistoryItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            FreeTransUtils.RecordInfo info = mData.get(position);
            holder.binding.tvName.setText(info.name);
            holder.binding.tvDate.setText(DateFormat.format("yyyy-MM-dd HH:mm", info.timeStamp));
            holder.binding.tvTime.setText(CallLogActivity.formatDuration(info.duration));
            // A record without a language shows an empty label instead of calling getString.
            holder.binding.tvLeftLg.setText(info.origL == null ? "" : getString(info.origL.resIdDesc));
            holder.binding.tvRightLg.setText(info.transL == null ? "" : getString(info.transL.resIdDesc));
            holder.binding.clytOpt.setVisibility(position == mOptPosition ? View.VISIBLE : View.GONE);
            // A tap opens the record in FreeTransHistoryDetailEarActivity, whatever the record's
            // type.
            holder.binding.clytContent.setOnClickListener(v -> FreeTransHistoryDetailEarActivity.launch(FreeTransHistoryActivity.this, info));
            holder.binding.clytContent.setOnLongClickListener(v -> {
                // Reads the holder's current position, since the bind-time position can be stale
                // after other rows change.
                mOptPosition = holder.getBindingAdapterPosition();
                notifyDataSetChanged();
                return true;
            });
            holder.binding.ivOptCancel.setOnClickListener(v -> {
                mOptPosition = -1;
                notifyDataSetChanged();
            });
            holder.binding.ivOptDelete.setOnClickListener(v -> {
                // Deletes the stored record first, then removes the same object from mData; the
                // empty view is updated because this may remove the last row.
                info.delete(MApp.get());
                mData.remove(info);
                mOptPosition = -1;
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
        final ActivityRecordTransHistoryItemBinding binding;

        Holder(ActivityRecordTransHistoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
