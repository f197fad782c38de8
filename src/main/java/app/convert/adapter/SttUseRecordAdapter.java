/*
 * Shows one usage record per row, with its creation time on the left and its duration on the
 * right. The duration arrives in seconds and is formatted as hours, minutes and seconds.
 * formatTimestamp converts an epoch-millisecond string into the same date pattern.
 */
package app.convert.adapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jf.BaseViewHolder;

import link.zhidou.appdata.bean.convert.SttConvertUseRecordBean;
import link.zhidou.lcg.R;

public class SttUseRecordAdapter extends jf.BaseQuickAdapter<SttConvertUseRecordBean.RecordsBean, BaseViewHolder> {


    public final SimpleDateFormat isoFormat = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());

    public final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public SttUseRecordAdapter() {
        super(R.layout.item_stt_use_history_item);
    }

    @Override
    public void convert(BaseViewHolder holder, SttConvertUseRecordBean.RecordsBean item) {
        // getDuration is scaled to milliseconds, because formatDuration divides by 1000 again.
        holder.setText(R.id.leftTv, dateFormat.format(item.getCreateTime()))
                .setText(R.id.rightTv, formatDuration(item.getDuration() * 1000L));
    }


    /**
     * Despite its parameter name, this parses a decimal epoch-millisecond string, not ISO text.
     * Any failure, including null or non-numeric input, yields an empty string.
     */
    public final String formatTimestamp(String isoTimestamp) {
        try {
            long timestampMillis = Long.parseLong(isoTimestamp);
            Date date = new Date(timestampMillis);
            return dateFormat.format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * For example, 3725000 ms becomes 3725 s, giving "01h 02m 05s". 125000 ms gives "02m 05s".
     */
    public final String formatDuration(long millis) {
        int seconds = (int) (millis / 1000);
        int totalMinutes = seconds / 60;
        int hours = totalMinutes / 60;
        seconds %= 60;
        int minutes = totalMinutes % 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02dh %02dm %02ds",
                    hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02dm %02ds",
                    minutes, seconds);
        }
    }
}
