package link.zhidou.free.talk.beans;

import android.text.TextUtils;

import com.google.gson.Gson;

import eb.k0_2;

import j.o0_2;

import java.util.ArrayList;
import java.util.List;

import link.zhidou.free.talk.base.MApp;
import link.zhidou.translate.engine.Language;
import link.zhidou.zdlibrary.log.LogUtils;

import xj.a_2;
import xj.b_2;

import zj.d_2;

@b_2(name = "call_log_translate")
public class CallLogTranslate {
    @a_2(name = "id", isId = true)
    public int id;
    @a_2(name = "call_log_id")
    public int callLogId;
    @a_2(name = "orig_text")
    public String origText;
    @a_2(name = "trans_text")
    public String transText;
    @a_2(name = "source_language")
    public String origLanguage;
    @a_2(name = "trans_language")
    public String transLanguage;
    @a_2(name = "is_left_2_right")
    public boolean isLeft2Right;
    @a_2(name = "create_time")
    public long createTime;
    @a_2(name = "modify_time")
    private long modifyTime;

    /**
     * The emitter always reports -1, so subscribers cannot learn how many rows the call touched.
     */
    public static k0_2<Integer> clear() {
        return k0_2.<Integer>A(emitter -> {
            MApp.get().getDbManager()
                    .f1(CallLogTranslate.class);
            emitter.onSuccess(-1);
        }).Z0(ic.b_2.c()).E0(hb.a_2.c());
    }

    /**
     * The given value is matched for equality against the "from" key. The result passed on is
     * whatever the database call returns.
     */
    public static k0_2<Integer> clear(String where) {
        return k0_2.<Integer>A(emitter ->
                emitter.onSuccess(MApp.get().getDbManager().R0(CallLogTranslate.class, d_2.e("from", "=", where)))
        ).Z0(ic.b_2.c()).E0(hb.a_2.c());
    }

    /**
     * Strictly less than: entries whose createTime equals time do not match.
     */
    public static k0_2<Integer> deleteTimeBefore(long time) {
        return k0_2.<Integer>A(emitter ->
                emitter.onSuccess(MApp.get().getDbManager().R0(CallLogTranslate.class,
                        d_2.e("createTime", "<", time))))
                .Z0(ic.b_2.c()).E0(hb.a_2.c());

    }

    /**
     * Entries are filtered by callLogId and ordered on createTime. A null result becomes an empty
     * list, so subscribers never receive null.
     */
    public static k0_2<List<CallLogTranslate>> load(int callLogId) {
        return k0_2.<List<CallLogTranslate>>A(emitter -> {
            List<CallLogTranslate> list = MApp.get().getDbManager()
                    .I1(CallLogTranslate.class)
                    .u("call_log_id", "=", callLogId)
                    .s("createTime", true)
                    .e();

            emitter.onSuccess(list == null ? new ArrayList<>() : list);
        }).Z0(ic.b_2.c()).E0(hb.a_2.c());
    }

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
     * Failures are only logged, so the caller cannot tell whether the row was removed.
     */
    public void delete() {
        try {
            MApp.get().getDbManager().Y(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> delete error: " + LogUtils.getCause(e));
        }
    }

    /**
     * All four strings must be non-null and non-empty; reset() makes this false.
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
     * Depends on transLanguage holding a string Language.valueOf accepts; isValid only checks that
     * it is non-empty.
     */
    public Language transLanguage() {
        return Language.valueOf(transLanguage);
    }

    public Language origLanguage() {
        return Language.valueOf(origLanguage);
    }

    /**
     * As with delete, errors are swallowed after logging.
     */
    public void save() {
        try {
            MApp.get().getDbManager().d0(this);
        } catch (Exception e) {
            LogUtils.d("Translator", "TransResultBean --> save error: " + LogUtils.getCause(e));
        }
    }

    /**
     * Clears only the texts; ids, languages and direction are kept.
     */
    public void reset() {
        origText = null;
        transText = null;
    }

    @o0_2
    @Override
    public String toString() {
        // Gson is created lazily on the first toString call and then reused.
        if (gson == null) gson = new Gson();
        return gson.toJson(this);
    }
}
