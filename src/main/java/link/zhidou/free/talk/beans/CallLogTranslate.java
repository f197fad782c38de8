/*
 * Stores one original/translated text pair of a call in the call_log_translate table, linked to
 * its call by callLogId, with the two language names, a left-to-right flag and timestamps. The
 * static methods wrap table-wide deletes and the per-call query in RxJava Singles. These run the
 * database work on the io scheduler and deliver the result on the Android main thread. The
 * instance methods save or delete a single row synchronously on the calling thread and only log
 * database errors.
 */
package link.zhidou.free.talk.beans;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.reactivex.Single;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

import org.xutils.db.sqlite.WhereBuilder;

@Table(name = "call_log_translate")
public class CallLogTranslate {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "call_log_id")
    public int callLogId;
    @Column(name = "orig_text")
    public String origText;
    @Column(name = "trans_text")
    public String transText;
    /**
     * The column is source_language while the field is origLanguage; query conditions such as the
     * one in clear(String) must use the column name.
     */
    @Column(name = "source_language")
    public String origLanguage;
    @Column(name = "trans_language")
    public String transLanguage;
    @Column(name = "is_left_2_right")
    public boolean isLeft2Right;
    @Column(name = "create_time")
    public long createTime;
    @Column(name = "modify_time")
    private long modifyTime;

    /**
     * Deletes every row of the table; the Single emits -1 instead of a row count, so subscribers
     * cannot learn how many rows were removed.
     */
    public static Single<Integer> clear() {
        return Single.<Integer>create(emitter -> {
            MApp.get().getDbManager()
                    .delete(CallLogTranslate.class);
            emitter.onSuccess(-1);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * The given value is matched for equality against the source language column. The result passed on is
     * whatever the database call returns.
     */
    public static Single<Integer> clear(String where) {
        return Single.<Integer>create(emitter ->
                emitter.onSuccess(MApp.get().getDbManager().delete(CallLogTranslate.class, WhereBuilder.b("source_language", "=", where)))
        ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Removes rows whose create_time is strictly below time: with time 1000 a row created at 999
     * goes and one at 1000 stays. Emits the count returned by the delete call.
     */
    public static Single<Integer> deleteTimeBefore(long time) {
        return Single.<Integer>create(emitter ->
                emitter.onSuccess(MApp.get().getDbManager().delete(CallLogTranslate.class,
                        WhereBuilder.b("create_time", "<", time))))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    /**
     * Fetches all translations of one call sorted on create_time; a null result from findAll is
     * replaced by an empty list, so subscribers never receive null.
     */
    public static Single<List<CallLogTranslate>> load(int callLogId) {
        return Single.<List<CallLogTranslate>>create(emitter -> {
            List<CallLogTranslate> list = MApp.get().getDbManager()
                    .selector(CallLogTranslate.class)
                    .where("call_log_id", "=", callLogId)
                    .orderBy("create_time", true)
                    .findAll();

            emitter.onSuccess(list == null ? new ArrayList<>() : list);
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Created lazily by toString and then shared by every instance.
     */
    private static Gson gson;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCallLogId() {
        return callLogId;
    }

    public void setCallLogId(int callLogId) {
        this.callLogId = callLogId;
    }

    public String getOrigText() {
        return origText;
    }

    public void setOrigText(String origText) {
        this.origText = origText;
    }

    public String getTransText() {
        return transText;
    }

    public void setTransText(String transText) {
        this.transText = transText;
    }

    public String getOrigLanguage() {
        return origLanguage;
    }

    public void setOrigLanguage(String origLanguage) {
        this.origLanguage = origLanguage;
    }

    public String getTransLanguage() {
        return transLanguage;
    }

    public void setTransLanguage(String transLanguage) {
        this.transLanguage = transLanguage;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    /**
     * Removes this row on the calling thread; any failure is logged and not rethrown, so callers
     * get no signal when the row stays.
     */
    public void delete() {
        try {
            MApp.get().getDbManager().delete(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
        }
    }

    /**
     * True only when both language names and both texts are non-null and non-empty; after reset it
     * is false because both texts are cleared.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(origLanguage) && !TextUtils.isEmpty(transLanguage)
                && !TextUtils.isEmpty(origText) && !TextUtils.isEmpty(transText);
    }

    public boolean isLeft2Right() {
        return isLeft2Right;
    }

    public void setLeft2Right(boolean left2Right) {
        isLeft2Right = left2Right;
    }

    /**
     * Converts the stored name back with Language.valueOf, so the column must hold a name that
     * valueOf accepts; the same holds for origLanguage below.
     */
    public Language transLanguage() {
        return Language.valueOf(transLanguage);
    }

    public Language origLanguage() {
        return Language.valueOf(origLanguage);
    }

    /**
     * Writes the row on the calling thread; errors are only logged.
     */
    public void save() {
        try {
            MApp.get().getDbManager().saveOrUpdate(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
        }
    }

    /**
     * Clears only the two texts in memory; languages, ids and the database row are untouched until
     * save is called.
     */
    public void reset() {
        origText = null;
        transText = null;
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the Gson JSON form of this object rather than a hand-written summary.
        if (gson == null) gson = new Gson();
        return gson.toJson(this);
    }
}
