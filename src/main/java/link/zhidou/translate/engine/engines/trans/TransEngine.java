package link.zhidou.translate.engine.engines.trans;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Flowable;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.SupportedLanguage;
import link.zhidou.translate.engine.bean.EngineConfig;
import link.zhidou.translate.engine.engines.BaseEngine;
import link.zhidou.translate.engine.engines.CredentialProvider;

/**
 * Base of the translation engines. translate and translateSync here only check the request: they
 * answer it themselves (non-null) when no engine call is needed or allowed, and return null when
 * the subclass has to translate.
 */
public abstract class TransEngine extends BaseEngine {

    public TransEngine(Context context, EngineConfig config) {
        super(context, config);
    }

    /**
     * Blank text and a text whose source and target are the same language need no engine: they
     * come back as they are (20010 then 20020). A language this engine does not support, in
     * either place, is refused with ERR_TRANS_UNKNOWN at step 20030.
     */
    public Flowable<TransResult> translate(CredentialProvider provider, Language origL, Language transL, String origStr) {
        if (TextUtils.isEmpty(origStr) || TextUtils.isEmpty(origStr.trim()) || origL == transL) {
            final String text = origStr == null ? "" : origStr;
            return Flowable.just(TransResult.obtain(20010, text, "", origL, transL, getCode()),
                    TransResult.obtain(20020, text, text, origL, transL, getCode()));
        }
        if (!isSupported(origL) || !isSupported(transL)) {
            log("translate not supported: " + origL + " -> " + transL + " by " + getCode());
            return Flowable.just(TransResult.obtain(EngError.ERR_TRANS_UNKNOWN, origStr, origL, transL, getCode()));
        }
        return null;
    }

    /**
     * Same checks as translate: the text itself for blank text or one language, "" for a pair this
     * engine does not support, null when the subclass has to translate.
     */
    public String translateSync(CredentialProvider provider, Language origL, Language transL, String origStr) {
        if (TextUtils.isEmpty(origStr) || TextUtils.isEmpty(origStr.trim()) || origL == transL) {
            return origStr == null ? "" : origStr;
        }
        if (!isSupported(origL) || !isSupported(transL)) {
            return "";
        }
        return null;
    }

    public boolean isSupported(Language language) {
        if (language == null || language == Language.none_none) return false;
        for (SupportedLanguage.Support support : SupportedLanguage.getSupports(getCode())) {
            if (support.language == language) return true;
        }
        return false;
    }
}
