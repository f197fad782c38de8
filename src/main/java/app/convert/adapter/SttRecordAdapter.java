/*
 * Renders recording entries with their name, creation time, duration, selection check, upload
 * progress and a conversion status badge chosen from convertStatus. The public fields selectMode
 * and keyword control how every row looks. Their setters store the value and call
 * notifyDataSetChanged, so all visible rows rebind. When keyword is non-empty, its first
 * occurrence in the name is coloured. The records list is only exposed through getRecords, and
 * convert does not read it.
 */
package app.convert.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jf.BaseViewHolder;

import link.zhidou.free.talk.utils.SttConvertUtils;
import link.zhidou.lcg.R;

public class SttRecordAdapter extends jf.BaseQuickAdapter<SttConvertUtils.RecordInfo, BaseViewHolder> {

    public boolean selectMode = false;

    /**
     * Shared by every row to turn timeStamp, an epoch value in milliseconds, into local date and
     * time text.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public final List<SttConvertUtils.RecordInfo> records = new ArrayList<>();

    /**
     * The empty string means no highlighting, and convert then leaves tvName as plain text.
     * TextUtils.isEmpty also treats null as empty.
     */
    public String keyword = "";

    public SttRecordAdapter() {
        super(R.layout.item_stt_convert_record);
    }

    @Override
    public void convert(BaseViewHolder holder, SttConvertUtils.RecordInfo recordInfo) {
        // 计算小时/分钟/秒
        int totalSeconds = (int) (recordInfo.duration / 1000);
        // For example, a duration of 3725000 ms gives 3725 s, which is 1 h, 2 m and 5 s, shown as
        // "01h02m05s". 125000 ms shows as "02m05s".
        int hours = totalSeconds / 3600;
        int minutes = (totalSeconds % 3600) / 60;
        int seconds = totalSeconds % 60;

        // Rows are recycled, so defaults are set first: a white status text, a visible
        // to_convert_tv and the check icon following selectMode. The status branches below then
        // override these. Progress is printed with two decimals, so 42.5 shows as "42.50%" inside
        // the file_uploading string.
        holder.setText(R.id.tvName, recordInfo.name)
                .setText(R.id.tvCreateTime, dateFormat.format(new Date(recordInfo.timeStamp)))
                .setText(R.id.tvDuration, (hours > 0)?
                        String.format(Locale.getDefault(), "%02dh%02dm%02ds", hours, minutes, seconds) :
                        String.format(Locale.getDefault(), "%02dm%02ds", minutes, seconds))
                .setTextColorRes(R.id.record_status_tv, R.color.white)
                .setSelected(R.id.record_check_iv, recordInfo.isSelected)
                .setVisible(R.id.record_check_iv, selectMode)
                .setVisible(R.id.to_convert_tv, true)
                .setVisible(R.id.file_uploading_progress, recordInfo.showUploadingTv())
                .setText(R.id.file_uploading_progress, String.format(mContext.getString(R.string.file_uploading), String.format("%.2f",recordInfo.uploadProgress) +"%"));

        // Status 1 and status 0 hide to_convert_tv, while 2 and any other value leave it visible.
        // Status 0 and the fallback branch switch the text to the theme colour. Statuses 1 and 2
        // keep the white set above.
        if (recordInfo.convertStatus == 1) {
            holder.setVisible(R.id.to_convert_tv, false)
                    .setBackgroundResource(R.id.record_status_tv, R.drawable.shape_theme_8_solid)
                    .setText(R.id.record_status_tv, R.string.convert_over);
        } else if (recordInfo.convertStatus == 2) {
            holder.setBackgroundResource(R.id.record_status_tv, R.drawable.shape_gray_d5_8)
                    .setText(R.id.record_status_tv, R.string.convert_failed);
        } else if (recordInfo.convertStatus == 0) {
            holder.setVisible(R.id.to_convert_tv, false)
                    .setTextColor(R.id.record_status_tv, ContextCompat.getColor(mContext, R.color.color_theme))
                    .setBackgroundResource(R.id.record_status_tv, R.drawable.shape_theme_8_solid2)
                    .setText(R.id.record_status_tv, R.string.convert_ing);
        } else {
            holder.setTextColor(R.id.record_status_tv, ContextCompat.getColor(mContext, R.color.color_theme))
                    .setBackgroundResource(R.id.record_status_tv, R.drawable.shape_theme_8_solid2)
                    .setText(R.id.record_status_tv, R.string.un_convert);
        }
        // The un_convert_iv marker stays visible until the record's isClick flag becomes true.
        holder.setVisible(R.id.un_convert_iv, !recordInfo.isClick);

        // 设置搜索关键字
        if (!TextUtils.isEmpty(keyword)) {
            // 设置关键字高亮
            SpannableString spannableString = new SpannableString(recordInfo.name);
            // indexOf is case-sensitive and finds only the first match. With no match (-1), the
            // name is still set as an unstyled SpannableString.
            int keywordIndex = recordInfo.name.indexOf(keyword);
            if (keywordIndex >= 0) {
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_theme)), keywordIndex, keywordIndex + keyword.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            holder.setText(R.id.tvName, spannableString);
        }
    }

    public List<SttConvertUtils.RecordInfo> getRecords() {
        return records;
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Every visible row rebinds, so each check icon appears or hides together.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    /**
     * A full rebind reapplies or clears the highlight in every visible name.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        notifyDataSetChanged();
    }
}
