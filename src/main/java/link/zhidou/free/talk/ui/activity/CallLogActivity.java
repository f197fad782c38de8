/*
 * Lists the stored call logs in a RecyclerView. initView attaches the adapter, and initData loads
 * every log through CallLogManager and hands the list to the adapter. The empty text shows when
 * the list is empty or the load fails. Each row shows a stored name, or the call type and
 * languages, then a start time and a duration built by formatDuration.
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
import java.util.Locale;

import link.zhidou.free.talk.R;
import link.zhidou.free.talk.base.BaseActivity;
import link.zhidou.free.talk.beans.CallLog;
import link.zhidou.free.talk.call.CallLogManager;
import link.zhidou.free.talk.databinding.ActivityCalllogBinding;
import link.zhidou.free.talk.databinding.ActivityCalllogItemBinding;

/**
 * The translated calls made on this phone, newest first, with the minutes each one used.
 */
public class CallLogActivity extends BaseActivity<ActivityCalllogBinding> {

    /**
     * Created with the activity, so initView can attach it before initData fills it.
     */
    private final CallLogAdapter mAdapter = new CallLogAdapter();

    public static void startSelf(Context context) {
        context.startActivity(new Intent(context, CallLogActivity.class));
    }

    @Override
    public void initView() {
        coloredStatus(getResources().getColor(R.color.bg_color_gray), true);
        mBinding.rvContent.setLayoutManager(new LinearLayoutManager(this));
        mBinding.rvContent.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        addDisposable(CallLogManager.getInstance().loadAll().subscribe(list -> {
            mAdapter.setData(list);
            mBinding.tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }, e -> {
            loge("load call logs err: ", e);
            mBinding.tvEmpty.setVisibility(View.VISIBLE);
        }));
    }

    /** "mm:ss" or "h:mm:ss" of a duration in milliseconds. */
    public static String formatDuration(long ms) {
        // Negative durations count as 0, and the division drops partial seconds, so 59,999 ms
        // shows as "00:59". For 3,725,000 ms, s is 3725, which reaches 3600, giving "1:02:05". For
        // 125,000 ms, s is 125, giving "02:05". Below an hour the minutes never pass 59.
        long s = Math.max(0, ms) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** Rows of calls: type and languages, start time, duration. */
    public static class CallLogAdapter extends RecyclerView.Adapter<CallLogAdapter.Holder> {
        private final List<CallLog> mData = new ArrayList<>();

        public void setData(List<CallLog> data) {
            // The passed list's elements are copied into the adapter's own list, so later changes
            // to the caller's list show only on the next setData. notifyDataSetChanged then
            // redraws every row.
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(ActivityCalllogItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            CallLog log = mData.get(position);
            // A non-null stored name is used as it stands. Otherwise the row reads, for example,
            // "<type> en → zh" for source language "en" and target "zh".
            String name = log.getName() != null ? log.getName()
                    : log.getCallType() + " " + log.getSourceLanguage() + " → " + log.getTargetLanguage();
            holder.binding.tvName.setText(name);
            // A start time of 0 or less counts as unset, and createTime is shown instead. The
            // format reads the value as epoch milliseconds in the device's time zone.
            holder.binding.tvDate.setText(DateFormat.format("yyyy-MM-dd HH:mm", log.getStartMs() > 0 ? log.getStartMs() : log.createTime));
            holder.binding.tvDuration.setText(formatDuration(log.getDuration()));
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final ActivityCalllogItemBinding binding;

            Holder(ActivityCalllogItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
