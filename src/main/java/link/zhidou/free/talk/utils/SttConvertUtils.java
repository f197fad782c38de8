/*
 * Builds and parses the on-disk names of recordings and their transcript (.txt), markdown (.md),
 * share and mind-map files. It reads and rewrites those files on RxJava Singles and keeps the
 * record_info table in step with the files. Each per-record path comes from a RecordInfo's
 * cardLocalPath hash, language, timestamp, unique id and conversationId through
 * getRecordResultFileNamePrefix, so writers and readers agree only while those fields stay the
 * same. loadRecordInfo reconciles database rows with the .wav files in getRecordRoot: rows whose
 * audio is gone are deleted, and unlisted .wav files are parsed back into rows. Transcripts are
 * stored as Gson JSON of ConvertFileContentBean.
 */
package link.zhidou.free.talk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import link.zhidou.app.base.BaseApp;
import link.zhidou.appdata.DataManager;
import link.zhidou.appdata.bean.BaseResp;
import link.zhidou.appdata.bean.convert.UploadTokenBean;
import link.zhidou.free.talk.base.MApp;
import link.zhidou.free.talk.beans.convert.ConvertFileContentBean;
import link.zhidou.free.talk.beans.convert.LineInfo;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.record.WavHeader;
import link.zhidou.zdlibrary.file.FileUtils;
import link.zhidou.zdlibrary.log.IDefaultLogTool;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.ex.DbException;

import org.xutils.common.util.KeyValue;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import org.xutils.db.sqlite.WhereBuilder;

/**
 * 录音转写相关util
 */
public class SttConvertUtils implements IDefaultLogTool {

    /**
     * This and RECORD_STT_TAIL are both four characters long, which parseRecordInfo relies on when
     * it strips a suffix by cutting four characters.
     */
    public static final String RECORD_TAIL = ".wav";
    public static final String RECORD_STT_TAIL = ".txt";
    public static final String RECORD_MD_TAIL = ".md";
    private static final String TAG = "SttConvertUtils";

    /**
     * Removes null entries and entries with an empty name from the list in place; a null or empty
     * list is left as is, and the list must support removal.
     */
    public static void clearInvalidItems(List<RecordInfo> recordInfoList) {
        if (recordInfoList != null && !recordInfoList.isEmpty()) {
            recordInfoList.removeIf(it -> it == null || TextUtils.isEmpty(it.name));
        }
    }

