/*
 * Holds one step of a recognition flow and reuses instances through a small static pool. obtain
 * takes a pooled instance or makes a new one and resets every field it knows, so values from an
 * earlier use do not leak into the new step. recycle clears the object and returns it to the pool
 * while fewer than POOL_SIZE are kept. The recycled flag, read and written under the pool lock,
 * stops a second recycle of the same object from pushing it twice.
 */
package link.zhidou.translate.engine.engines.stt;

import java.util.ArrayDeque;

import link.zhidou.translate.engine.EngError;
import link.zhidou.translate.engine.Language;
import link.zhidou.translate.engine.engines.BaseResult;

/**
 * A speech recognition step: result is the recognized text (10050/10070), volume the input level
 * 0..100 (10030). A recognizer that also translates fills translation and targetLanguage.
 */
public class SttResult extends BaseResult {
    /**
     * Shared by all threads; every access synchronizes on it.
     */
    private static final ArrayDeque<SttResult> POOL = new ArrayDeque<>();
    /**
     * Objects recycled beyond this many are not kept.
     */
    private static final int POOL_SIZE = 16;

    public String result;
    public int volume;
    public boolean isFinal;
    public String translation;
    public Language targetLanguage;
    private boolean recycled;

    public static SttResult obtain(int step, String result, boolean isFinal, int volume, Language langOrig, String engineCode) {
        SttResult r;
        synchronized (POOL) {
            r = POOL.poll();
            if (r == null) r = new SttResult();
            r.recycled = false;
        }
        r.step = step;
        r.error = EngError.ERR_NONE;
        r.result = result;
        r.isFinal = isFinal;
        r.volume = volume;
        r.langOrig = langOrig;
        r.engineCode = engineCode;
        r.translation = null;
        r.targetLanguage = null;
        return r;
    }

    /**
     * An error at step 10080.
     */
    public static SttResult obtain(EngError error, Language langOrig, String engineCode) {
        // Error steps carry empty text and are marked final.
        SttResult r = obtain(10080, "", true, 0, langOrig, engineCode);
        r.error = error;
        return r;
    }

    /**
     * A separate copy, so the original and the copy can each be recycled on their own.
     */
    public static SttResult obtain(SttResult other) {
        SttResult r = obtain(other.step, other.result, other.isFinal, other.volume, other.langOrig, other.engineCode);
        r.error = other.error;
        r.translation = other.translation;
        r.targetLanguage = other.targetLanguage;
        return r;
    }

    public boolean isHasTranslation() {
        // An empty translation counts as none.
        return translation != null && !translation.isEmpty();
    }

    public String getEngineCode() {
        return engineCode;
    }

    public Language getLangOrig() {
        return langOrig;
    }

    public String getResult() {
        return result;
    }

    public Language getTargetLanguage() {
        return targetLanguage;
    }

    public String getTranslation() {
        return translation;
    }

    public boolean isFinal() {
        return isFinal;
    }

    @Override
    public void recycle() {
        synchronized (POOL) {
            // A second recycle of the same object returns here instead of pushing it into the pool
            // again.
            if (recycled) return;
            recycled = true;
            clear();
            result = null;
            volume = 0;
            isFinal = false;
            translation = null;
            targetLanguage = null;
            // push and poll both work at the head, so the most recently recycled object is reused
            // first.
            if (POOL.size() < POOL_SIZE) POOL.push(this);
        }
    }

    @Override
    public String toString() {
        // translation and targetLanguage are not printed.
        return "SttResult{step=" + step + ", error=" + error + ", result=" + result + ", isFinal=" + isFinal
                + ", volume=" + volume + ", langOrig=" + langOrig + ", engineCode=" + engineCode + "}";
    }
}
