/*
 * Builds plain-text exports of translation results and the file path they are saved under. Each
 * formatter produces the same layout: a leading blank line, a timestamped header naming the source
 * and target languages, then each original text followed by its translation. getVoiceTransFile
 * combines getRootDir with a timestamp and the translation name to form a .txt path; it creates
 * nothing on disk.
 */
package link.zhidou.free.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.free.talk.beans.CallLog;
import link.zhidou.free.talk.beans.CallLogTranslate;
import link.zhidou.free.talk.beans.FreeTransResultRecordBean;
import link.zhidou.free.talk.beans.TransResultBean;

public class VoiceTransUtils {

    /**
     * 格式化录音含义内容
     */
    public static String formatResults(Context context, List<TransResultBean> beans) {
        // Null or empty input yields an empty string, with no leading newlines. Every entry gets
        // its own header, e.g. "time (English → Chinese)", then the original line, the translated
        // line and a blank line.
        StringBuilder builder = new StringBuilder();
        if (beans != null && beans.size() > 0) {
            builder.append("\n\n");
            // A new SimpleDateFormat per call means no formatter is shared between threads, as the
            // class is not thread-safe.
            DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            for (TransResultBean bean : beans) {
                String time = dateFormat.format(new Date(bean.createTime));
                // Language names are looked up from string resources, so they follow the app's
                // current locale.
                String origName = context.getString(bean.origLanguage().resIdDesc);
                String transName = context.getString(bean.transLanguage().resIdDesc);
                builder.append(time).append(" (");
                builder.append(origName).append(" → ").append(transName).append(")\n");
                builder.append(bean.origText).append("\n");
                builder.append(bean.transText).append("\n\n");
            }
        }
        return builder.toString();
    }

    public static File getRootDir(Context context) {
        // The directory is not created here; callers must create it before writing into it.
        return new File(context.getExternalFilesDir(null), "VoiceTrans");
    }

    public static File getVoiceTransFile(Context context, long time, String transName) {
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        // The name is the 14-digit local timestamp, a hyphen, then transName with every "-" turned
        // into "_". For example, "zh-CN" gives "<timestamp>-zh_CN.txt", so the only hyphen left
        // separates the time from the name.
        return new File(getRootDir(context), format.format(new Date(time)) + "-" + transName.replaceAll("-", "_") + ".txt");
    }

    public static String formatPlayBackResults(CallLog callLog, List<CallLogTranslate> list) {
        // Unlike formatResults, one header covers the whole call, and the language strings are
        // used as stored. list must not be null, since it is iterated directly.
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n");
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(callLog.getCreateTime()));
        String origName = callLog.getSourceLanguage();
        String transName = callLog.getTargetLanguage();
        builder.append(time).append(" (");
        builder.append(origName).append(" → ").append(transName).append(")\n");
        for (CallLogTranslate bean : list) {
            builder.append(bean.getOrigText()).append("\n");
            builder.append(bean.getTransText()).append("\n\n");
        }
        return builder.toString();
    }

    public static String formatPlayBackResults(Context context, FreeTransResultRecordBean recordBean) {
        if (recordBean == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("\n\n");
        String time = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(recordBean.createTime));
        String origName = recordBean.origLanguage;
        String transName = recordBean.transLanguage;
        builder.append(time).append(" (");
        builder.append(origName).append(" → ").append(transName).append(")\n");
        // Text pairs are stored as a JSON array; an empty string leaves only the header. The
        // TypeToken subclass keeps the List element type for Gson, which erasure would otherwise
        // lose.
        if (!TextUtils.isEmpty(recordBean.getTextBeanString())) {
            List<FreeTransResultRecordBean.TextBean> list = BaseResp.getGson().fromJson(recordBean.getTextBeanString(), new TypeToken<List<FreeTransResultRecordBean.TextBean>>() {
            }.getType());
            for (FreeTransResultRecordBean.TextBean bean : list) {
                builder.append(bean.origText).append("\n");
                builder.append(bean.transText).append("\n\n");
            }
        }
        return builder.toString();
    }
}
