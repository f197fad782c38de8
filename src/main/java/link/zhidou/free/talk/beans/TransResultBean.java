package link.zhidou.free.talk.beans;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import link.zhidou.app.base.BaseApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import org.xutils.db.Selector;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.db.sqlite.WhereBuilder;

/**
 * One voice translation shown in a translation screen's history. Rows are kept per screen under
 * "from" (the screen's scene, e.g. "VIDEO_TRANS"); languages are stored by their constant name.
 */
@Table(name = "trans_result")
public class TransResultBean {
    @Column(name = "id", isId = true)
    public int id;
    @Column(name = "from")
    public String from;
    @Column(name = "origText")
    public String origText;
    @Column(name = "transText")
    public String transText;
    @Column(name = "origLanguage")
    public String origLanguage;
    @Column(name = "transLanguage")
    public String transLanguage;
    @Column(name = "isLeft2Right")
    public boolean isLeft2Right;
    /** Whether the offline engine mode was selected when the result arrived. */
    @Column(name = "offline")
    public boolean offline;
    @Column(name = "createTime")
    public long createTime;

    private static Gson gson;

    public TransResultBean() {
        // for db
    }

    public TransResultBean(long createTime, Language orig, Language trans, String origText, String transText, boolean isLeft2Right) {
        this(createTime, orig, trans, origText, transText, isLeft2Right, null);
    }

    public TransResultBean(long createTime, Language orig, Language trans, String origText, String transText, boolean isLeft2Right, String from) {
        this.createTime = createTime;
        this.from = from;
        refresh(orig, trans, origText, transText, isLeft2Right);
    }

    /**
     * Deletes every row of the scene; emits the number of rows removed.
     */
    public static Single<Integer> clear(String from) {
        return Single.<Integer>create(emitter ->
                emitter.onSuccess(BaseApp.getBaseApp().getDbManager().delete(TransResultBean.class, WhereBuilder.b("from", "=", from)))
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes the scene's rows created strictly before time; emits the number of rows removed.
     */
    public static Single<Integer> deleteTimeBefore(long time, String from) {
        return Single.<Integer>create(emitter ->
                emitter.onSuccess(BaseApp.getBaseApp().getDbManager().delete(TransResultBean.class,
                        WhereBuilder.b("from", "=", from).and("createTime", "<", time)))
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The scene's rows, oldest first (callers keep the tail as the newest).
     */
    public static Single<List<TransResultBean>> load(String from) {
        return load(from, null);
    }

    /**
     * The scene's rows saved in the given engine mode (offline or online), oldest first.
     */
    public static Single<List<TransResultBean>> load(String from, boolean offline) {
        return load(from, (Boolean) offline);
    }

    private static Single<List<TransResultBean>> load(String from, Boolean offline) {
        return Single.<List<TransResultBean>>create(emitter -> {
            Selector<TransResultBean> selector = BaseApp.getBaseApp().getDbManager()
                    .selector(TransResultBean.class)
                    .where("from", "=", from);
            if (offline != null) selector.and("offline", "=", offline);
            List<TransResultBean> list = selector.orderBy("createTime", false).findAll();
            emitter.onSuccess(list == null ? new ArrayList<>() : list);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public Language origLanguage() {
        return Language.valueOf(origLanguage);
    }

    public Language transLanguage() {
        return Language.valueOf(transLanguage);
    }

    /**
     * Replaces languages, texts and direction; the time and scene stay.
     */
    public void refresh(Language orig, Language trans, String origText, String transText, boolean isLeft2Right) {
        this.origLanguage = orig == null ? null : orig.name();
        this.transLanguage = trans == null ? null : trans.name();
        this.origText = origText;
        this.transText = transText;
        this.isLeft2Right = isLeft2Right;
    }

    /**
     * Clears only the texts, which makes isValid false.
     */
    public void reset() {
        origText = null;
        transText = null;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(origLanguage) && !TextUtils.isEmpty(transLanguage)
                && !TextUtils.isEmpty(origText) && !TextUtils.isEmpty(transText);
    }

    /**
     * Saves a new row or updates this one; failures are only logged.
     */
    public void save() {
        try {
            BaseApp.getBaseApp().getDbManager().saveOrUpdate(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
        }
    }

    /**
     * Removes this row; failures are only logged.
     */
    public void delete() {
        try {
            BaseApp.getBaseApp().getDbManager().delete(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
        }
    }

    @NonNull
    @Override
    public String toString() {
        if (gson == null) gson = new Gson();
        return gson.toJson(this);
    }
}
