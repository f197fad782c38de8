/*
 * Binds each transcript line to a list row, showing its text, a clock-style offset and a speaker
 * label. A row is highlighted in orange when playStatus is 0. The private formatDuration turns
 * whole seconds into the mm:ss or hh:mm:ss text used for the offset.
 */
package app.convert.adapter;

import android.graphics.Color;

import java.util.Locale;

import jf.BaseViewHolder;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.lcg.R;

public class SttHistoryDetailAdapter extends jf.BaseQuickAdapter<LineInfo, BaseViewHolder> {

    public SttHistoryDetailAdapter() {
        super(R.layout.item_stt_convert_history_detail_layout);
    }

    @Override
    public void convert(BaseViewHolder holder, LineInfo lineInfo) {
        // All three views take the orange colour only when playStatus is 0, and the role label is
        // hidden when speakerId is 0. timeStamp is taken as milliseconds and truncated to whole
        // seconds, so 125900 ms shows as 02:05.
        holder.setTextColor(R.id.tvContent, Color.parseColor(lineInfo.playStatus == 0 ? "#FF9F1E" : "#5C5C5C"))
                .setTextColor(R.id.play_time_tv, Color.parseColor(lineInfo.playStatus == 0 ? "#FF9F1E" : "#999999"))
                .setTextColor(R.id.role, Color.parseColor(lineInfo.playStatus == 0 ? "#FF9F1E" : "#999999"))
                .setText(R.id.tvContent, lineInfo.stt)
                .setText(R.id.play_time_tv, formatDuration((int) (lineInfo.timeStamp / 1000)))
                .setText(R.id.role,  String.format(Locale.getDefault(), "%s%d", MApp.get().getResources().getString(R.string.activity_stt_convert_role), lineInfo.speakerId))
                .setGone(R.id.role, lineInfo.speakerId == 0);
    }

    /**
     * For example, 3725 s gives totalMinutes 62, hours 1, minutes 2 and seconds 5, so "01:02:05".
     * 125 s has no hours, so it gives "02:05". Hours are not capped, so 100 hours or more prints
     * three digits.
     */
    private String formatDuration(int durationSeconds) {
        int totalMinutes = durationSeconds / 60;
        int hours = totalMinutes / 60;
        int seconds = durationSeconds % 60;
        int minutes = totalMinutes % 60;

        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d",
                    minutes, seconds);
        }
    }
}