    /**
     * 把修改好的内容写回到存储的文件里
     */
    public static Single<Object> editMdContentToFile(final String mdContent, RecordInfo record) {
        // The md file path is computed when this method is called, on the caller's thread. The
        // delete and the write run on the io scheduler only after subscription, and the result is
        // delivered on the main thread.
        return Single.just(record.getRecordMdFile(BaseApp.getContext()))
                .map(it -> {
                    boolean delete = it.delete();
                    LogUtils.d(SttConvertUtils.class.getSimpleName(),it.getAbsolutePath() + "-->Delete Success?" + delete);
                    return mdContent;
                })
                .map(s -> {
                    // The stream is opened in append mode; because the previous step deleted the
                    // file, this normally starts a fresh file.
                    FileOutputStream fos = new FileOutputStream(record.getRecordMdFile(BaseApp.getContext()), true);
                    try {
                        fos.write(s.getBytes());
                    } finally {
                        FileUtils.closeClosable(fos);
                    }
                    return new Object();
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 把修改好的内容写回到存储的文件里
     */
    public static Single<Boolean> editSttContentToFile(RecordInfo record, ConvertFileContentBean editedContent) {
        // No scheduler is set, so the deletes and the write run on whichever thread subscribes,
        // and nothing happens before that.
        return Single.just(record)
            .map(it -> {
                File sttFile = it.getRecordSttFile(MApp.get());
                boolean delete = sttFile.delete();
                // The markdown file built from the same prefix is removed along with the
                // transcript, so after an edit only the new transcript remains for this record.
                File mdFile = it.getRecordMdFile(MApp.get());
                if (mdFile.exists() && mdFile.isFile()) {
                    mdFile.delete();
                }
                // When delete reports false, for example because the file did not exist, a
                // FileWriter creates the file or truncates it to empty before the stream below
                // opens it.
                if (!delete) {
                    FileWriter fw = new FileWriter(sttFile);
                    fw.write("");
                    fw.close();
                }
                // append is false, so any old bytes are truncated. The stream is handed to the
                // next step, which closes it in its finally block.
                return new FileOutputStream(it.getRecordSttFile(MApp.get()), false);
            })
            .map(out -> {
                try {
                    Gson gson = new Gson();
                    // The whole bean is serialized as one JSON string, the format that
                    // loadContentFormFile parses back with Gson.
                    String s = gson.toJson(editedContent);
                    out.write(s.getBytes());
                } finally {
                    FileUtils.closeClosable(out);
                }
                return true;

            });
    }
    /**
     * The .png suffix is added only to a non-empty name; an empty name maps to the bare name
     * sttConvert in the external cache dir.
     */
    private static File getMindMapPic(Context applicationContext, String name) {
        return new File(applicationContext.getExternalCacheDir(), TextUtils.isEmpty(name) ? "sttConvert" : name + ".png");
    }

    /**
     * Example: hash "-42", no language, timestamp 1000 and unique "u1" give _42-1000-u1.wav inside
     * the sttConvert root.
     */
    public static File getRecordFile(Context ctx, String cardLocalPathHash, Language sttL, long timestamp, String unique) {
        return new File(getRecordRoot(ctx), getRecordResultFileNamePrefix(cardLocalPathHash, sttL, timestamp, unique) + RECORD_TAIL);
    }

    /**
     * The conversationId is appended after the shared prefix, so one recording gets a separate
     * markdown file per id; with conversationId 7 the example above becomes _42-1000-u1-7.md.
     */
    public static File getRecordMdFile(Context ctx, String cardLocalPathHash, Language sttL, long timestamp, String unique, long conversationId) {
        return new File(getRecordRoot(ctx), getRecordResultFileNamePrefix(cardLocalPathHash, sttL, timestamp, unique) + '-' + conversationId + RECORD_MD_TAIL);
    }

    private static File getRecordMdShareFile(Context ctx, String name) {
        return new File(ctx.getExternalCacheDir(), TextUtils.isEmpty(name) ? "sttConvert" : name + "_md.html");
    }

    /**
     * Parts are joined with '-'. The language segment appears only when sttL is non-null and uses
     * the enum's name(), which parseRecordInfo reads back with Language.valueOf.
     */
    private static String getRecordResultFileNamePrefix(String cardLocalPathHash, Language sttL, long timestamp, String unique) {
        // '-' 是文件名里的分隔符，先替换掉哈希值里的负号
        String fileQuery = sttL == null ? cardLocalPathHash.replaceAll("-", "_") + "-" + timestamp + "-" + unique : cardLocalPathHash.replaceAll("-", "_") + "-" + sttL.name() + "-" + timestamp + "-" + unique;
        return fileQuery;
    }

    /**
     * Creates the sttConvert directory under the app's external files dir when it is missing, and
     * returns that File either way.
     */
    public static File getRecordRoot(Context ctx) {
        File stlRoot = new File(ctx.getExternalFilesDir(null), "sttConvert");
        if (!stlRoot.exists()) {
            stlRoot.mkdirs();
        }
        return stlRoot;
    }

    /**
     * Same naming as the markdown file but with the .txt suffix, so both files of one record
     * differ only in their extension.
     */
    public static File getRecordSttFile(Context ctx, String cardLocalPathHash, Language sttL, long timestamp, String unique, long conversationId) {
        return new File(getRecordRoot(ctx), getRecordResultFileNamePrefix(cardLocalPathHash, sttL, timestamp, unique) + '-' + conversationId + RECORD_STT_TAIL);
    }

    /**
     * As with the other share names, an empty name gives the bare name sttConvert with no .txt
     * suffix.
     */
    public static File getRecordSttShareFile(Context ctx, String name) {
        return new File(ctx.getExternalCacheDir(), TextUtils.isEmpty(name) ? "sttConvert" : name + RECORD_STT_TAIL);
    }

    /**
     * Reads the transcript file line by line and joins the lines with no separator before Gson
     * parses them into the bean. The work runs on io and the result arrives on the main thread. A
     * missing file is reported through onError as a NullPointerException, not as a null result.
     */
    public static Single<ConvertFileContentBean> loadContentFormFile(Context context, RecordInfo record) {
        return Single.<ConvertFileContentBean>create(em -> {
            File file = record.getRecordSttFile(context);
            LogUtils.d(TAG, "文件存在:" + file.exists() + "，路径：" + file.getAbsolutePath());
            if (file.exists()) {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                StringBuilder contentBuilder = new StringBuilder();
                String s = "";
                try {
                    while ((s = reader.readLine()) != null) {
                        contentBuilder.append(s);
                    }
                } finally {
                    reader.close();
                }
                Gson gson = new Gson();
                ConvertFileContentBean convertFileContentBean = gson.fromJson(contentBuilder.toString(), ConvertFileContentBean.class);
                em.onSuccess(convertFileContentBean);
            } else {
                em.onError(new NullPointerException("File content is NULL"));
            }

        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Only the emptiness of conversationId is checked; an empty value gives an empty list at once.
     * The rows read are those whose conversationId column equals the signed-in user id, or 0 when
     * signed out, and that id is captured when this method is called.
     */
    public static Single<List<RecordInfo>> loadRecordInfo(String conversationId) {
        if (TextUtils.isEmpty(conversationId)) {
            return Single.just(new ArrayList<>());
        }
        long userId = DataManager.from(MApp.get()).isLoggedIn() ? DataManager.from(MApp.get()).loginCache().userId : 0;
        // The query, the file checks and the deletes run on subscription, on the subscribing
        // thread, because no scheduler is set.
        return Single.create(em -> {
            List<RecordInfo> recordInfoList = MApp.get().getDbManager().selector(RecordInfo.class).where("conversationId", "=", userId).findAll();
            List<RecordInfo> result = new ArrayList<>();
            if (recordInfoList != null && !recordInfoList.isEmpty()) {
                for (RecordInfo info : recordInfoList) {
                    // A row is kept only if its audio file exists as a regular file. Otherwise
                    // RecordInfo.delete removes its derived files and its row.
                    if (info.getRecordFile(MApp.get()).exists() && info.getRecordFile(MApp.get()).isFile()) {
                        result.add(info);
                    } else {
                        info.delete(MApp.get());
                    }
                }
            }
            // In a second pass, any .wav in the record root that parses into a record whose unique
            // id is not already in the list is saved with saveOrUpload and added. This relies on
            // RecordInfo.equals comparing unique only.
            File[] files = getRecordRoot(BaseApp.getContext()).exists() ? getRecordRoot(BaseApp.getContext()).listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    if (file.getName().endsWith(RECORD_TAIL)) {
                        RecordInfo recordInfo = parseRecordInfo(BaseApp.getContext(), file);
                        if (recordInfo != null && !result.contains(recordInfo)) {
                            recordInfo.saveOrUpload();
                            result.add(recordInfo);
                        }
                    }
                }
            }
            // o2 is compared before o1, so the list is sorted by descending timeStamp, newest
            // first.
            Collections.sort(result, (o1, o2) -> Long.compare(o2.timeStamp, o1.timeStamp));
            em.onSuccess(result);
        });
    }

    /**
     * Rebuilds a RecordInfo from a name such as _42-1000-u1.wav: the four-character suffix is cut
     * and the rest is split on '-'. Three parts give hash, timestamp and unique with no language;
     * four or more give hash, language, timestamp and unique, and any further parts are ignored.
     * Fewer than three parts, a non-numeric timestamp or an unknown language name give null.
     */
    private static RecordInfo parseRecordInfo(Context context, File file) {
        String postfix = file.getName();
        if (postfix.endsWith(RECORD_TAIL)) {
            postfix = postfix.substring(0, postfix.length() - 4);
        } else if (postfix.endsWith(RECORD_STT_TAIL)) {
            postfix = postfix.substring(0, postfix.length() - 4);
        }
        String[] split = postfix.split("-");
        if (split.length < 3) {
            return null;
        }
        try {
            String cardLocalPathHash = split[0];
            Language sttL = null;
            long timeStamp;
            String unique;
            if (split.length < 4) { // 只存在三段
                timeStamp = Long.parseLong(split[1]);
                unique = split[2];
            } else {
                sttL = Language.valueOf(split[1]);
                timeStamp = Long.parseLong(split[2]);
                unique = split[3];
            }
            // The wav path is rebuilt from the parsed parts. The hash part already contains no
            // '-', so the rebuilt name matches the listed file, and its header supplies the
            // duration.
            long duration = WavHeader.duration(getRecordFile(context, cardLocalPathHash, sttL, timeStamp, unique));
            return new RecordInfo(cardLocalPathHash, sttL, timeStamp, unique, duration);
        } catch (Exception e) {
            // 文件名格式不符，忽略该文件
        }
        return null;
    }

    /**
     * Fire-and-forget variant of the markdown write: it subscribes itself on the io scheduler,
     * overwrites the file with one stream and only logs errors, so callers get no completion
     * signal.
     */
    public static void writeMdContentToFile(String mdContent, RecordInfo record) {
        Single.just(mdContent)
            .map(it -> {
                File mdFile = record.getRecordMdFile(BaseApp.getContext());
                if (mdFile.exists() && mdFile.isFile()) {
                    mdFile.delete();
                }
                FileOutputStream fos = new FileOutputStream(mdFile);
                try {
                    fos.write(it.getBytes());
                } finally {
                    FileUtils.closeClosable(fos);
                }
                return new Object();
            })
            .subscribeOn(Schedulers.io())
            .subscribe(o -> { }, e -> LogUtils.d(TAG, "writeMdContentToFile: " + e));
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Table(name = "record_info")
    public static class RecordInfo extends BaseResp implements Serializable {

        @Column(name = "id", isId = true)
        public int id;

        /**
         * 录音的唯一id
         */
        @Column(name = "unique")
        public String unique;

        /**
         * 名称
         */
        @Column(name = "name")
        public String name;

        /**
         * 录音路径，全称
         */
        @Column(name = "cardLocalPath")
        public String cardLocalPath;

        /**
         * 转换后的言语
         */
        @Column(name = "sttL")
        public String convertLan;
        private Language sttL;

        /**
         * convertLan holds the persisted language tag. Each call rebuilds the Language from it
         * through Language.from and caches it in sttL, and it returns null when the tag is null or
         * empty.
         */
        public Language getSttL() {
            if (convertLan == null || TextUtils.isEmpty(convertLan)) {
                return null;
            }
            sttL = Language.from(convertLan);
            return sttL;
        }

        /**
         * A null argument leaves both fields unchanged, so this setter cannot clear a language.
         */
        public void setSttL(Language sttL) {
            if (sttL != null) {
                convertLan = Language.toTag(sttL);
                this.sttL = sttL;
            }
        }

        /**
         * 绑定的设备id
         */
        @Column(name = "deviceId")
        public String deviceId;

        /**
         * 录音时间
         */
        @Column(name = "timeStamp")
        public long timeStamp;

        /**
         * 录音时长
         */
        @Column(name = "duration")
        public long duration;

        /**
         * 存放的位置
         */
        @Column(name = "storageLocation")
        public int storageLocation = -1;

        /**
         * 转换的状态
         */
        @Column(name = "convertStatus")
        public int convertStatus = -1;

        /**
         * 摘要状态
         */
        public int summaryStatus = 0;
        /**
         * 登录用户的id
         */
        @Column(name = "conversationId")
        public long conversationId;

        @Column(name = "taskId")
        public String taskId;

        @Column(name = "deviceTaskId")
        public String deviceTaskId;

        @Column(name = "token")
        public String token;

        @Column(name = "bucket")
        public String bucket;

        @Column(name = "key")
        public String key;

        @Column(name = "domain")
        public String domain;

        /** 文件上传是否成功 */
        @Column(name = "fileUploadSuccess")
        public boolean fileUploadSuccess = false;

        /**列表内的播放状态*/
        @Column(name = "isClick")
        public boolean isClick = false;

        /**总结摘要的选择模板id*/
        @Column(name = "templateId")
        public int templateId = 0;

        /** 当前的上传进度 */
        public double uploadProgress = 0.0;

        /** 是否选中 */
        public boolean isSelected = false;
        /** 转写失败的错误 */
        public String failCode = "";

        /** 摘要失败的错误 */
        public String summaryFailCode = "";

        /** 转写 id，标记转写记录 */
        public String resultId = "";

        /** 摘要 id，标记摘要记录 */
        public String summaryId = "";

        public List<LineInfo> lineList = new ArrayList<>();

        public RecordInfo() {
        }

        /**
         * Builds a record for a recording found in the record root. name takes the hash part as
         * given, and conversationId is set to the signed-in user id, staying 0 when signed out.
         */
        public RecordInfo(String cardLocalPathHash, Language sttL, long timestamp, String unique, long duration) {
            this.name = cardLocalPathHash;
            setSttL(sttL);
            this.timeStamp = timestamp;
            this.unique = unique;
            this.duration = duration;
            // A recording made on the phone lies in the record root under these parts; a card's
            // download sets its own path afterwards.
            this.cardLocalPath = SttConvertUtils.getRecordFile(MApp.get(), cardLocalPathHash, sttL, timestamp, unique).getPath();
            if (DataManager.from(MApp.get()).isLoggedIn()) {
                this.conversationId = DataManager.from(MApp.get()).loginCache().userId;
            }
        }

        /**
         * Each path is derived from the current fields, so this must run before cardLocalPath,
         * name, timeStamp, unique or conversationId change. A DbException from the row delete is
         * ignored.
         */
        public void delete(Context context) {
            FileUtils.delete(getRecordSttFile(context));
            FileUtils.delete(getRecordFile(context));
            FileUtils.delete(getRecordMdFile(context));
            FileUtils.delete(getMindMapPic(context));
            try {
                MApp.get().getDbManager().delete(this);
            } catch (DbException e) {
            }
        }

        /**
         * Deletes the current user's rows for this path (user 0 when signed out) and returns the
         * number deleted, or 0 when the database throws.
         */
        public static int deleteByCardLocalPath(String cardLocalPath) {
            try {
                return MApp.get().getDbManager()
                    .delete(RecordInfo.class, WhereBuilder.b("cardLocalPath", "=", cardLocalPath)
                        .and("conversationId", "=", DataManager.from(MApp.get()).isLoggedIn()
                            ? DataManager.from(MApp.get()).loginCache().userId : 0));
            } catch (DbException e) {
            }
            return 0;
        }

        /**
         * Returns the current user's first row for this path, or null when none matches or the
         * query throws.
         */
        public static RecordInfo findByCardLocalPath(String localPath) {
            try {
                RecordInfo info = MApp.get().getDbManager().selector(RecordInfo.class)
                    .where("cardLocalPath", "=", localPath)
                    .and("conversationId", "=", DataManager.from(MApp.get()).isLoggedIn()
                        ? DataManager.from(MApp.get()).loginCache().userId : 0)
                    .findFirst();
                return info;
            } catch (DbException e) {
            }
            return null;
        }

        /**
         * Same user scoping as findByCardLocalPath, but the row is matched by deviceTaskId.
         */
        public static RecordInfo findByDeviceTaskId(String deviceTaskId) {
            try {
                RecordInfo info = MApp.get().getDbManager().selector(RecordInfo.class)
                    .where("deviceTaskId", "=", deviceTaskId)
                    .and("conversationId", "=", DataManager.from(MApp.get()).isLoggedIn()
                        ? DataManager.from(MApp.get()).loginCache().userId : 0)
                    .findFirst();
                return info;
            } catch (DbException e) {
            }
            return null;
        }

        /**
         * Sets isClick to true on every matching row of the current user, then reads the row back
         * so the caller gets the stored state; returns null on a database error.
         */
        public static RecordInfo updateIsClickState(String cardLocalPath) {
            try {
                MApp.get().getDbManager().update(RecordInfo.class,
                    WhereBuilder.b("cardLocalPath", "=", cardLocalPath)
                        .and("conversationId", "=", DataManager.from(MApp.get()).isLoggedIn()
                            ? DataManager.from(MApp.get()).loginCache().userId : 0),
                    new KeyValue("isClick", true));
                return findByCardLocalPath(cardLocalPath);// 更新后重新查询对象返回
            } catch (DbException e) {
                return null;
            }
        }

        /**
         * Two records are equal when their unique values are equal, including when both are null;
         * the contains check in loadRecordInfo depends on this.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            RecordInfo that = (RecordInfo)o;
            return Objects.equals(unique, that.unique);
        }

        /**
         * Returns upload credentials only when token, bucket, key and domain are all non-empty and
         * storageLocation is 0, 1 or 2; the default of -1 therefore gives null.
         */
        public UploadTokenBean getBeanForDb() {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(bucket) || TextUtils.isEmpty(key) || TextUtils.isEmpty(domain)) {
                return null;
            }
            if (!(storageLocation == 0 || storageLocation == 1 || storageLocation == 2)) {
                return null;
            }
            UploadTokenBean bean = new UploadTokenBean();
            bean.setToken(token);
            bean.setBucket(bucket);
            bean.setDomain(domain);
            bean.setKey(key);
            bean.setStorageLocation(storageLocation);
            return bean;
        }

        public File getMindMapPic(Context context) {
            return SttConvertUtils.getMindMapPic(context, FileUtils.validFileName(name));
        }

        public File getRecordFile(Context context) {
            return new File(cardLocalPath);
        }

        /**
         * This and getRecordSttFile name the file from String.hashCode of cardLocalPath, which can
         * be negative; the prefix builder therefore turns a hash of -42 into _42. Changing
         * cardLocalPath or conversationId points these methods at different files.
         */
        public File getRecordMdFile(Context context) {
            return SttConvertUtils.getRecordMdFile(context, cardLocalPath.hashCode() + "", getSttL(), timeStamp, unique, conversationId);
        }

        public File getRecordShareFile(Context context) {
            return SttConvertUtils.getRecordSttShareFile(context, FileUtils.validFileName(name));
        }

        public File getRecordSttFile(Context context) {
            return SttConvertUtils.getRecordSttFile(context, cardLocalPath.hashCode() + "", getSttL(), timeStamp, unique, conversationId);
        }

        public File getRecordsMdShareFile(Context context) {
            return SttConvertUtils.getRecordMdShareFile(context, FileUtils.validFileName(name));
        }

        /**
         * Looks for any row with the same unique across all users, unlike the user-scoped finders,
         * and lets a DbException propagate.
         */
        public boolean hasItem() throws DbException {
            List<RecordInfo> recordInfoList = MApp.get().getDbManager().selector(RecordInfo.class).where("unique", "=", unique).findAll();
            return recordInfoList != null && ! recordInfoList.isEmpty();
        }

        public boolean noHasTaskId() {
            return valueIsEmpty(taskId);
        }

        /**
         * A summary failure of TRANSCRIPTION_CONTENT_TOO_SHORT counts as not missing a summary id
         * even when summaryId is empty; otherwise a null or empty summaryId counts as missing.
         */
        public boolean noHaveSummaryId() {
            if (summaryFailCode != null && summaryFailCode.equals("TRANSCRIPTION_CONTENT_TOO_SHORT")) {
                return false;
            }
            if (summaryId == null || TextUtils.isEmpty(summaryId)) {
                return true;
            }
            return false;
        }

        /**
         * DbManager.saveBindingId inserts the row and writes the generated id back into this
         * object.
         */
        public void saveBindingId() throws DbException {
            MApp.get().getDbManager().saveBindingId(this);
        }

        /**
         * Inserts the row, or updates it by id, through DbManager.saveOrUpdate.
         */
        public void saveOrUpload() throws DbException {
            MApp.get().getDbManager().saveOrUpdate(this);
        }

        /**
         * Progress is truncated to int first, so 0.7 gives 0 and hides the label, 99.9 gives 99
         * and shows it, and 100 hides it.
         */
        public boolean showUploadingTv() {
            int uploadValue = (int)uploadProgress;
            return uploadValue > 0 && uploadValue < 100;
        }

        /**
         * Re-reads the duration from the WAV header at cardLocalPath and stores it on this object
         * only; the row is not saved here.
         */
        public long updateDuration(Context context) {
            this.duration = WavHeader.duration(getRecordFile(context));
            return this.duration;
        }

        public boolean valueIsEmpty(String value) {
            return value == null || TextUtils.isEmpty(value);
        }


    }

}
